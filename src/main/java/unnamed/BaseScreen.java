/*
 * Gives the app's canvas screens a shared base. It paints the common background, header and footer
 * art with a scrolling title, and it routes touch events to a loading overlay or a modal popup. It
 * also swaps the display to one shared TextBox to collect text or a phone number. Input ends in
 * commandAction, which checks the text and passes it to the listener screen's onCommandKey, or
 * calls restoreFullScreen on cancel. Each screen is also a node in a doubly linked list through
 * previous and next, and holds a CatalogNode set from outside.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import com.talsavel.mpix.Layout;
import com.talsavel.mpix.Resources;
import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.Painter;
import org.talsavel.framework.core.Screen;

public abstract class BaseScreen extends Screen
        implements ListNode, CommandListener {

    public static int lineHeight = 12;
    private String message = "mPix - Vẻ đẹp của thế giới";
    private long startTime = System.currentTimeMillis();
    /**
     * The title width is cached so the scroll wrap needs no measuring on each frame; setMessage
     * recomputes it whenever the text changes, with the same overlay font that paintScreen draws
     * with.
     */
    private int messageWidth =
            GameEngine.getInstance().getOverlay().getFont().stringWidth(message);
    private int scrollOffset = 0;
    protected LoadingOverlay overlay = null;
    protected Button selectCommand = new Button( 0, "Chọn");
    /**
     * Buttons declared static are shared by every screen instance, while selectCommand and
     * emptyCommand are created per screen.
     */
    protected static Button exitCommand = new Button( 1, "Thoát");
    protected Button emptyCommand = new Button( -1, " ");
    protected static Button returnCommand = new Button( 2, "Quay lại");
    protected static Button yesCommand = new Button( 11, "Có");
    protected static Button noCommand = new Button( 12, "Không");
    protected static Button continueCommand = new Button( 13, "Tiếp tục");
    
    //Input Section
    private static Command okCommand = new Command("Dong y",Command.OK, 2);
    private static Command backCommand = new Command("Quay lai",Command.CANCEL,1);
    /**
     * One TextBox serves all screens: the first showInput builds it, and later calls only
     * reconfigure it and re-point its listener to the calling screen.
     */
    private static TextBox inputBox;
    private String inputText;
    private Alert alert;
    private static Command alertBackCommand = new Command("Quay lai",Command.CANCEL,1);
    private Displayable previousScreen;
    private int requestId;
    private BaseScreen listener;
    /**
     * True only between startPhoneInput and an accepted or cancelled entry; while set,
     * commandAction also demands a valid phone number.
     */
    private boolean awaitingInput = false;
    
    private ListNode previous;
    private ListNode next;
    protected boolean popupOpen;
    protected PopupPanel popup;
    public CatalogNode node;

    public BaseScreen(int width, int height) {
        super(width, height);
    }
    /**
     * Layers are drawn back to front: solid fill, tiled background, centred icon, header strip,
     * footer strip, then the title, so later layers cover earlier ones.
     */
    public final void paintScreen(Painter g, boolean header, boolean footer, boolean topBar) {
         g.setClip(0, 0, GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());
        g.setColor(0x1E001E);
        g.fillRect(0, 0, width, height);
        
        if (( (Resources)GameEngine.getInstance().getOverlay()).backgroundImage != null) {
            g.tileImage(((Resources)GameEngine.getInstance().getOverlay()).backgroundImage, 0, 0, GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());
        }
        if (((Resources)GameEngine.getInstance().getOverlay()).gIcon != null) {
            g.drawImage(((Resources)GameEngine.getInstance().getOverlay()).gIcon, width/2, height/2, 3);
        }
        if (((Resources)GameEngine.getInstance().getOverlay()).headerImage != null && header) {
            g.tileImage(((Resources)GameEngine.getInstance().getOverlay()).headerImage, 0, 0, GameEngine.getInstance().getScreenWidth(), Layout.itemHeight);
        }
        
        // The footer strip is Layout.itemWidth tall and is drawn only while the root soft-key bar
        // is enabled; showPopup uses the same height to size the popup.
        if (((Resources)GameEngine.getInstance().getOverlay()).footerImage != null && getRoot().isEnabled()) {
            g.tileImage(((Resources)GameEngine.getInstance().getOverlay()).footerImage, 0, GameEngine.getInstance().getScreenHeight() - Layout.itemWidth, GameEngine.getInstance().getScreenWidth(), Layout.itemWidth);
        }
        
        if (header) {
            // startTime is only reset by setMessage, so after the first 100 ms the title moves 2
            // pixels on every paint; with messageWidth 200 the offset runs 0, -2, ... -218, and
            // -220 % 220 gives 0 again.
            if ((System.currentTimeMillis() -
                    this.startTime) > 100) {
                this.scrollOffset -= 2;
                this.scrollOffset %= this.messageWidth + 20;
            }

            g.setColor(0xffffff);
            g.setFont(GameEngine.getInstance().getOverlay().getFont());
            // When the title is wider than the screen, a second copy is drawn messageWidth + 20
            // pixels after the first, so the scroll loops with a 20-pixel gap and no blank
            // stretch.
            if (this.width < this.messageWidth) {
                g.drawTextAligned(this.message,
                        this.scrollOffset, Layout.itemHeight
                        - 3,
                        36);
                g.drawTextAligned(this.message,
                        this.scrollOffset + this.messageWidth +
                        20, Layout.itemHeight -
                        3, 36);
            } else {
                g.drawTextAligned(this.message,
                        this.width / 2, Layout.itemHeight / 2, 
                        3);
            }
        }
    }
    public final void paintFrame(Painter g, boolean drawHeader) {
        this.paintScreen(g, drawHeader, false, true);
    }

    protected final void showPopup(final String message,
            final Button left, final Button right) {
        popupOpen = true;
        // The popup fills the screen above the footer strip, or the whole height when the soft-key
        // bar is disabled.
        int ph = GameEngine.getInstance().getScreenHeight() - Layout.itemWidth;
        if (!getRoot().isEnabled()) {
            ph += Layout.itemWidth;
        }
        // A new panel is built on each call, so content from an earlier popup never carries over.
        popup = new PopupPanel(0, 0, width, ph);
        popup.setScrollable(true);
        popup.getStyle().setIcon( ((Resources)GameEngine.getInstance().getOverlay()).pIcon);
        popup.getStyle().setAnchor(17);
        popup.setInsetAmount(2);
        popup.getStyle().setShadow(true);
        // The shadow colour is copied from the default background before the background is set to
        // white; swapping these two lines would make the shadow white as well.
        popup.getStyle().setShadowColor( popup.getStyle().getBackgroundColor());
        popup.getStyle().setBackgroundColor(0xffffff);
        popup.clear();
        popup.append( ((Resources)GameEngine.getInstance().getOverlay()).slogoImage);
        popup.append("\n" + message);
        // With both buttons null the soft keys stay as they were and the bar is not enabled.
        if (left != null || right != null) {
            getRoot().setEnabled(true);
            getRoot().setLeftKey(left);
            getRoot().setRightKey(right);
        }
    }
    public void onData(String senderPhone, int senderId, byte data[]) {
    }


    
    public void commandAction(final Command c, final Displayable d) {
        if (c == okCommand) {
            inputText = inputBox.getString();
            // An empty string is always rejected; the phone check applies only when
            // startPhoneInput opened the box.
            if ("".equals(inputText)
                    || (awaitingInput && !isValidPhone(inputText))) {
                alert = new Alert("Loi", "Vui long gia tri hop le", null, AlertType.ERROR);
                alert.addCommand(alertBackCommand);
                alert.setCommandListener(this);
                // The alert remembers the TextBox, so its back command returns to the input with
                // the typed text still there.
                previousScreen = inputBox;
                Display.getDisplay(GameEngine.getInstance().getMidlet()).setCurrent(alert);
            } else {
                awaitingInput = false;
                if (listener != null) {
                    listener.onCommandKey(requestId,
                            inputText);
                }
            }
        } else if (c == backCommand) {
            awaitingInput = false;
            Display.getDisplay(GameEngine.getInstance().getMidlet()).setCurrent(GameEngine.getInstance().getCanvas());
            if (listener !=
                    null) {
                listener.restoreFullScreen();
            }
        } else if (c ==
                alertBackCommand) {
            Display.getDisplay(GameEngine.getInstance().getMidlet()).setCurrent(previousScreen);
        }
        // Runs after every command, including the alert's back, so the canvas is put back in
        // full-screen mode even when the display did not change.
        GameEngine.getInstance().getCanvas().setFullScreenMode(true);
    }

    public final void startPhoneInput(int requestId,
            BaseScreen listener) {
        showInput(-1, listener, TextField.PHONENUMBER,
                15, "Nhap so dien thoai");
        // Set after showInput, because showInput clears this flag first.
        awaitingInput = true;
    }

    public final void showInput(int requestId,
            BaseScreen screen, int phoneConstraint, int size,
            String defString) {
        awaitingInput = false;
        this.requestId = requestId;
        listener = screen;
        // The constructor's size and constraints apply only on first creation; the calls below
        // then set them again for every use.
        if (inputBox == null) {
            inputBox = new TextBox("", "", size,
                    phoneConstraint);
            inputBox.setCommandListener(this);
            inputBox.addCommand(okCommand);
            inputBox.addCommand(backCommand);
        }
        try {
            // Any exception from reconfiguring is swallowed, so the box is still shown with
            // whatever settings took effect.
            inputBox.setCommandListener(this);
            inputBox.setMaxSize(size);
            inputBox.setString("");
            inputBox.setTitle(defString);
            inputBox.setConstraints(phoneConstraint);
        } catch (Exception e) {
        }
        Display.getDisplay(GameEngine.getInstance().getMidlet()).setCurrent(inputBox);
    }

    public final void setMessage(final String message) {
        this.message = message;
        startTime = System.currentTimeMillis();
        messageWidth = GameEngine.getInstance().getOverlay().getFont().stringWidth(
                message);
        // Restarts the scroll from the left edge so the new text does not appear part-way through.
        scrollOffset = 0;
    }

    // A phone number has 10 or 11 digits and starts with "09" or "01".
    private static boolean isValidPhone(String phone) {
        boolean num = false;
        int len = 0;
        // A null phone leaves len at 0, so it is rejected by the length check before startsWith is
        // called. Example: "0912345678" has 10 characters and starts with "09", so it passes.
        if (phone != null) {
            len = phone.length();
        }

        if (len < 10 || len > 11) {
            return false;
        }
        if (phone.startsWith("09") || phone.startsWith("01")) {
            num = true;
        }
        return num;
    }

    /**
     * Screens are leaves in the list structure, with no owner list and no child list.
     */
    public final ListNodeOwner getOwnerList() {
        return null;
    }

    public final ListNode getNext() {
        return next;
    }

    public final ListNodeOwner getChildList() {
        return null;
    }

    public final ListNode getPrevious() {
        return previous;
    }

    public final void setPrevious(ListNode node) {
        this.previous = node;
    }

    public final void setNext(ListNode node) {
        this.next = node;
    }

    public void setNode(CatalogNode node) {
        this.node = node;
    }

    public void update(int gameTime) {
        // Without an overlay of its own, the screen updates the one returned by LoadingOverlay.getInstance on
        // every tick.
        if (this.overlay != null) {
            this.overlay.update(gameTime);
        } else {
            LoadingOverlay.getInstance(this).update(gameTime);
        }
    }

    public boolean onPress(int px, final int py) {
        // A visible overlay consumes every press, drag and release, so the popup and the screen
        // beneath get no input while it shows.
        if (this.overlay != null && this.overlay.isVisible()) {
            return true;
        }
        // Press forwards to the popup but still returns false, unlike drag, which reports the
        // event as handled.
        if (popupOpen && popup != null) {
            popup.handlePress(px, py);
        }
        return false;
    }

    public boolean onDrag(int px, final int py) {
        if (this.overlay != null && this.overlay.isVisible()) {
            return true;
        }
        if (popupOpen && popup != null) {
            popup.handleDrag(py);
            return true;
        }
        return false;
    }

    public boolean onRelease(int px,
            final int py) {
        if (this.overlay != null && this.overlay.isVisible()) {
            return true;
        }
        if (popupOpen && popup != null) {
            if (popup.handleRelease(px, py)) {
                return true;
            }
        }
        return false;
    }

    public void paint(final Painter graphics) {
        this.paintFrame(graphics, false);
        // The overlay is painted last so it stays on top of both the popup and the frame.
        if (popupOpen && popup != null) {
            popup.paint(graphics);
        }
        if (overlay != null && overlay.isVisible()) {
            overlay.paint(graphics);
        }
    }

    public final void sendSms(String text,
            String phone, int port) {
        // The port argument is not passed on. The sender always gets -1.
        SmsSender sender = new SmsSender(this, text,
                phone, -1);
        sender.start();
    }

    protected void onSmsProgress(final int progress) {
    }

    public void restoreFullScreen() {
        GameEngine.getInstance().getCanvas().setFullScreenMode(true);
    }

    public void onCommandKey(int requestId, String result) {
        GameEngine.getInstance().getCanvas().setFullScreenMode(true);
    }

    public final void closePopup(final Button left, final Button right) {
        if (popupOpen) {
            popupOpen = false;
            // Clearing the reference as well as the flag means paint and the touch handlers skip
            // the popup until showPopup builds a new one.
            popup = null;
            getRoot().setLeftKey(left);
            getRoot().setRightKey(right);
        }
    }
    
    /**
     * Open a link through the platform. Errors opening it
     * are ignored.
     *
     * @param uri the URI of the website, as a String
     */
    public static void openLink(String uri) {

        // Only ConnectionNotFoundException is caught; any other exception thrown by
        // platformRequest reaches the caller.
        try {
            GameEngine.getInstance().getMidlet().platformRequest(uri);

        } catch (ConnectionNotFoundException cnfe) {


        }
    }
}
