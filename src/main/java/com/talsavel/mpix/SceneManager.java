/*
 * Keeps the stack of open screens, headed by a MainScreen, and tells the engine which one to show.
 * The singleton is built when the class first loads, for example on the first createScreen call,
 * and reads the engine's size, so the engine must exist by then.
 */
package com.talsavel.mpix;

import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.Screen;
import unnamed.AboutScreen;
import unnamed.BaseScreen;
import unnamed.CatalogNode;
import unnamed.HomeScreen;
import unnamed.ListNode;
import unnamed.ListNodeOwner;
import unnamed.ListScreen;
import unnamed.MainScreen;
import unnamed.TopupScreen;

public final class SceneManager {
    private static SceneManager instance = new SceneManager();
    private ListNodeOwner screenStack = new ListNodeOwner();

    private SceneManager() {
        this.screenStack.append(new MainScreen(GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight()));
    }

    /**
     * Returns a fresh home screen sized to the engine; it is not placed on the stack.
     */
    public static Screen createScreen() {
        return new HomeScreen(GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());
    }

    private Screen currentScreen() {
        return (Screen) this.screenStack.getTail();
    }

    public final void push(ListNode node, int direction) {
        this.screenStack.append(node);
        GameEngine.getInstance().setScreen(currentScreen(), 1);
    }

    public final void goBack(boolean exit) {
        pop(true, -1);
    }

    /**
     * Removes the top screen, shows the one beneath in the given slide direction, and only then
     * disposes the removed screen.
     */
    public final void pop(boolean dispose, int direction) {
        BaseScreen current = (BaseScreen) this.screenStack.getTail();
        this.screenStack.remove(current);
        GameEngine.getInstance().setScreen(currentScreen(), direction);
        if (dispose && current != null) {
            current.onDispose();
            System.gc();
        }
    }

    /**
     * Switches to the head screen first, then removes every screen above it; with dispose set,
     * each removed screen is disposed and the new top's node loses its child list. Example: for
     * [Main, A, B] it disposes B and clears A's node, then disposes A and clears Main's.
     */
    public final void clearStack(boolean dispose, int direction) {
		GameEngine.getInstance().setScreen((Screen) this.screenStack.getHead(), 1);
		while (this.screenStack.getSize() > 1) {
            BaseScreen current = (BaseScreen) this.screenStack.getTail();
            this.screenStack.remove(current);
            if (dispose) {
                if (current != null) {
                    current.onDispose();
                }
				if (((BaseScreen) this.screenStack.getTail()).node != null) {
					((BaseScreen) this.screenStack.getTail()).node.setChildList(null);
				}
				System.gc();
            }
        }
    }

    /**
     * Type 0 opens a list, type 1 a top-up screen only for a node named "0" and nothing otherwise,
     * any other type an about screen; each takes its node from the params' owner.
     */
    public final void openScreen(int type, ListNodeOwner params) {
        switch (type) {
            case 0:
                ListScreen view = new ListScreen(GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());
                view.setNode((CatalogNode) params.getOwner());
                instance.push(view, 1);
                return;
            case 1:
				if (((CatalogNode) params.getOwner()).getName().equals("0")) {
					AboutScreen view2 = new TopupScreen(GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());
					view2.setNode((CatalogNode) params.getOwner());
					view2.setAlignment(17);
					push(view2, 1);
					return;
				}
				return;
            default:
                AboutScreen aboutScreen = new AboutScreen(GameEngine.getInstance().getScreenWidth(), GameEngine.getInstance().getScreenHeight());
                aboutScreen.setNode((CatalogNode) params.getOwner());
                aboutScreen.setAlignment(20);
                push(aboutScreen, 1);
                return;
        }
    }

    public static SceneManager getInstance() {
        return instance;
    }
}
