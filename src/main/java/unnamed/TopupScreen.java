package unnamed;

/**
 * The top-up page: an About page showing the text of the node it is given.
 */
public final class TopupScreen extends AboutScreen {
	public TopupScreen(int width, int height) {
		// Unlike MainScreen, it does not fill itself when built or shown; its text comes from the
		// node.
		super(width, height);
	}
}
