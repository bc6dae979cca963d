/*
 * Displays an album's photos one per screen, fetching each picture from the image service through
 * a loading overlay and drawing it centred in the area above a bottom bar that is Layout.itemWidth
 * rows high. At zoom level 1 the side keys step through the photos. The zoom key raises zoomLevel
 * and requests a larger rendering, which keys then pan; drags move the picture at any level, and
 * onRelease clamps it to its edges. requestImage disables the soft-key root and onData enables it
 * again, so input waits for each reply. The download soft key asks for confirmation and then sends
 * an SMS built from the stored price settings, and onSmsProgress reports how the sending went.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.Painter;
import com.talsavel.mpix.Layout;
import com.talsavel.mpix.SceneManager;
import com.talsavel.mpix.ServiceUrls;
import com.talsavel.mpix.SettingsStore;

/**
 * Shows one album photo at a time; at zoom level 1 the whole picture, while higher levels load a
 * zoomed image that can be panned.
 */
public final class PhotoViewScreen extends BaseScreen {

    /**
     * Set by setAlbum; paint, onKey and requestImage all dereference it, so setAlbum has to run
     * before the screen is shown.
     */
    private AlbumNode album;

    /**
     * Picture for photoIndex at zoom 1; it is kept across album changes until the next reply
     * replaces it.
     */
    private Bitmap currentImage;
    private Bitmap navIcon;
    /**
     * 1-based position in the album, shown as "index/count"; requestImage sends photoIndex-1 to
     * the server.
     */
    private int photoIndex = 0;
    /**
     * The constructor replaces this with an icon button when /dl.png loads; otherwise the text
     * button stays.
     */
    private Button downloadButton = new Button(1, "Tải album");

    /**
     * Size of the picture now drawn, zoomed or not; the pan limits in onKey and onRelease compare
     * the offsets against it.
     */
    private int imageWidth, imageHeight;
    /**
     * Top-left drawing position of the picture; a negative value means the picture is scrolled
     * past that screen edge.
     */
    private int offsetX2, offsetY2;
    /**
     * Requested zoom; it is raised before the reply arrives, so it can be ahead of the picture on
     * screen until onData settles it.
     */
    private int zoomLevel = 1;
    /**
     * Set only once a zoomed picture has been decoded; while it is set, paint draws zoomedImage
     * instead of currentImage.
     */
    private boolean zoomed = false;
    private Bitmap zoomedImage;
    /**
     * Countdown that update reduces by each frame delta; onShow sets it to 1500, and the hint band
     * shows while it is above 0.
     */
    private int tipTimer = 0;
    private String tipText = "";
    private Bitmap tipBackground;
    private Bitmap arrowImage;
    
