package unnamed;

import java.util.Hashtable;

import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.TextBundle;

import com.talsavel.mpix.SceneManager;
import com.talsavel.mpix.ServiceUrls;

/**
 * The first screen: loads the catalogs into a fake root and opens the catalog list; when they
 * cannot be loaded it offers only to exit.
 */
public final class HomeScreen extends BaseScreen {
	/**
	 * The root's name "-1" doubles as the request key, so onData can ignore replies for any other
	 * key.
	 */
	private CatalogNode root = new CatalogNode("-1", "Danh mục ảnh");

	public HomeScreen(int width, int height) {
		super(width, height);
	}

	public final void onShow() {
		super.overlay = LoadingOverlay.getInstance(this);
		// keys go to the overlay, so the right soft key cancels
		getRoot().setEnabled(false);
		super.overlay.reset(1);
		super.overlay.request(root.getName(), ServiceUrls.catalogsUrl, "POST", true, true, new Hashtable());
	}

	public final void onData(String key, int code, byte[] data) {
		// Code 3, sent when a request completes after a cancel, leaves the screen as it is.
		if (!root.getName().equals(key) || code == 3) {
			return;
		}
		// Loading has ended, so onKey no longer forwards keys to the overlay.
		super.overlay = null;
		if (code == 7) {
			try {
				ResponseParser.getInstance().parseResponse(root, data);
				CatalogScreen catalogs = new CatalogScreen(width, height);
				catalogs.setResults(root.getChildList());
				SceneManager.getInstance().push(catalogs, 1);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached on every code other than 7 and on a parse failure; only exit is offered.
		showPopup(TextBundle.get("NET_ERROR"), null, exitCommand);
	}

	public final void onKey(int key) {
		if (super.overlay != null) {
			super.overlay.handleKey(key);
		}
	}

	public final void handleCommand(Event event) {
		if (event.getSource() == exitCommand) {
			GameEngine.getInstance().requestExit();
		}
	}
}
