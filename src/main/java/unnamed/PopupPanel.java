/*
 * Scrollable panel of text lines and images. append word-wraps strings into lines, stores them
 * with images in one list, and adds their heights to contentHeight. paint walks the list from the
 * top, skipping lines above the scroll position and stopping past the bottom. Keys, drags and
 * releases change scrollOffset and set scrollDelta to the distance just moved; paint adds that
 * distance to the offset and halves it each frame, so each jump eases out. In the list, "#" is a
 * separator of separatorHeight, a "$" prefix marks a bold line drawn without the prefix, and other
 * strings use the normal font.
 */
package unnamed;

import java.util.Vector;
import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.Painter;

//basic ui components
public final class PopupPanel extends Component{
	private boolean focused=false;
	private Vector items;
	private int scrollStart;
	private int scrollDelta=0;
	private boolean separatorsVisible=false;
	private int separatorHeight=10;
	private int insetAmount=0;
	/**
	 * Pointer y at the last press or drag; 0 means no gesture in progress, so the next drag only
	 * records its position.
	 */
	private int startY=0;
	private boolean movement=false;

	/**
	 * constructor
	 */
	public PopupPanel(){
		this.items=new Vector();
	}
	public PopupPanel(int x,int y,int width,int height){
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.items=new Vector();
	}
	public PopupPanel(String text,int x,int y,int width,int height){
		this(0,y,width,height);
		this.clear();
		this.append(text);
	}

	/**
	 * set bounds and reset the scroll start
	 */
	public final void setBounds(int x,int y,int width,int height) {
		super.setBounds(x,y,width,height);
		this.scrollStart=0;
	}
	public final void paint(Painter g){
		g.setClip(this.x,this.y,this.width,this.height);
		// A disabled layout fills the area; a positive insetAmount draws a background-coloured
		// border of that width around a highlight-coloured centre.
		if(!this.style.isEnabled()) {
			
			if(this.insetAmount>0) {
				g.setColor(this.style.getBackgroundColor());
				g.fillRect(this.x,this.y,this.width,this.height);		
				g.setColor(this.style.getHighlightColor());
				g.fillRect(this.x+this.insetAmount,this.y+this.insetAmount,this.width-this.insetAmount*2,this.height-this.insetAmount*2);		
			}else {
				g.setColor(this.style.getHighlightColor());
				g.fillRect(this.x,this.y,this.width,this.height);
			}
		}
	
		if(this.style.getIcon()!=null) {//bg image
			g.tileImage(this.style.getIcon(),this.x,this.y,this.width,this.height);
		}
		// Shifts drawing up by the scroll position plus the pending ease distance; the translate
		// back after the body must use the same amount.
		g.translate(0,-this.scrollDelta-this.scrollOffset);
		
		///BODY/////
		int i;
		// An empty panel skips the body, but still gets the reverse translate and paintBase.
		if(this.items!=null&&this.items.size()>0){
			String str;
			Object obj;
			int height;
			int l=this.items.size();
			int x=this.x+this.style.getPadding(1);
			if((this.style.getAnchor()&1)>0)//horizontally centred text
				x+=this.width/2;
			int y=this.y+this.style.getPadding(0);
			
			g.setColor(this.style.getBackgroundColor());
			for(i=0;i<l;i++){
					obj=(this.items.elementAt(i));
					if(obj instanceof String){
						str=(String)obj;
						if(str!=null){
							// Each line's height follows the same rule as append and measure, so
							// drawn positions agree with contentHeight.
							height=0;
							if(str.equals("#")){
								height+=this.separatorHeight;
							}else if(str.startsWith("$")){
								height+=this.style.getBoldFont().getHeight();
							}else{
								height+=this.style.getNormalFont().getHeight();
							}
							// skip lines above the visible area
							if((y+height)<(this.scrollOffset+this.scrollDelta)){
								y+=height;
								continue;
							}
							
							if(str.equals("#")){
								if(this.separatorsVisible){
									g.setColor(this.style.getDisabledColor());
									g.drawLine(this.x,y+this.separatorHeight/2,this.x+this.width,y+this.separatorHeight/2);
								}
							}else if(str.startsWith("$")){
								g.setFont(this.style.getBoldFont());
								g.setColor(this.style.getTextColor());
								g.drawTextAligned(str.substring(1),x,y,this.style.getAnchor());
							}else{
								g.setFont(this.style.getNormalFont());
								g.setColor(this.style.getBackgroundColor());
								g.drawTextAligned(str,x,y,this.style.getAnchor());
							}
							
							y+=height;
						}
					}else if(obj instanceof Bitmap){
						if(obj!=null){
							// An image is placed at half of the width minus spacing and moves y
							// down by its own height.
							g.drawImage((Bitmap)obj,this.x+(this.width-this.style.getSpacing())/2,y,17);
							y+=((Bitmap)obj).getHeight();							
						}
						
					}
					
					// Stops once y, measured from the content top, passes the height plus the ease
					// distance; with height 100, padding 0, offset 40 and delta 0, it stops after
					// the first line ending more than 140 below the panel top.
					if((y-this.scrollOffset-this.y-this.style.getPadding(0))>(this.height+this.scrollDelta)){
						break;
					}
			}
		}
			g.translate(0,this.scrollDelta+this.scrollOffset);
			
			// Integer halving eases a delta of 40 as 20, 10, 5, 2, 1, 0 over successive paints,
			// and -1 becomes 0.
			this.scrollDelta/=2;
			
		super.paintBase(g);
		
	}
	/**
	 * word wrap the text (newlines become "#" separators) or add an image,
	 * then adjust the content height
	 * 
	 * @param object string or image
	 */
	public final void append(Object object){
		if(object instanceof String){
			
			FontBase f=this.style.getNormalFont();
			FontBase bf=this.style.getBoldFont();
			// With width 200, left padding 2, right padding 0 and spacing 5, lines wrap at 193.
			int lineW=(this.width
					-this.style.getPadding(1)
					-this.style.getPadding(3)
					-this.style.getSpacing());
	
			Vector stringVector=new Vector();
	
			WordWrapEnumeration e=new WordWrapEnumeration(f,bf,(String)object,lineW);
	
			while(e.hasMoreElements()){
				String elmt=e.nextElement().toString();
				// A wrapped piece ending in a newline becomes its trimmed text followed by a "#"
				// separator, so each paragraph break adds separatorHeight.
				if(elmt!=null&&elmt.endsWith("\n")){
					String tmp=elmt.substring(0,elmt.length()-1);
					stringVector.addElement(tmp.trim());
					stringVector.addElement("#");
				}else{
					stringVector.addElement(elmt);
				}
			}
			Object obj;
			for(int i=0;i<stringVector.size();i++){
				obj=(stringVector.elementAt(i));
				if(obj instanceof String){
					String str=(String)obj;
					if(str!=null){
						if(str.equals("#")){
							this.contentHeight+=this.separatorHeight;
						}else if(str.startsWith("$")){
							this.contentHeight+=this.style.getBoldFont().getHeight();
						}else{
							this.contentHeight+=this.style.getNormalFont().getHeight();
						}
					}
				}
				this.items.addElement(obj);
			}

		}else if(object instanceof Bitmap){
			this.items.addElement(object);
			this.contentHeight+=((Bitmap)object).getHeight();
		}
		
		// Re-applying focus re-centres short content after its height grew.
		this.setFocused(this.focused);
		super.repaint();
	}
	