    /**
     * Countdown for the pan arrows, reset to 1000 by every key pressed while zoomed.
     */
    private int arrowTimer = 0;
    /**
     * In full-screen mode the picture clip and the vertical pan limit use the whole height, and
     * the soft-key root is disabled.
     */
    private boolean fullScreen = false;
    /**
     * Last pointer position during a drag; 0 means there is no previous point, so that axis is not
     * moved.
     */
    private int lastDragY = 0;
    private int lastDragX = 0;
    /**
     * onDrag sets it and onPress clears it, so onRelease can tell a drag from a tap.
     */
    private boolean dragging = false;
    public PhotoViewScreen(int width, int height) {
        super(width, height);
       
        // The return command stays on the right soft key, beside the download key that setAlbum
        // adds.
        getRoot().setRightKey(returnCommand);
        try {
            navIcon = new Bitmap("/ab_navi.png");
        } catch (Exception e) {

        }
        try {
            downloadButton = new Button(1, new Bitmap("/dl.png"));
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Draws the picture clipped to the area above the bar (the whole screen in full-screen mode),
     * then the "index/count" label and the loading overlay, then either the open popup or the
     * navigation icons, hint band and pan arrows.
     */
    public final void paint(Painter g) {
        super.paintFrame(g, false);
        if (fullScreen)
            g.setClip(0, 0, width, height);
        else
            g.setClip(0, 0, width, height - Layout.itemWidth);
        if (zoomed && zoomedImage != null) {
            g.drawImage(zoomedImage, offsetX2, offsetY2, 20);
        } else if (currentImage != null) {
            g.drawImage(currentImage, offsetX2, offsetY2, 20);
        }
        g.setClip(0, 0, width, height);

        g.setColor(GameEngine.getInstance().getOverlay().getColor());
        g.drawTextAligned(photoIndex + "/" + album.getCount(), getWidth(), 0,
                24);
        if (overlay != null && overlay.isVisible()) {
            overlay.paint(g);
        }
        // An open popup ends painting here, so the nav icons, hint band and arrows are not drawn
        // over it.
        if (this.popupOpen && popup != null) {
            popup.paint(g);
            return;
        } else {
            if (!zoomed) {
                // navIcon holds four equal frames side by side; each clip shows one quarter, and
                // the draw x is shifted by whole quarters to pick the frame. With a 240-wide
                // screen and a 64-wide icon, navDistX is 16 and navValueX is 116, so the left clip
                // spans x 100 to 116 and the right one spans x 132 to 148.
                int navValueX = getWidth() / 2 - 4;
                int navDistX = navIcon.getWidth() / 4;
                g.setClip(navValueX - navDistX, getHeight()
                        - navIcon.getHeight() - 3, navDistX, navIcon
                        .getHeight());
                // Frame 0 is drawn when a previous photo exists, and frame 1 on the first photo.
                if (photoIndex > 1) {
                    g.drawImage(navIcon, navValueX - navDistX, getHeight()
                            - navIcon.getHeight() - 3,
                            20);
                } else {
                    g.drawImage(navIcon, navValueX - navDistX - navDistX,
                            getHeight() - navIcon.getHeight() - 3,
                            20);
                }
                g.setClip(navValueX + navDistX, getHeight()
                        - navIcon.getHeight() - 3, navDistX, navIcon
                        .getHeight());
                // The right slot shows frame 2 when a next photo exists and frame 3 on the last
                // photo, because drawing at clipX - 2*navDistX or clipX - 3*navDistX brings that
                // quarter under the clip.
                if (photoIndex < album.getCount()) {
                    g.drawImage(navIcon, navValueX + navDistX - navDistX - navDistX,
                            getHeight() - navIcon.getHeight() - 3,
                            20);
                } else {
                    g.drawImage(navIcon, navValueX + navDistX
                            - navDistX - navDistX - navDistX,
                            getHeight() - navIcon.getHeight() - 3,
                            20);
                }
            }
        }
        if (tipTimer > 0) {
            
            g.setClip(0, 0, width, height);
            // Loaded on first use and kept; the band is tiled one itemWidth high, directly above
            // the bottom bar area.
            if (tipBackground == null)
                try {
                    tipBackground = new Bitmap("/tipbgr.png");
                } catch (IOException e) {
                   e.printStackTrace();
                }
            g.tileImage(tipBackground, 0, height - Layout.itemWidth*2, width, Layout.itemWidth);
            g.setColor(GameEngine.getInstance().getOverlay().getColor());
            g.drawText(tipText, 10, height - Layout.itemWidth*2);
        }
        
        if (arrowTimer > 0) {
            if (zoomLevel > 1) {
                g.setClip(0, 0, width, height);
                if (arrowImage == null) {
                    try {
                        arrowImage = new Bitmap("/arrow.png");
                    } catch (IOException e) {
                    }
                }
                // arrowImage is also a strip of four dim-wide frames: the left edge shows frame 2,
                // the top frame 3, the right frame 0 and the bottom frame 1.
                int dim = arrowImage.getWidth()/4;
                g.setClip(0, getHeight()/2 - dim/2, dim, dim);
                g.drawImage(arrowImage, -dim*2, getHeight()/2 - dim/2, 20);
                
                g.setClip(getWidth()/2 - dim/2, 0, dim, dim);
                g.drawImage(arrowImage, getWidth()/2 - dim/2 - dim*3, 0, 20);
                
                g.setClip(width-dim, getHeight()/2 - dim/2, dim, dim);
                g.drawImage(arrowImage, width-dim, getHeight()/2 - dim/2, 20);
                // The bottom arrow sits at the screen edge in full-screen mode and just above the
                // bar otherwise.
                if (fullScreen) {
                
                    g.setClip(getWidth()/2 - dim/2, height-dim, dim, dim);
                    g.drawImage(arrowImage, getWidth()/2 - dim/2 - dim, height-dim, 20);
                } else {
                    g.setClip(getWidth()/2 - dim/2, height-Layout.itemWidth-dim, dim, dim);
                    g.drawImage(arrowImage, getWidth()/2 - dim/2 - dim, height-Layout.itemWidth-dim, 20);
                }
            
            
            }
        }
    }

    /**
     * Return first closes an open popup. Otherwise, when zoomed, it goes back to the whole
     * picture, and only at zoom 1 does it pop the scene.
     */
    public final void handleCommand(Event e) {
        if (e.getSource() instanceof Button) {
            Button b = (Button) e.getSource();
            if (b == returnCommand) {
                if (popupOpen) {
                    popupOpen = false;
                    popup = null;
                    // The download key goes back onto the bar through append, which puts it on the
                    // first free soft key.
                    getRoot().append(downloadButton);
                    return;
                }
                if (zoomLevel <= 1) {
                    SceneManager.getInstance().pop(true, 0);
                } else {
                    // Dropping to level 1 discards the zoomed picture and recentres currentImage
                    // above the bar; for example, height 320, itemWidth 40 and a 200-high picture
                    // give offsetY2 = (320-200-40)/2 = 40.
                    zoomLevel = 1;
                    zoomed = false;
                    zoomedImage = null;
                    if (currentImage != null) {
                        imageWidth = currentImage.getWidth();
                        imageHeight = currentImage.getHeight();

                        offsetX2 = (width - imageWidth) / 2;
                        offsetY2 = (height - imageHeight - Layout.itemWidth) / 2;
                    }
                }

            } else if (b == downloadButton) {
                Price p = SettingsStore.getInstance().getPrice();
                // Without a stored price note a fixed question is shown; otherwise the note itself
                // is the confirmation text.
                if (p == null || p.getNote() == null) {
                    showPopup("Bạn có đồng ý tải album ảnh này không?", yesCommand,
                            noCommand);
                } else
                    showPopup(p.getNote() + "", yesCommand, noCommand);

            } else if (b == yesCommand) {
                closePopup(downloadButton, returnCommand);
                Price p = SettingsStore.getInstance().getPrice();
                System.out.println("SMS SYNTAX: " + p);
                // The SMS body is the price syntax, the album name and the stored name, separated
                // by spaces, sent to the price number; nothing is sent when no price is stored.
                if (p != null) {
                    sendSms(
                        (p.getSyntax() + " " + album.getName() + " " + SettingsStore
                                .getInstance().getName()), p.getNumber(), -1);
                }
            } else if (b == noCommand) {
                closePopup(downloadButton, returnCommand);
            }
        }
    }

    /**
     * Progress -1 means sending failed, 0 means still sending, and 1 means sent.
     */
    protected final void onSmsProgress(int progress) {
        switch (progress) {
        case -1:
            // Both on failure and on success the confirmation popup is closed before the result
            // popup opens, while the "sending" popup for 0 offers emptyCommand on both keys.
            closePopup(downloadButton, returnCommand);
            showPopup("Không gửi được tin nhắn, vui lòng thử lại.", emptyCommand, returnCommand);
            break;
        case 0:
            showPopup("Đang gửi tin, vui lòng chờ.", emptyCommand, emptyCommand);
            break;
        case 1:
            closePopup(downloadButton, returnCommand);
            showPopup("bạn đã gửi yêu cầu thành công, vui lòng chờ hệ thống trả lời.", emptyCommand, returnCommand);
            break;
        }
    }

    /**
     * While a loading overlay exists it gets every key, and under a popup keys are ignored;
     * otherwise keys pan the picture by 15 or step between photos.
     */
    public final void onKey(int key) {
        if (overlay != null) {
            overlay.handleKey(key);
            return;
        }
        if (popupOpen) return;
        // Any key while zoomed shows the pan arrows again for 1000 units of update time.
        if (zoomLevel > 1) arrowTimer = 1000;
        switch (key) {
        
        case -2:
            if (fullScreen) {
                // Scrolling down stops once the bottom of the picture reaches the bottom of the
                // visible area, which excludes the bar unless in full-screen mode.
                if (-offsetY2 + height < imageHeight)
                    offsetY2 -= 15;
            } else {
                if (-offsetY2 + height - Layout.itemWidth < imageHeight)
                    offsetY2 -= 15;
            }

            break;
        case -1:
            // Scrolling up clamps at 0, so the top edge never moves below the top of the screen.
            offsetY2 += 15;
            if (offsetY2 > 0)
                offsetY2 = 0;
            break;
        case -4:
            if (zoomLevel > 1) {
                offsetX2 += 15;
                if (offsetX2 > 0)
                    offsetX2 = 0;
            } else {
                // At zoom 1 these keys step between photos instead, staying within
                // 1..album.getCount() and fetching the new photo at zoom 1.
                if (photoIndex > 1) {

                    photoIndex = photoIndex - 1;
                    requestImage(1);
                }
            }

            break;
        case -8:
            if (zoomLevel > 1) {
                if (-offsetX2 + width < imageWidth)
                    offsetX2 -= 15;
            } else {
                if (photoIndex < album.getCount()) {
                    photoIndex = photoIndex + 1;
                    requestImage(1);
                }
            }

            break;
            
        case -64:
        // Either soft key leaves full-screen mode and enables the bar again.
        case -32:
            if (fullScreen) {
                getRoot().setEnabled(true);
                fullScreen = !fullScreen;
            }
            break;
        case -2097152:
        case 85:
        case 117:
            // Full screen can only be toggled while a zoomed picture is shown, and the bar is
            // disabled while full screen is on.
            if (zoomed) {
                fullScreen = !fullScreen;
                getRoot().setEnabled(!fullScreen);
            }
        }
        if (popupOpen) return;
        
        // zoom in one more level
        switch (key) {
        // Each press of the zoom key raises the level by one, with no upper bound here; onData
        // steps it back if the server answers with a message instead of a picture.
        case -1048576:
        case 74:
        case 106: {
            if (!popupOpen) {
                zoomLevel++;
                
                arrowTimer = 0;
                requestImage(zoomLevel);
            }
        }
        }

    }

    /**
     * Starts the album at photo 1 and zoom 1, recentring any currentImage left from before. The
     * constructor already set the right key, so append puts the download key on the left key when
     * that one is free.
     */
    public final void setAlbum(AlbumNode album) {
        this.album = album;
        setMessage(this.album.getLabel());
        photoIndex = 1;
        zoomLevel = 1;
        offsetX2 = 0;
        offsetY2 = 0;
        if (currentImage != null) {
            imageWidth = currentImage.getWidth();
            imageHeight = currentImage.getHeight();

            offsetX2 = (width - imageWidth) / 2;
            offsetY2 = (height - imageHeight - Layout.itemWidth) / 2;
        }
        getRoot().append(downloadButton);
    }

    /**
     * Disables the bar until onData runs and asks for photo photoIndex-1 at the screen size and
     * the given zoom, under the tag "img". For example, photoIndex 3 on a 240x320 screen at zoom 2
     * gives imageUrl + name + "/2/240/320/2". An existing overlay is reused.
     */
    private void requestImage(int zoom) {
        getRoot().setEnabled(false);
        Hashtable headers = new Hashtable();
        if (overlay == null)
            overlay = LoadingOverlay.getInstance(this);
        overlay.request("img", ServiceUrls.imageUrl + album.getName() + "/" + (photoIndex-1) + "/"
                + width + "/" + height + "/" + zoom, "POST", false,
                false, headers);
        
    }

    /**
     * Each time the screen is shown, the hint band appears for 1500 units and the current photo is
     * fetched again at zoom 1.
     */
    public final void onShow() {
        super.onShow();
        tipText = "# zoom, * full";
        tipTimer = 1500;
        requestImage(1);
    }

    
	/**
	 * Both timers may end below zero, which the > 0 checks treat as expired.
	 */
	public final void update(int delta) {
	    super.update(delta);
	    if (tipTimer > 0)
	        tipTimer -= delta;
	    if (arrowTimer > 0)
	        arrowTimer -= delta;
	}
    /**
     * Statuses 3 and 5 and other tags skip decoding, but the overlay is always dropped and the bar
     * enabled again unless in full screen, which undoes requestImage.
     */
    public final void onData(String tag, int status, byte[] response) {
        try {
            if (status != 5 && status != 3 && "img".equals(tag)) {
                // At zoom above 1 the reply is first parsed as a server message. If that works,
                // the text is shown and the zoom steps back one level, clearing zoomed at level 1;
                // if parsing throws, the bytes are decoded as the zoomed picture and centred.
                if (zoomLevel > 1) {
                    try {
                      showPopup(ResponseParser.parseMessage(response).getText(), emptyCommand, returnCommand);
                      zoomLevel--;
                      if (zoomLevel==1) {
                          zoomed=false;
                      }
                  } catch (Exception e) {
                      // not a message, so the response is the zoomed image
                      zoomed=true;
                      zoomedImage = new Bitmap(response);
                      imageWidth = zoomedImage.getWidth();
                      imageHeight = zoomedImage.getHeight();
                      offsetX2 = (width - imageWidth) / 2;
                      offsetY2 = (height - imageHeight - Layout.itemWidth) / 2;
                  }
                } else {
                    // At zoom 1 the reply replaces currentImage and is centred above the bar; a
                    // picture larger than the area gets negative offsets.
                    currentImage = new Bitmap(response);
                    imageWidth = currentImage.getWidth();
                    imageHeight = currentImage.getHeight();
                    offsetX2 = (width - imageWidth) / 2;
                    offsetY2 = (height - imageHeight - Layout.itemWidth) / 2;
                }
            }
            
        } catch (Exception e) {
            // A decoding failure keeps the previous picture and only logs the reply.
            System.out.println(new String(response));
            e.printStackTrace();
        }
        // Clearing the overlay lets onKey handle keys again and makes the next requestImage get a
        // fresh overlay.
        overlay = null;
        super.onData(tag, status, response);
        getRoot().setEnabled(!fullScreen);
    }

    /**
     * Moves the picture by the pointer change since the last recorded point and always consumes
     * the event.
     */
    public final boolean onDrag(int x, int y) {
        dragging = true;
        if (lastDragY > 0)
            offsetY2 += (y - lastDragY);
        if (lastDragX > 0)
            offsetX2 += (x - lastDragX);
        lastDragY = y;
        lastDragX = x;
        return true;
    }
    
    /**
     * Records the press point as the drag origin and returns false so the press passes on.
     */
    public final boolean onPress(int x, int y) {
        lastDragY = y;
        lastDragX = x;
        dragging = false;
        return false;
    }
    
    public final boolean onRelease(int x, int y) {
        if (dragging) {
            // The move from the last drag point to the release point is taken back out, so only
            // onDrag moves the picture.
            if (lastDragY > 0)
                offsetY2 -= (y - lastDragY);
            if (lastDragX > 0)
                offsetX2 -= (x - lastDragX);
        }
        lastDragY = 0;
        lastDragX = 0;
        // A positive offset goes to 0, and so does the offset of a picture shorter than the
        // screen; otherwise an overshoot sets offsetY2 to height - imageHeight. With height 320, a
        // 500-high picture and offsetY2 at -250, diff is 500-570 = -70 and offsetY2 becomes -180.
        if (offsetY2 > 0)
            offsetY2 = 0;
        else if (offsetY2 < 0) {
           if (imageHeight < height)
               offsetY2 =0;
           else {
            if (-offsetY2 + height + Layout.itemWidth > imageHeight) {
                int diff = imageHeight - (height - offsetY2);
                offsetY2-=diff;
            }
           }
        }
        // The same for x: with width 240, a 400-wide picture and offsetX2 at -200, diff is
        // -(200+240-400) = -40 and offsetX2 becomes -160, which lines up the right edges.
        if (offsetX2 > 0)
            offsetX2 = 0;
        else if (offsetX2 < 0) {
            if (imageWidth < width)
                offsetX2 = 0;
            else {
                if (-offsetX2 + width > imageWidth) {
                 int diff = -(-offsetX2 + width - imageWidth);
                 offsetX2 -= diff;
                }
            }
        }
        // Returns true only after a drag, so a plain tap is left to other handlers.
        if (dragging) {
            dragging = false;
            return true;
        }
        return false;
    }
}
