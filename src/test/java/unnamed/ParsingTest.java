/*
 * Feeds hand-written XML replies to ResponseParser and XmlReader and checks the node trees, paging
 * fields, price, service host and queued actions they produce. Boot waits for the catalog, so the
 * MIDlet's own start-up parsing is over before the tests touch the shared singletons: the parser,
 * the settings store and the static action queue.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.talsavel.mpix.ServiceUrls;
import com.talsavel.mpix.SettingsStore;

/** The server's replies read into pages, prices and messages. */
public class ParsingTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Phone.await(CatalogScreen.class); // the MIDlet's own parsing is over (its getid: AccountTest)
    }

    private static byte[] xml(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Parses the reply into a fresh page and checks that the returned type and the page's stored
     * type both match. In these tests a list gives 0, an album 2, and a text reply 1.
     */
    private static CatalogNode parse(String reply, int type) throws IOException {
        CatalogNode page = new CatalogNode("p", "Trang");
        assertEquals(type, ResponseParser.getInstance().parseResponse(page, xml(reply)));
        assertEquals(type, page.getType());
        return page;
    }

    @Test
    public void listReply() throws IOException {
        CatalogNode page = parse("<root><list page=\"1\" totalpage=\"3\">"
                + "<catalog id=\"c1\" name=\"Phố\"><desc>Một</desc><desc> hai</desc></catalog>"
                + "<catalog id=\"c2\" name=\"Biển\"/></list></root>", 0);
        ListNodeOwner items = page.getChildList();
        assertEquals(1, items.getPage());
        assertEquals(3, items.getPageCount());
        CatalogNode first = (CatalogNode) items.getHead();
        // The two desc children are joined into the tag, so Một and " hai" give Một hai.
        assertEquals(Arrays.asList("c1", "Phố", "Một hai"), Arrays.asList(first.getName(), first.getLabel(), first.getTag()));
        // Each child points back at the list that owns it.
        assertSame(items, first.getOwnerList());
        assertEquals("c2", ((CatalogNode) items.getTail()).getName());
        assertEquals(2, items.getSize());
    }

    @Test
    public void albumReplyReplacesThePage() throws IOException {
        CatalogNode page = parse("<root><album page=\"0\" totalpage=\"1\"><item id=\"x\" name=\"X\" nimage=\"1\"/></album></root>", 2);
        // A second album reply on the same page replaces the earlier item and paging rather than
        // appending to them.
        ResponseParser.getInstance().parseResponse(page,
                xml("<root><album page=\"1\" totalpage=\"2\"><item id=\"a1\" name=\"Huế\" nimage=\"7\"/></album></root>"));
        ListNodeOwner items = page.getChildList();
        assertEquals(1, items.getSize());
        AlbumNode album = (AlbumNode) items.getHead();
        assertEquals("a1", album.getName());
        assertEquals(7, album.getCount());
        assertEquals(1, items.getPage());
        assertEquals(2, items.getPageCount());
    }

    @Test
    public void contentAndTextReplies() throws IOException {
        CatalogNode list = parse("<root><content type=\"0\" page=\"2\" numpage=\"4\" cv=\"1\" cat_id=\"k\" step=\"s\">"
                + "<item id=\"i1\" name=\"Một\"/></content></root>", 0);
        ListNodeOwner items = list.getChildList();
        assertEquals(Arrays.asList(2, 4, 1), Arrays.asList(items.getPage(), items.getPageCount(), items.getSize()));
        // A content reply marks its list modified and copies cat_id and step into it.
        assertTrue(items.isModified());
        assertEquals(Arrays.asList("k", "s", ""), Arrays.asList(items.getCategoryId(), items.getStep(), items.getParam()));
        // A content element of type 2 and a plain text element both give type 1, with the body
        // stored as the page tag.
        assertEquals("Chữ", parse("<root><content type=\"2\">Chữ</content></root>", 1).getTag());
        assertEquals("Lời", parse("<root><text>Lời</text></root>", 1).getTag());
    }

    @Test
    public void messagesSetThePriceAndTheServiceHost() throws IOException {
        // A messages reply needs no page, so null is passed, and it returns -1. Type 3 sets the
        // price fields, type 4 the service host, and type 9 is queued as an action.
        assertEquals(-1, ResponseParser.getInstance().parseResponse(null, xml("<root><messages>"
                + "<message type=\"3\" param1=\"8777\" param2=\"PIX\" param3=\"Giá 3.000đ\"/>"
                + "<message type=\"4\" param1=\"other.example:80\"/>"
                + "<message type=\"9\" param1=\"a\" param2=\"b\"/></messages></root>")));
        Price price = SettingsStore.getInstance().getPrice();
        assertEquals(Arrays.asList("8777", "PIX", "Giá 3.000đ"), Arrays.asList(price.getNumber(), price.getSyntax(), price.getNote()));
        assertEquals("other.example:80", ServiceUrls.serviceHost);
        Vector<?> queue = QueuedAction.getQueue();
        assertEquals(1, queue.size());
        assertEquals(9, ((QueuedAction) queue.elementAt(0)).getKind());
    }

    @Test
    public void parseMessage() throws IOException {
        assertEquals("Đã phóng to tối đa.",
                ResponseParser.parseMessage(xml("<root><message success=\"0\">Đã phóng to tối đa.</message></root>")).getText());
        // A reply without a message element gives null.
        assertNull(ResponseParser.parseMessage(xml("<root><list/></root>")));
    }

    @Test
    public void xmlReaderBuildsTheTree() throws IOException {
        // Indentation between tags does not become children, so root has exactly a, b and a.
        PropertyElement doc = XmlReader.parse(new ByteArrayInputStream(xml(
                "<root v=\"1\">\n  <a id=\"x\">Tom &amp; Jerry</a>\n  <b/>\n  <a id=\"y\"/>\n</root>")), "UTF-8");
        PropertyElement root = doc.getChild("root");
        assertEquals("1", root.getProperty("v"));
        // Attributes belong only to their own element: root has no id.
        assertNull(root.getProperty("id"));
        assertEquals(3, root.getChildCount());
        // Looking a child up by name finds the first a, x rather than y.
        assertEquals("x", root.getChild("a").getProperty("id"));
        // The parser resolves the entity, so the text reads Tom & Jerry.
        assertEquals("Tom & Jerry", root.getChild(0).getText());
        assertEquals("y", root.getChild(2).getProperty("id"));
        assertSame(root, root.getChild(2).getParent());
    }

    @Test(expected = IOException.class)
    public void xmlReaderRefusesBrokenXml() throws IOException {
        // The a tag is closed by root; the parser's exception comes out as IOException.
        XmlReader.parse(new ByteArrayInputStream(xml("<root><a></root>")), "UTF-8");
    }

    /**
     * Builds an action with only its kind and first parameter set.
     */
    private static QueuedAction action(int kind, String p1) {
        QueuedAction a = new QueuedAction();
        a.setKind(kind);
        a.setParam1(p1);
        return a;
    }

    @Test
    public void queuedActions() {
        // The queue is static, so it is emptied before this test builds its own.
        QueuedAction.getQueue().removeAllElements();
        QueuedAction other = action(1, "o");
        QueuedAction keep = action(5, "k");
        QueuedAction.enqueue(other);
        QueuedAction.enqueue(action(3, "old"));
        QueuedAction.enqueue(keep);
        QueuedAction newest = action(3, "new");
        QueuedAction.enqueue(newest);
        // With two kind-3 actions queued, the most recently enqueued one is found.
        assertSame(newest, QueuedAction.findSendRequest());
        // Draining leaves only the actions of other kinds, in the order keep then other, and no
        // send request remains. The price number ends as old, the first parameter of the older
        // kind-3 action.
        QueuedAction.drainQueue();
        assertEquals(Arrays.asList(keep, other), QueuedAction.getQueue());
        assertNull(QueuedAction.findSendRequest());
        assertEquals("old", SettingsStore.getInstance().getPrice().getNumber());
    }
}