	/**
	 * measure height
	 */
	public final void measure() {
		// Rebuilds contentHeight from every item instead of adding to it, with the same height
		// rule as append.
		this.contentHeight=0;
		Object obj;
		for(int i=0;i<this.items.size();i++){
				obj=(this.items.elementAt(i));
				if(obj instanceof String){
					String str=(String)obj;
					if(str!=null){
						if(str.equals("#")){
							this.contentHeight+=this.separatorHeight;
						}else if(str.startsWith("$")){
							this.contentHeight+=this.style.getBoldFont().getHeight();
						}else{
							this.contentHeight+=this.style.getNormalFont().getHeight();
						}
					}
				}else if(obj instanceof Bitmap){
					this.contentHeight+=((Bitmap)obj).getHeight();
				}
		}
	}
	/**
	 * clean up
	 * init values
	 */
	public final void clear(){
		if(this.items!=null)this.items.removeAllElements();
		this.contentHeight=0;
		this.scrollStart=0;
		this.scrollOffset=0;
		super.repaint();
	}
	public final boolean handleKey(int keyCode){
		int backUpScrollOffset;
		switch(keyCode){
			case -131072://scroll down two lines
				// Moves down two bold line heights, clamped to the content end: with bold height
				// 12, height 100, content 200 and offset 90, a step of 24 would pass 200, so it
				// becomes 10, giving offset 100 and delta -10.
				if((this.scrollOffset+this.height)<this.contentHeight){
					backUpScrollOffset=(2*this.style.getBoldFont().getHeight());
					if((this.scrollOffset+this.height+backUpScrollOffset)>this.contentHeight){
						backUpScrollOffset=this.contentHeight-this.height-this.scrollOffset;
					}
					this.scrollOffset+=backUpScrollOffset;
					this.scrollDelta=-backUpScrollOffset;
				}
				break;
			case -2048://scroll up two lines
				// Moves up two bold lines but not past offset 0; delta is positive, so the ease
				// runs the other way.
				if((this.scrollOffset)>0){
					backUpScrollOffset=(2*this.style.getBoldFont().getHeight());
					if((this.scrollOffset-backUpScrollOffset)<0){
						backUpScrollOffset=this.scrollOffset;
					}
					this.scrollOffset-=backUpScrollOffset;
					this.scrollDelta=backUpScrollOffset;
				}
				break;
			case -2://scroll down one page
				if((this.scrollOffset+this.height)<this.contentHeight){
					// A page is the panel height less one bold line, keeping one line of overlap;
					// height 100 with bold height 12 moves 88.
					backUpScrollOffset=(this.height-this.style.getBoldFont().getHeight());
					if((this.scrollOffset+this.height+backUpScrollOffset)>this.contentHeight){
						backUpScrollOffset=this.contentHeight-this.height-this.scrollOffset;
					}
					this.scrollOffset+=backUpScrollOffset;
					this.scrollDelta=-backUpScrollOffset;
				}
				break;
			case -1://scroll up one page
				if((this.scrollOffset)>0){
					backUpScrollOffset=(this.height-this.style.getBoldFont().getHeight());
					if((this.scrollOffset-backUpScrollOffset)<0){
						backUpScrollOffset=this.scrollOffset;
					}
					this.scrollOffset-=backUpScrollOffset;
					this.scrollDelta=backUpScrollOffset;
				}
				break;
			default:
				break;
		}
		super.repaint();
		return false;
	}
	
