package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.talsavel.framework.core.GameEngine;

import com.talsavel.mpix.MPix;

/** The customer code and the way out: the About page behind the catalog list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void t1_customerCode() throws Exception {
        Phone.await(CatalogScreen.class);
        // By the time the catalog shows, the server has given out a single code, so that code is
        // the one checked.
        assertEquals(1, Phone.givenCodes().size());
        String code = Phone.givenCodes().iterator().next();
        // The store must already exist, since false means it is not created. Record 1 holds the
        // code, and record 2 holds the same code with an r in front.
        RecordStore store = RecordStore.openRecordStore("mpix", false);
        try {
            assertEquals(code, new String(store.getRecord(1), StandardCharsets.UTF_8));
            assertEquals("r" + code, new String(store.getRecord(2), StandardCharsets.UTF_8));
        } finally {
            store.closeRecordStore();
        }
        // From the catalog, this press is expected to bring up MainScreen.
        Phone.press(-64);
        MainScreen about = Phone.await(MainScreen.class);
        // back on the root page leaves it as it is
        Phone.press(-256);
        // Waits until the engine has drained its release queue, so the key has been handled before
        // the page text is read.
        Phone.waitFor("the key to be taken",
                () -> Phone.<java.util.Vector<?>>get(GameEngine.getInstance(), "keyReleaseQueue").isEmpty());
        Phone.waitFor("the code on the About page",
                () -> Phone.text(about.getContent()).contains("Mã số khách hàng: " + code));
    }

    @Test
    public void t2_exit() {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        assertTrue(midlet instanceof MPix);
        // On the About page, the same key now ends the MIDlet.
        Phone.press(-64);
        // notifyDestroyed: the emulator's launcher takes the MIDlet's place
        Phone.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // The engine's private stopped flag shows that the engine has halted as well.
        assertTrue(Phone.<Boolean>get(GameEngine.getInstance(), "stopped"));
    }
}
