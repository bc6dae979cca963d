/*
 * Draws a bar along the bottom of the screen with a left and a right soft-key button, and turns
 * soft-key presses and taps on the bar into Event objects sent to every registered CommandHandler,
 * in the order they were added. While open it also paints a ListMenu. Then one side shows a cancel
 * button (id 9) in place of pendingButton, and either committing or cancelling puts pendingButton
 * back on that side; reversed decides which side that is. When enabled is false the bar is not
 * painted and the key and pointer handlers return false.
 */
package unnamed;

import java.util.Vector;
import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.Painter;

public final class SoftKeyMenu implements CommandHandler {

    private Button leftKey;
    private Button rightKey;
    private MenuLayout menuLayout = new MenuLayout();
    private boolean open = false;
    /**
     * When false the left key holds cancel and the right key commits; when true it is the other
     * way round.
     */
    private boolean reversed;
    private Vector listeners = new Vector();
    private boolean enabled = true;
    private Button menuButton = new Button(7, "Menu");
    private Button cancelButton = new Button(9, "Hủy");
    /**
     * Button that goes back on the cancel side when the menu closes.
     */
    private Button pendingButton;
    /**
     * Height of the clipped band at the screen bottom in which the bar is painted.
     */
    private static int BAR_HEIGHT = 25;
    private ListMenu menu;
    public final void paint(Painter g) {
        if (!enabled) return;
        if (open) {

            enabled = true;
            if (!reversed) {
                paintBar(g);
                menu.paint(g);
            } else {
                paintBar(g);
                // In reversed mode the list is painted only when it has more than one item.
                if (menu.items.getSize() > 1)
                    menu.paint(g);
            }
        } else {
           paintBar(g); 
        }
    }
    
    private void paintBar(Painter g) {
        
        if (leftKey == null && rightKey == null) return;
        g.setClip(0,
                GameEngine.getInstance().getScreenHeight() - (
                        BAR_HEIGHT), GameEngine.getInstance().getScreenWidth(),
                BAR_HEIGHT);
        // The background fill is font height plus padding 0 high, which can differ from the
        // BAR_HEIGHT clip; paddings 1 and 3 inset the left and right labels, and padding 2 lifts
        // both labels from the bottom.
        if (!menuLayout.isTransparent()) {
            g.setColor(menuLayout.getBackgroundColor());
            g.fillRect(0, GameEngine.getInstance().getScreenHeight() - (menuLayout.getFont().getHeight() + menuLayout.getPadding(0)), GameEngine.getInstance().getScreenWidth(), menuLayout.getFont().getHeight() + menuLayout.getPadding(0));
        }
        g.setColor(menuLayout.getTextColor());
        g.setFont(menuLayout.getFont());
        if (leftKey != null) {
            leftKey.paint(g, menuLayout.getPadding(1), GameEngine.getInstance().getScreenHeight() - menuLayout.getPadding(2),
                    36);
        }

        if (rightKey != null) {
            rightKey.paint(g, GameEngine.getInstance().getScreenWidth() - menuLayout.getPadding(3),GameEngine.getInstance().getScreenHeight() - menuLayout.getPadding(2),
                    40);
        }
        
    }

    public final boolean handleKey(int keyCode) {
        if (!enabled) return false;
        // With the menu closed the two soft keys are consumed even when no button sits on that
        // side, while other keys return false.
        if (!open) {
            if (keyCode == -32) {
                if (leftKey != null)
                    fire(leftKey);
                return true;
                } else if (keyCode == -64) {
                if (rightKey != null)
                    fire(rightKey);
                return true;
                }
               
            return false;
        }

        // With the menu open every key is consumed. The commit side and -16 commit the selection;
        // the cancel side closes the menu and restores pendingButton only when it shows the id-9
        // button; other keys go to the menu.
        switch (keyCode) {
        case -32:
            if (reversed)
                commitPending();
            else if (leftKey != null && leftKey.getId() == 9) {
                open = false;
                leftKey = pendingButton;
            }
            return true;
        case -64:
            if (!reversed)
                commitPending();
            else if (rightKey != null && rightKey.getId() == 9) {
                open = false;
                rightKey = pendingButton;
            }
           
            return true;
        case -16:
            commitPending();
            return true;

        default:
            if (reversed)
                menu.handleKeyCode(keyCode);
            else
                menu.handleKeyCode(keyCode);
        }
        return true;
    }
    

    public final boolean handlePointerPressed(int posX, int posY) {

        if (!enabled) return false;
        // A tap within the bar band acts as the soft key under it: the left key's area runs from x
        // 0 for its button width, and the right key's area ends at the right screen edge.
        if (posY > GameEngine.getInstance().getScreenHeight() - (menuLayout.getFont().getHeight()+menuLayout.getPadding(0))) {
          if (leftKey != null &&
              posX < leftKey.getWidth(menuLayout)) {
          handleKey(-32);
          return true;
          }
          if (rightKey != null &&
          posX > GameEngine.getInstance().getScreenWidth() -
          rightKey.getWidth(menuLayout)) {
          handleKey(-64);
          return true;
          }
          }
        // Any other tap while open closes the menu and puts pendingButton back on the cancel side,
        // yet returns false so the tap still reaches the screen.
        if (open) {
            if (reversed) {
                if (rightKey != null && rightKey.getId() == 9)
                    rightKey = pendingButton;
            } else {
               

                if (leftKey != null && leftKey.getId() == 9)
                    leftKey = pendingButton;
            }
            open = false;
           
            return false;

        }
        
        return false;
    }
    
    public final boolean handlePointerDragged(int posX, int posY) {
        if (!enabled) return false;
        if (open) {
            
        }
        return false;
        
    }

    public final boolean handlePointerReleased(int posX, int posY) {

        if (!enabled) return false;
        if (open) {
        
        }
        return false;
    }

    /**
     * Restores pendingButton before firing, then sends the menu's selected item.
     */
    private void commitPending() {
        if (reversed) {
            rightKey = pendingButton;
        } else
            leftKey = pendingButton;
        fire(menu.selected);
    }

    /**
     * open is cleared before any listener runs, and each listener gets the same Event in
     * registration order.
     */
    private void fire(Object o) {
        open = false;
        Event d = new Event(o);
        for (int i = 0; i < listeners.size(); i++) {
            ((CommandHandler) listeners.elementAt(i)).handleCommand(d);
        }
    }

    public final void addListener(CommandHandler l) {
        listeners.addElement(l);
    }

    /**
     * Puts the button on the first free soft key, left first; a key showing a blank button (id
     * -1) is free.
     */
    public final void append(Button b) {
        if (leftKey == null || leftKey.getId() == -1) {
            leftKey = b;
        } else if (rightKey == null || rightKey.getId() == -1) {
            rightKey = b;
        }
    }

    public final void setLeftKey(Button b) {
        leftKey=b;
    }
    public final void setRightKey(Button b) {
        rightKey=b;
    }

    /**
     * @return Returns the menuLayout.
     */
    public final MenuLayout getMenuLayout() {
        return menuLayout;
    }

    /**
     * Relays commands from other sources to this bar's listeners, closing the menu on the way.
     */
    public final void handleCommand(Event e) {
        fire(e.getSource());
    }

    /**
     * @return the enabled
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled
     *            the enabled to set
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
