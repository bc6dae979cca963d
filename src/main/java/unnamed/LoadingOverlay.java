/*
 * Shows a network request's progress over the footer and passes its outcome to the screen that
 * asked for it. request adds the copy_id, publisher and version headers, then either starts the
 * Loader or queues the request while another runs. update, called each frame, starts the next
 * queued request once the loader is done. It also pumps the loader's events into onEvent, which
 * sets the message and bar and calls the screen's onData.
 */
package unnamed;

import com.talsavel.mpix.Layout;
import com.talsavel.mpix.MPix;
import com.talsavel.mpix.Resources;
import com.talsavel.mpix.SettingsStore;
import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.Painter;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class LoadingOverlay{
	private static LoadingOverlay instance;
	/**
	 * parent
	 */
	private BaseScreen screen;
	/**
	 * background image
	 */
	private Bitmap background;
	private Bitmap bar;

	private Loader loader;

	private int width,height;
	private int barWidth,barHeight;
	private int startX;
	private int barY;
	
	private String key;
	
	private String message="";
	/**
	 * Requests that arrived while another ran, oldest first; update starts them one at a time.
	 */
	private Vector pending=new Vector(5);

	private boolean visible=true;

	private long startedAt=-1l;//request time stamp
	private boolean finished=false;
	/**
	 * The bar is split into segments parts of stepWidth pixels; index picks the part being filled,
	 * and the parts before it are drawn full.
	 */
	public int index=1;
	private int segments=1;
	/**
	 * -1 while connecting, 0 once the body starts, then the highest percent seen, so the bar never
	 * shrinks within one request.
	 */
	private int barLevel;

	private int stepWidth=0;

	private int progress;
	
	public final Vector getPending() {
		return this.pending;
	}
	private LoadingOverlay(){
		try{
			this.background=new Bitmap("/loadbg.png");
			this.bar=new Bitmap("/loadbar.png");
		}catch(IOException e){
			e.printStackTrace();
		}
		this.width=GameEngine.getInstance().getScreenWidth();
		this.height=GameEngine.getInstance().getScreenHeight();

		this.startX=0;
		// The bar starts two pixels below the footer top and leaves 50 pixels at the right, where
		// the cancel text is drawn.
		this.barY=this.height-Layout.itemWidth+2;
		this.barWidth=this.width-50;
		this.barHeight=Layout.itemWidth;
		this.stepWidth=barWidth/segments;
	}
	public final void request(String key,String url,String method,boolean secure,boolean cacheable,Hashtable headers){
		
		// Headers are put into the caller's own table; copy_id is only added when the caller gave
		// none.
		if(headers!=null&&!headers.containsKey("copy_id")){
			headers.put("copy_id",SettingsStore.getInstance().getName());
		}
		String publisher=((MPix)GameEngine.getInstance().getMidlet()).getAppProperty("publisher");
		// A blank or absent publisher property falls back to a fixed default.
		if (publisher!=null&&!"".equals(publisher.trim())){
			headers.put("publisher",publisher.trim());
		}else{
			headers.put("publisher","examplesoft");
		}
		headers.put("version",((MPix)GameEngine.getInstance().getMidlet()).getVersion());
		
		// a request is still running: queue this one
		if(this.loader!=null&&!this.loader.isDone()){
			// A queued request is later begun visible and started with the same false flag a
			// direct request gets, so both paths run alike and the caller's cacheable value is not
			// used either way.
			this.pending.addElement(new HttpRequest(this,key,url,method,secure,cacheable,headers,true,false));return;
		}
		this.begin(key, true, false);
		if(headers==null)headers=new Hashtable();

		this.startLoader(url,method,headers,secure,false);
	}
	private void begin(String key,boolean visible,boolean hasTimeOut) {
		this.visible=visible;
		this.key=key;
		this.message="Đang kết nối";
		this.finished=false;
		this.progress=-1;
		this.barLevel=-1;
	}
	/**
	 * update animation frames
	 * @param dt
	 */
	public final void update(int dt){
		// Only when no loader exists or its last event was delivered, so one request runs at a
		// time.
		if(this.pending.size()>0&&(this.loader==null||this.loader.isDone())){
			HttpRequest p=(HttpRequest)this.pending.elementAt(0);
			this.pending.removeElementAt(0);
			this.begin(p.key, p.followRedirects, p.cacheable);
			this.startLoader(p.url,p.method,p.headers,p.secure,p.cacheable);
		}
		
		// Events reach onEvent here, on the calling thread, not on the loader's thread.
		if(this.loader!=null)this.loader.update(dt);
		long now=System.currentTimeMillis();
		// A request older than five seconds by startedAt is cancelled as the cancel key would do.
		if(this.startedAt!=-1l&&(now-this.startedAt)>5000l){
			handleKey(-64);
		}
	}
	
	public final void paint(Painter g){
		if(!this.visible)return;
		
		g.setClip(0,0,this.width,this.height);
		if(((Resources)GameEngine.getInstance().getOverlay()).footerImage!=null) {
			g.tileImage(((Resources)GameEngine.getInstance().getOverlay()).footerImage, 0,this.height-Layout.itemWidth,this.width,Layout.itemWidth);
		}
		{//progress bar
			g.tileImage(this.background,0,this.barY,this.barWidth,this.barHeight);
			// Width filled in the current part: nothing while connecting, a fifth once receiving,
			// then a fifth plus four fifths by percent; with stepWidth 190 and index 1, level 50
			// gives 38 + 50*190*8/1000 = 38 + 76 = 114 pixels, and 100 fills all 190.
			if(barLevel==0)
			g.tileImage(this.bar,0,this.barY,(this.index-1)*this.stepWidth+(2*this.stepWidth/10),this.barHeight);else
			if(barLevel==-1)
			g.tileImage(this.bar,0,this.barY,(this.index-1)*this.stepWidth,this.barHeight);
			else
			g.tileImage(this.bar,0,this.barY,(this.index-1)*this.stepWidth+(2*this.stepWidth/10)+((this.barLevel*this.stepWidth)<<3)/1000,this.barHeight);
		}

		g.setColor(0xffffff);
		g.setFont(GameEngine.getInstance().getOverlay().getNormalFont());
		g.drawTextAligned(this.message,4,this.height-4,36);
		g.setColor(0xffffff);
		g.drawTextAligned("Hủy",this.width-3,this.height-4,40);
	}
	/**
	 * cancel http connection
	 */
	private synchronized void cancel(){
		// Setting finished makes a later complete event report 3 instead of the data.
		if(this.loader!=null){
			this.loader.cancel();
			this.finished=true;
		}
	}

	/**
	 * process key event
	 * @param keyCode	(int)
	 */
	public final void handleKey(int keyCode){
		switch(keyCode){
			// -64 is the code InputHandler gives the right soft key.
			case -64://cancel
				this.cancel();
				return;
		}
	}
	private synchronized void startLoader(String url,String method,Hashtable headers,boolean secure,boolean followRedirects){
		if(this.loader==null){
			this.loader=new Loader(url,method,headers,this,followRedirects);
		}else{
			this.loader.reset(url,method,headers,this,followRedirects);
		}
		this.loader.secure=secure;
		this.finished=false;
		this.loader.start();
	}
	public final void reset(int max){
		this.index=1;
		this.segments=1;
		this.stepWidth=this.barWidth/this.segments;
		this.progress=0;
	}
	
	public static LoadingOverlay getInstance(BaseScreen screen){
		// The one instance is pointed at the latest caller, so replies of a running request go to
		// whichever screen asked last.
		if(LoadingOverlay.instance==null)LoadingOverlay.instance=new LoadingOverlay();
		LoadingOverlay.instance.screen=screen;
		return LoadingOverlay.instance;
	}
	
	public final boolean isVisible() {
		return this.visible;
	}
	/**
	 * Event codes 3, 4, 5 and 7 are forwarded to the screen keyed by the request key so it can
	 * drop stale replies.
	 */
	public final void onEvent(int type,String message,long total,long current) {
			switch(type){
			case 0:
				this.message="Đang kết nối";
				progress=-1;
				barLevel=-1;
				return;
			case 1:
				this.message="Đang tải...";
				progress=0;
				barLevel=0;
				return;
			case 2:
				this.message="Đang tải...";
				// total is positive here, since the loader sends event 2 only then; 300 of 1200
				// bytes gives 25.
				progress=(int)(current*100/total);
				if(barLevel<progress) {
					barLevel=progress;
				}
				break;
			case 3:
				screen.onData(key,3,null);
				break;
			case 5:
				finished=true;
				screen.onData(key,5,null);
				break;
			case 6:
				handleKey(-64);
				break;
			case 7:
				// deliver the data unless the request was cancelled meanwhile
				if(!finished){
					// A null body, as when the request was replaced, sends the screen nothing.
					if(loader.getData()!=null)screen.onData(key,7,loader.getData());
				}else{
					screen.onData(key,3,null);
				}
				barLevel=-1;
				break;
			default:
				// Any other code, 4 among them, shows the failure and hands the event's message
				// text to the screen as bytes.
				this.message="Lỗi mạng";
				screen.onData(key,4,message.getBytes());
				break;
			}

	}
	
}
