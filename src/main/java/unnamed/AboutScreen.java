/*
 * Shows a scrollable text panel under the screen title: either a fixed about page from showAbout,
 * or a catalog node's label and tag through setNode and showText. One PopupPanel is created by
 * whichever show call runs first. After that it is only cleared and refilled, so its bounds stay
 * the ones set at creation. Touch input reaches the panel only when the base screen does not
 * consume it.
 */
package unnamed;

import com.talsavel.mpix.Layout;
import com.talsavel.mpix.MPix;
import com.talsavel.mpix.SceneManager;
import com.talsavel.mpix.SettingsStore;
import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.TextBundle;
import org.talsavel.framework.core.Painter;

public class AboutScreen extends BaseScreen {
	private PopupPanel content;
	public AboutScreen(int w, int h) { super(w, h); this.getRoot().setRightKey(returnCommand); }

	public final void showAbout() {
		setMessage("Giới Thiệu");
		if (content == null) {
			content = new PopupPanel();
			// The panel is inset 2 pixels at each side and placed 5 pixels below one item height.
			// These bounds are set only here, when the panel is first created.
			content.setBounds(2, Layout.itemHeight + 5, GameEngine.getInstance().getScreenWidth()-4, GameEngine.getInstance().getScreenHeight() - Layout.itemHeight - Layout.itemWidth - 10);
			content.getStyle().setAnchor(17);
			setupContent();
		}else
		content.clear();
		content.append("$mPix");
		content.append("$Phiên bản " + ((MPix)GameEngine.getInstance().getMidlet()).getVersion());
        // The customer number line appears only when the stored name is non-empty.
        if(!"".equals(SettingsStore.getInstance().getName()))
        	content.append("$Mã số khách hàng: "+SettingsStore.getInstance().getName());
		content.append("Ứng dụng được thiết kế, phát triển bởi Acme Studio.\n");
		// If the image fails to load, its stack trace is printed and the text after it is still
		// appended.
		try {
			Bitmap b = new Bitmap("/felix.png"); content.append(b);
		} catch (Exception e) { e.printStackTrace(); }
		content.append("\nBản quyền đồ họa, logo thuộc Acme Studio.");
		content.append("Phương thức tính cước được thực hiện bởi nhà cung cấp dịch vụ.\n"
				+ "Khi sử dụng ứng dụng này, bạn đã đồng ý với những quy định ghi tại www.terms.example/tos.\n" + "$Hỗ trợ khách hàng\nEmail: support@helpdesk.example");
	}
	private void setupContent() {
		content.getStyle().setBackgroundColor(0x93D7F2);
	}
	public final void setAlignment(int anchor) { if (content != null) content.getStyle().setAnchor(anchor); }
	public final PopupPanel getContent() { return content; }
	public final void showText(String title, String text) {
		this.setMessage(title);
		if (content == null) {
			// When the panel is created here, it spans the full width from one item height down
			// and receives the text through its constructor instead of append.
			content = new PopupPanel(text, 0, Layout.itemHeight, GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight() - Layout.itemHeight - Layout.itemWidth);
			content.getStyle().setAnchor(17);
			setupContent();
		} else {
			content.clear();
			content.append(text);
		}
	}
	/**
	 * Type 5 is ignored. Type 7 is parsed only when name equals the current node's name. A result
	 * of 1 keeps this screen, and any other result goes back and opens the screen for that result
	 * with the node's children. Other types, or an exception while handling type 7, show the error
	 * popup. Afterwards the overlay is cleared and the root re-enabled.
	 */
	public final void onData(String name, int type, byte[] data) {
		String str;
		super.onData(name, type, data);
		handled: {
			switch(type) {
			case 5:
				break handled;
			case 7:
				try {
					str = "";
					if(super.node!=null)
						str = super.node.getName();
					if(str.equals(name)) {
						int result;
						if((result = ResponseParser.getInstance().parseResponse(super.node, data))==1) {
							this.getRoot().setRightKey(returnCommand);
							this.getRoot().setLeftKey(super.emptyCommand);
						} else {
							SceneManager.getInstance().goBack(true);
							SceneManager.getInstance().openScreen(result, super.node.getChildList());
						}
					}
					break handled;
				} catch(Exception e) {
					break;
				}
			}
			// unknown type or failed response
			this.showPopup(TextBundle.get("ERROR"), super.emptyCommand, returnCommand);
		}
		super.overlay = null;
		this.getRoot().setEnabled(true);
	}
	/**
	 * Layers are drawn in the order frame, panel, visible overlay, open popup, so later layers
	 * cover earlier ones.
	 */
	public final void paint(Painter g) {
		super.paintFrame(g, true);
		if (content != null) content.paint(g);
		if (super.overlay != null && super.overlay.isVisible()) super.overlay.paint(g);
		if (super.popupOpen) if (super.popup != null) super.popup.paint(g);
	}
	public void onShow() { super.onShow();}
	public final void onHide() { LoadingOverlay.getInstance(this).getPending().removeAllElements(); }
	public final void onDispose() {
		content.clear(); content = null;
		if (super.node != null) { super.node.getChildList().clear(); super.node.setChildList(null); super.node = null; }
		System.gc();
	}
	/**
	 * A list item opens a popup with its data's text. Buttons 0, 2 and 10 to 13 close an open
	 * popup first, and only pop this screen when no popup is open.
	 */
	public void handleCommand(Event event) {
		if(event.getSource() instanceof ListItem) {
		String str = ((LabeledValue)((ListItem)event.getSource()).getData()).toString();
		this.showPopup(str, super.yesCommand, super.noCommand);
		}
		if(event.getSource() instanceof Button) {
			switch(((Button)event.getSource()).getId()) {
			case 0:
			case 2:
			case 10:
			case 11:
			case 12:
			case 13:
				if(super.popupOpen) {
					this.closePopup(super.emptyCommand, returnCommand);
					return;
				}
				SceneManager.getInstance().pop(true, 0);
			}
		}
	}
	public void onKey(int keyCode) {
		this.content.handleKey(keyCode);
		switch(keyCode) {
		case -256:
		case -4:
			SceneManager.getInstance().pop(true, 0);break;
		case -16:
			if(super.popupOpen)
				GameEngine.getInstance().queueKeyPress(-32);break;
		}
	}
	public final boolean onPress(int x, int y) {
		if(super.onPress(x, y)) return true;
		return this.content.handlePress(x, y);
	}
	public final boolean onDrag(int x, int y) {
		if(super.onDrag(x, y)) return true;
		// Only the y coordinate is passed on a drag; press and release pass both coordinates.
		return this.content.handleDrag(y);
	}
	public final boolean onRelease (int x, int y) {
		if(super.onRelease(x, y)) return true;
		return this.content.handleRelease(x, y);
	}
	/**
	 * Shows the node's label and its tag as panel text, then unfocuses the panel; a null node
	 * changes nothing here.
	 */
	public final void setNode(CatalogNode node) {
		super.setNode(node);
		if(super.node != null) {
			this.setMessage(super.node.getLabel());
			showText(super.node.toString(),super.node.getTag());
			this.content.setFocused(false);
		}
	}
}
