/*
 * Holds the styling values components read when painting: fonts, colours, spacing, four-sided
 * padding and margin, a text anchor and a tiled background icon. The constructor takes its fonts
 * from the engine overlay's normal and bold fonts. It also sets default padding and margin through
 * the same setters callers use. Padding and margin are stored by side index, which getPadding and
 * getMargin read back directly.
 */
package unnamed;

import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.GameEngine;

/**
 * menu layout
 * <br>
 * <br>containing padding,margin,color and font</br>
 */
public final class MenuLayout{
	private FontBase boldFont;
	private FontBase normalFont;
	private boolean enabled;
	private int highlightColor;
	private int separatorColor;
	private int spacing;
	private int selectionColor;
	private int backgroundColor;
	private int disabledColor;
	private int pressedColor;
	private int textColor;
	/**
	 * Both arrays hold four sides by index: 0 top, 1 left, 2 bottom, 3 right.
	 */
	private int[] margin;
	private int[] padding;
	/**
	 * PopupPanel centres text horizontally when the lowest bit of this value is set.
	 */
	private int anchor;
	/**
	 * PopupPanel tiles this image over its whole area before drawing content.
	 */
	private Bitmap icon;
	private boolean shadow;
	private int shadowColor;

	/**
	 * constructor
	 */
	public MenuLayout() {
		this.backgroundColor=0xffffff;
		this.highlightColor=0;
		this.textColor=0xffffff;
		this.selectionColor=0x600060;
		this.padding=new int[4];
		this.margin=new int[4];
		this.enabled=true;
		this.spacing=5;
		this.disabledColor=0x666666;
		this.pressedColor=0x999999;
		this.separatorColor=0x444444;
		// Fonts come from the engine's current overlay, so one must be set before any layout is
		// created.
		this.normalFont=GameEngine.getInstance().getOverlay().getNormalFont();
		this.boldFont=GameEngine.getInstance().getOverlay().getBoldFont();
		this.anchor=20;
		this.icon=null;
		// Arguments run top, bottom, left, right, so this gives a left padding of 2 and zero on
		// every other side.
		this.setPadding(0,0,2,0);
		// Top and bottom margins of 2, left and right zero.
		this.setMargin(2,2,0,0);
	}
	
	/**
	 * set padding
	 * @param top
	 * @param bottom
	 * @param left
	 * @param right
	 */
	public final void setPadding(int top,int bottom,int left,int right){
		// A single negative side rejects the whole call and leaves all four stored values
		// unchanged.
		if(top<0||left<0||right<0||bottom<0){
			throw(new IllegalArgumentException("padding cannot be negative"));
		}else{
			// Storage order differs from argument order: bottom goes to index 2 and left to index
			// 1.
			padding[0]=top;
			padding[2]=bottom;
			padding[1]=left;
			padding[3]=right;
		}
	}
	/**
	 * set margin
	 * @param top
	 * @param bottom
	 * @param left		
	 * @param right
	 */
	public final void setMargin(int top,int bottom,int left,int right){
		if(top<0||left<0||right<0||bottom<0){
			throw(new IllegalArgumentException("margin cannot be negative"));
		}else{
			margin[0]=top;
			margin[2]=bottom;
			margin[1]=left;
			margin[3]=right;
		}
	}
	/**
	 * get padding
	 * @param orientation
	 * @return int
	 */
	public final int getPadding(int orientation){
		// Only indices 0 to 3 are valid; anything else throws rather than returning a default.
		if(orientation>=0&&orientation<=3){
			return padding[orientation];
		}
		throw(new IllegalArgumentException("wrong orientation "+orientation));
	}
	/**
	 * get margin
	 * @param orientation
	 * @return int
	 */
	public final int getMargin(int orientation){
		if(orientation>=0&&orientation<=3){
			return margin[orientation];
		}
		throw(new IllegalArgumentException("wrong orientation "+orientation));
	}
	/**
	 * set highlight color
	 * @param colorHighlight
	 */
	public final void setHighlightColor(int colorHighlight) {
		this.highlightColor=colorHighlight;
	}
	public final void setBackgroundColor(int colorBackground) {
		this.backgroundColor=colorBackground;
	}
	public final int getSelectionColor() {
		return this.selectionColor;
	}
	public final int getTextColor() {
		return this.textColor;
	}
	/**
	 * set text color
	 * @param color
	 */
	public final void setTextColor(int color) {
		this.textColor=color;
	}
	public final int getHighlightColor() {
		return this.highlightColor;
	}
	public final int getBackgroundColor() {
		return this.backgroundColor;
	}
	public final int getDisabledColor() {
		return this.disabledColor;
	}
	public final int getPressedColor() {
		return this.pressedColor;
	}
	public final int getSpacing() {
		return this.spacing;
	}
	public final int getSeparatorColor() {
		return this.separatorColor;
	}
	public final FontBase getBoldFont() {
		return this.boldFont;
	}
	/**
	 * Components draw over the screens' own background images, so no layout fills its area.
	 */
	public final boolean isTransparent() {
		return true;
	}
	public final FontBase getFont() {
		return this.normalFont;
	}
	public final void setShadow(boolean shadow) {
		this.shadow=shadow;
	}
	public final void setShadowColor(int color) {
		this.shadowColor=color;
	}
	public final FontBase getNormalFont() {
		return this.normalFont;
	}
	public final boolean isEnabled() {
		return this.enabled;
	}
	public final void setEnabled(boolean enable) {
		this.enabled=true;
	}
	public final int getAnchor() {
		return this.anchor;
	}
	/**
	 * set the anchor text is drawn with
	 */
	public final void setAnchor(int anchor) {
		this.anchor=anchor;
	}
	public final Bitmap getIcon() {
		return this.icon;
	}
	/**
	 * set icon
	 */
	public final void setIcon(Bitmap icon) {
		this.icon=icon;
	}
}
