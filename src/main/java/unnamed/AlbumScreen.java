package unnamed;

import com.talsavel.mpix.SceneManager;
import com.talsavel.mpix.ServiceUrls;
import java.util.Hashtable;

/**
 * Album list screen; selecting an item opens the photo viewer instead of loading a sub page.
 */
public final class AlbumScreen extends ListScreen {

	public AlbumScreen(int width, int height) {
		super(width, height);
	}
	public final void onShow() {
		System.out.println("ALBUM FOCUS");
	}
	/**
	 * load album data, or open the already loaded sub category
	 * @param selected album node
	 */
	public final void requestPage(CatalogNode selected,boolean firstTime) {
		System.out.println("AlbumScreen.loadData");
		if("-1".equals(selected.getName())) return;//fake root

		if(selected.getChildList().getSize()>0&&!this.pagingMode&&this.keyword==null) {
			SceneManager.getInstance().openScreen(selected.getType(),selected.getChildList());
			return;
		}

		this.overlay=LoadingOverlay.getInstance(this);
		this.getRoot().setEnabled(false);

		this.popupOpen=false;
		overlay.reset(1);
		overlay.index=1;

		Hashtable headers=new Hashtable();
		headers.put("id", selected.getName());
		// Uses the same album url scheme and key rules as CatalogScreen.
		this.overlay.request(selected.getName(),ServiceUrls.albumUrl+selected.getName()+"/"+this.currentPage,"POST",true,true,headers);
	}
	/**
	 * open the photo viewer for a selected album item
	 * @param event command event
	 */
	public final void handleCommand(Event event) {
			if(event.getSource() instanceof ListItem&&((ListItem)event.getSource()).getData() instanceof CatalogNode) {
				// pendingCategory stays set after the viewer is pushed, which changes how the
				// inherited onData picks its key.
				this.pendingCategory=(CatalogNode)((ListItem)event.getSource()).getData();
				if(this.pendingCategory!=null){
					PhotoViewScreen screen=new PhotoViewScreen(this.width,this.height);
					// The cast fails unless album nodes are AlbumNode instances.
					screen.setAlbum((AlbumNode)this.pendingCategory);
					SceneManager.getInstance().push(screen,1);
					return;
				}
		}
			super.handleCommand(event);
	}

	public final void onData(String response,int code,byte[] data) {
		// Input is re-enabled before the url check in the parent, so stale replies cannot leave
		// the screen locked.
		this.overlay=null;
		this.getRoot().setEnabled(true);
		System.out.println("AlbumScreen.onDownloadCompleted: "+(data!=null?new String(data):null));
		super.onData(response,code,data);
	}

}
