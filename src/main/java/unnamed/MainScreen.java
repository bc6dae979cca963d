package unnamed;

import org.talsavel.framework.core.GameEngine;

/**
 * The root of the screen stack, reached by leaving the catalog list: the About page, whose right
 * soft key ends the program.
 */
public final class MainScreen extends AboutScreen {
	/**
	 * The page is filled here, before the first onShow, and filled again on every onShow after it.
	 */
	public MainScreen(int width, int height) {
		super(width, height);
		showAbout();
		getRoot().setRightKey(exitCommand);
	}

	/**
	 * Built at launch, so the page is filled again for a customer code given since.
	 */
	public final void onShow() {
		super.onShow();
		showAbout();
	}

	/**
	 * The root page has nothing to go back to: the back keys leave it as it is.
	 */
	public final void onKey(int keyCode) {
		// -256 and -4 are swallowed here; every other key goes on to AboutScreen.
		if (keyCode != -256 && keyCode != -4)
			super.onKey(keyCode);
	}

	public final void handleCommand(Event event) {
		// Only the exit command ends the program; every other command goes to AboutScreen.
		if (event.getSource() == exitCommand) {
			GameEngine.getInstance().requestExit();
			return;
		}
		super.handleCommand(event);
	}
}
