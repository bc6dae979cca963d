package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.talsavel.mpix.SettingsStore;

/** The customer code kept in record store "mpix". */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsStoreTest {
    /**
     * The methods run in name order on one store: t1 needs the record 1 the MIDlet left, t2
     * deletes it, and t3 saves afresh.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Phone.await(CatalogScreen.class); // the MIDlet has saved its code (checked in AccountTest)
    }

    @Test
    public void t1_loadReadsTheStoredCode() throws Exception {
        // With false the store is not created, so this throws unless the MIDlet has already made
        // it.
        RecordStore store = RecordStore.openRecordStore("mpix", false);
        store.setRecord(1, "777".getBytes(), 0, 3); // as an earlier run would have left it
        store.closeRecordStore();
        SettingsStore.getInstance().load();
        assertEquals("777", SettingsStore.getInstance().getName());
    }

    @Test
    public void t2_unreadableStoreGivesNoCode() throws Exception {
        RecordStore store = RecordStore.openRecordStore("mpix", false);
        store.deleteRecord(1);
        store.closeRecordStore();
        SettingsStore.getInstance().load();
        assertEquals("", SettingsStore.getInstance().getName()); // so the server gives a new one
    }

    @Test
    public void t3_storeCutShortGivesNoCode() throws Exception {
        SettingsStore.getInstance().save("555", "r555");
        RecordStore store = RecordStore.openRecordStore("mpix", false);
        store.deleteRecord(2); // as a save cut short after the first record leaves it
        store.closeRecordStore();
        SettingsStore.getInstance().load();
        // A store with only its first record gives the same empty code as one missing record 1.
        assertEquals("", SettingsStore.getInstance().getName());
    }
}
