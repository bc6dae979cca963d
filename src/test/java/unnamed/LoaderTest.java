/*
 * Exercises the catalog screen's network loader with a request that fails and with one whose
 * connection never answers and is cancelled. Both tests share the CatalogScreen found at boot and
 * expect to stay on it. t2 points the HTTP proxy at a silent local socket and puts the old port
 * back afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A request that fails and one the user cancels, from the catalog list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoaderTest {
    private static CatalogScreen list;

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        list = Phone.await(CatalogScreen.class);
    }

    @Test
    public void t1_failureShowsTheNetworkError() {
        // The made-up category zz gives a failed request for its first page, index 0 in the path,
        // and the screen must show it as a network error popup.
        list.pendingCategory = new CatalogNode("zz", "Không có");
        list.requestPage(list.pendingCategory, false);
        Phone.expect("Lỗi mạng, vui lòng kiểm tra kết nối và thử lại.", () -> Phone.popup(list));
        assertEquals("/data/getalbum/zz/0", Phone.lastRequest());
        Phone.press(-64);
        Phone.waitFor("the popup to close", () -> !list.popupOpen);
        assertEquals(list, Phone.screen());
    }

    @Test
    public void t2_cancelDropsTheRequest() throws Exception {
        String port = System.getProperty("http.proxyPort");
        List<Socket> held = new CopyOnWriteArrayList<Socket>();
        // Port 0 lets the system pick a free port. The socket accepts connections and never
        // replies, so the request hangs.
        try (ServerSocket silent = new ServerSocket(0)) {
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        held.add(silent.accept());
                    }
                } catch (Exception closed) {
                    // done
                }
            });
            // A daemon thread cannot keep the JVM alive. Closing the server socket makes accept
            // throw, which ends the loop.
            t.setDaemon(true);
            t.start();
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            Phone.press(-16);
            Phone.waitFor("the request to hang", () -> !held.isEmpty());
            // The worker thread is fetched before cancelling, because the cancel clears the
            // overlay field this path goes through.
            Thread worker = Phone.get(Phone.get(list.overlay, "loader"), "worker");
            Phone.press(-64);
            Phone.waitFor("the cancel", () -> list.overlay == null);
            for (Socket s : held) {
                s.close(); // the request fails now: its late events must not reach the screen
            }
            // The join and a short sleep give any late callback from the failed request time to
            // run before the screen is checked.
            worker.join(5000);
            Thread.sleep(200);
        } finally {
            // The proxy is restored even when the test fails, so the final press loads albums from
            // the content server again.
            System.setProperty("http.proxyPort", port);
        }
        assertEquals(list, Phone.screen());
        assertFalse(list.popupOpen);
        // After the cancel the screen must be usable again: its root enabled, and a new press
        // still opening the album list.
        assertTrue(list.getRoot().isEnabled());
        Phone.press(-16);
        Phone.await(AlbumScreen.class);
    }
}
