/*
 * Runnable that performs a Loader's load; any exception, checked or not, marks the loader failed
 * and, if it has a listener, sends event 4 with the exception message and -1 for both long
 * arguments.
 */
package unnamed;

import java.io.IOException;

final class LoaderTask implements Runnable {
	private final Loader loader;
	
	LoaderTask(Loader loader) {
        this.loader = loader;
    }

    public final void run() {
        try {
        	Loader.performLoad(this.loader);
        } catch (IOException e) {
        	Loader.setFailed(this.loader, true);
            if (Loader.getListener(this.loader) != null) {
            	Loader.getListener(this.loader).onEvent(4, e.getMessage(), -1L, -1L);
            }
        } catch (Exception e) {
        	Loader.setFailed(this.loader, true);
            if (Loader.getListener(this.loader) != null) {
            	Loader.getListener(this.loader).onEvent(4, e.getMessage(), -1L, -1L);
            }
        }
    }
}