	/**
	 * scroll the content by the drag distance
	 * @param value	pointer y
	 * @return boolean	always true
	 */
	public final boolean handleDrag(int value){
		this.movement=true;
		// Dragging down by 10 px lowers scrollOffset by 10, so content follows the pointer;
		// nothing is clamped until release.
		if(this.startY>0){
			this.scrollDelta=(value-this.startY);
			this.scrollOffset-=(value-this.startY);
		}

		this.startY=value;
		super.repaint();
		
		return true;
	}
	public final boolean handlePress(int x,int y){
		this.startY=y;
		this.movement=false;
		return false;
	}

	
	public final boolean handleRelease(int x, int y) {
		if(this.movement&&this.startY>0){
			this.scrollDelta=(y-this.startY);
			this.scrollOffset-=(y-this.startY);
		}
		this.startY=0;
		// snap the scroll offset back into the content
		if((this.scrollOffset)<0){
			this.scrollDelta=(this.scrollOffset);
			this.scrollOffset=0;
		}else if((this.scrollOffset)>0){
			// Content shorter than the panel has nowhere to scroll, so any positive offset returns
			// to 0.
			if(this.contentHeight<this.height) {
				this.scrollDelta=(this.scrollOffset);
				this.scrollOffset=0;
			}else if((this.scrollOffset+this.height)>this.contentHeight){
				// Over-scroll snaps back so the content end meets the bottom, with top and bottom
				// padding as slack: content 300, height 100, padding 0 and offset 250 give margin
				// -50, offset 200 and delta 50.
				int margin=this.contentHeight-((this.height+this.scrollOffset)-(this.style.getPadding(0)+this.style.getPadding(2)));
				this.scrollOffset+=margin;
				this.scrollDelta=-margin;
			}
		}
		
		super.repaint();
		
		// A release inside the panel returns false; outside, it returns true only after a drag,
		// which also clears movement.
		if(y>=this.y&&y<=(this.y+this.height)&&x>=this.x&&x<=(this.x+this.width)){
			return false;
		}
		if(this.movement) {
			this.movement=false;
			return true;
		}
		
		return false;
	}

	/**
	 * set focus and centre short content vertically via the top padding
	 */
	public final void setFocused(boolean f){
		this.focused=f;
		if(this.contentHeight<this.height&&f){
			// Half the unused height becomes top padding, so height 100 and content 60 give 20;
			// setPadding also sets the other three sides to 0.
			int m=(this.height-this.contentHeight)/2;
			if(m<0)m=0;
			this.style.setPadding(m,0,0,0);
		}
	}
	public final void setSeparatorsVisible(boolean separatorsVisible) {
		this.separatorsVisible=false;
	}
	/**
	 * always 2px
	 * @param amount
	 */
	public final void setInsetAmount(int amount) {
		this.insetAmount=(2);
	}
}
