/*
 * Loads a category page from the album service through the loading overlay and puts the reply into
 * the catalog tree. requestPage either reopens children already loaded, or sends a request tagged
 * with the node name and disables the root. onData drops replies whose tag does not match, parses
 * the body into the matching node, then refreshes this list or pushes an AlbumScreen, and
 * re-enables the root. pagingMode and pendingCategory decide which node a reply belongs to.
 */
package unnamed;

import com.talsavel.mpix.SceneManager;
import com.talsavel.mpix.ServiceUrls;
import java.util.Hashtable;
import java.util.Vector;
import org.talsavel.framework.core.TextBundle;

public final class CatalogScreen extends ListScreen{
	public CatalogScreen(int width, int height) {
		super(width, height);
	}
	public final void onShow() {
		System.out.println("CATALOG FOCUS");
	}
	/**
	 * load category data, or open the already loaded sub category
	 * @param selected category node
	 */
	public final void requestPage(CatalogNode selected,boolean firstTime) {
		if("-1".equals(selected.getName())) return;//fake root

		// Cached children are reused only for plain navigation; paging or a keyword search always
		// fetches again.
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
		// The URL is albumUrl, the node name, a slash and the page, so name 12 on page 2 gives
		// albumUrl followed by 12/2; the name is also the tag onData compares with its response
		// argument.
		this.overlay.request(selected.getName(),ServiceUrls.albumUrl+selected.getName()+"/"+this.currentPage,"POST",true,true,headers);
	}
	/**
	 * process incoming http response,
	 * ignored if it does not belong to the latest request
	 */
	public final void onData(String response,int code,byte[] data) {
		System.out.println("CatalogScreen.onDownloadCompleted: "+(data!=null?new String(data):null));
		
		// The expected tag is the current node's name, or the pending category's name when not
		// paging.
		String screenName=this.node.getName();
		if(this.pagingMode) {
			screenName=this.node.getName();
		}else if(this.pendingCategory!=null) {
			screenName=this.pendingCategory.getName();
		}
		System.out.println(screenName+" "+response);
		if(!screenName.equals(response))return;//flush
		
		switch(code){
			case 3:
				break;
			case 5:
				this.pagingMode=false;
				break;
			case 7:
				{
					if(screenName.equals(response))
					try{
						if(this.pagingMode){
							ResponseParser.getInstance().parseResponse(this.node,data);
							this.setResults(this.node.getChildList());
							this.pagingMode=false;
						}else if(this.pendingCategory!=null){//first time load
							ResponseParser.getInstance().parseResponse(this.pendingCategory,data);
						
							// A queued send request takes precedence over opening the album: its
							// second parameter is shown as a yes/no prompt, and the request is
							// then removed from the queue so it is asked only once.
							if(QueuedAction.getInstance().findSendRequest()!=null) {
								this.showPopup(QueuedAction.getInstance().findSendRequest().getParam2(),BaseScreen.yesCommand,BaseScreen.noCommand);
								Vector queue=QueuedAction.getQueue();
								queue.removeElement(QueuedAction.getInstance().findSendRequest());
							}else {
								AlbumScreen screen=new AlbumScreen(this.width,this.height);
								screen.setResults(this.pendingCategory.getChildList());
								SceneManager.getInstance().push(screen,1);
							}
							this.pagingMode=false;
							this.pendingCategory=null;
						}else{
							ResponseParser.getInstance().parseResponse(this.node,data);
							this.setResults(this.node.getChildList());
						}
					}catch(Exception e){
						e.printStackTrace();
						this.showPopup(TextBundle.get("ERROR"),this.emptyCommand,BaseScreen.returnCommand);
					}

				}
				break;
			default:
				this.pagingMode=false;
				this.showPopup(TextBundle.get("NET_ERROR"),null,BaseScreen.returnCommand);
				break;
		}
		this.overlay=null;
		this.getRoot().setEnabled(true);
	}
}
