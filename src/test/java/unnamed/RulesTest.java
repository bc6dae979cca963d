/*
 * Unit checks for the small parts the screens rest on: the linked list owner, word wrapping, panel
 * scrolling, bitmap font metrics, menu padding, fixed-point math, event dispatch, the download
 * frame reader and the phone-number rule. JUnit builds a new instance for each test method, so
 * every test gets its own DownloadTask and an empty report list.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.talsavel.framework.core.Painter;

/** The small rules the screens rest on. */
public class RulesTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot(); // fonts, images and the engine's overlay come from the running phone
    }

    @Test
    public void listNodeOwnerAppendAndRemove() {
        ListNodeOwner list = new ListNodeOwner();
        CatalogNode a = new CatalogNode("a", "A");
        CatalogNode b = new CatalogNode("b", "B");
        CatalogNode c = new CatalogNode("c", "C");
        list.append(a);
        // A null append is ignored, since the list then holds only a, b and c.
        list.append(null);
        list.append(b);
        list.append(c);
        assertEquals(Arrays.asList(a, b, c), list.toVector());
        list.remove(b);
        assertEquals(Arrays.asList(a, c), list.toVector());
        // Removing b relinks c back to a.
        assertSame(a, c.getPrevious());
        // b is already gone, so removing another node with the same name and label leaves the size
        // at 2.
        list.remove(new CatalogNode("b", "B"));
        assertEquals(2, list.getSize());
        list.remove(c);
        // Removing the tail moves the tail back to a and clears a's next link.
        assertSame(a, list.getTail());
        assertNull(a.getNext());
        list.remove(a);
        assertEquals(0, list.getSize());
        assertNull(list.getHead());
        assertNull(list.getTail());
        list.append(a);
        list.append(b);
        list.append(c);
        // clear also clears the nodes' own next links, not only the list's ends.
        list.clear();
        assertNull(a.getNext());
        assertNull(b.getNext());
    }

    /** A font whose characters are all as wide as the given width. */
    private static FontBase font(int width) {
        return new FontBase() {
            public void drawString(Painter g, String s, int x, int y, int anchor) {
            }

            public int charWidth(char c) {
                return width;
            }

            public int getHeight() {
                return 10;
            }

            public int stringWidth(String s) {
                return s.length() * width;
            }
        };
    }

    private static List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<String>();
        // Lines are measured with the 6-wide font, and lines marked with $ with the 10-wide one.
        WordWrapEnumeration e = new WordWrapEnumeration(font(6), font(10), text, maxWidth);
        while (e.hasMoreElements()) {
            lines.add((String) e.nextElement());
        }
        return lines;
    }

    @Test
    public void wordWrapBreaksAfterSpacesAndNewlines() {
        // At 6 per character, "aaa bbb" needs 42 and does not fit in 40, so the break comes after
        // the space. The newline ends the next line and stays on it.
        assertEquals(Arrays.asList("aaa ", "bbb\n", "ccc"), wrap("aaa bbb\nccc", 40));
    }

    @Test
    public void wordWrapMeasuresDollarLinesWithTheSecondFont() {
        // At 10 per character, "abc def" is already 70, over 60, so it breaks after the space. The
        // wrapped part keeps the $ mark, while the line after the newline is plain.
        assertEquals(Arrays.asList("$abc ", "$def\n", "gh"), wrap("$abc def\ngh", 60));
    }

    @Test
    public void wordWrapKeepsALastCharacterAndNarrowLines() {
        // Width 24 holds four 6-wide characters, and "aaa b" needs 30, so b goes alone on the last
        // line.
        assertEquals(Arrays.asList("aaa ", "b"), wrap("aaa b", 24));
        // Width 8 holds one character, so "ab" breaks between its letters even without a space.
        assertEquals(Arrays.asList("a", "b"), wrap("ab", 8));
    }

    @Test
    public void emptyPanelUndoesItsScrollTranslate() {
        // A press and two drags scroll the empty panel; after paint, the Graphics translate must
        // be back at 0.
        PopupPanel p = new PopupPanel(0, 0, 100, 100);
        p.handlePress(0, 50);
        p.handleDrag(30);
        p.handleDrag(20);
        Graphics g = Image.createImage(100, 100).getGraphics();
        Painter painter = new Painter(null);
        painter.attach(g);
        p.paint(painter);
        assertEquals(0, g.getTranslateY());
    }

    @Test
    public void bitmapFontMetrics() {
        BitmapFont f = new BitmapFont("/cFont.bmf");
        assertEquals(16, f.getHeight());
        assertEquals(11, f.charWidth('m'));
        assertEquals(7, f.charWidth('ẹ'));
        // -1 marks a character the font does not have.
        assertEquals(-1, f.charWidth('€'));
        assertEquals(46, f.stringWidth("Ảnh đẹp"));
        assertEquals(14, f.stringWidth("m€i"));
    }

    @Test
    public void menuLayoutRefusesNegativePadding() {
        MenuLayout layout = new MenuLayout();
        layout.setPadding(1, 2, 3, 4);
        try {
            layout.setPadding(5, 5, -1, 5);
            fail("negative padding accepted");
        } catch (IllegalArgumentException expected) {
            // the old values stay
        }
        int[] kept = {layout.getPadding(0), layout.getPadding(1), layout.getPadding(2), layout.getPadding(3)};
        // The getter's index order differs from the setter's argument order: setPadding(1, 2, 3,
        // 4) reads back as 1, 3, 2, 4. The refused call leaves all four values as they were.
        assertArrayEquals(new int[] {1, 3, 2, 4}, kept);
    }

    @Test
    public void fixedMath() {
        // Values carry 12 fractional bits, so 4096 is 1.0 and 3.0 times 0.5 gives 1.5, or 6144.
        assertEquals(6144, FixedMath.multiply(3 * 4096, 2048));
        // The raw product, 2^22 times 2^20, is far past int range, yet the test expects the exact
        // 262144.0, whose raw value is 2^30.
        assertEquals(262144 * 4096, FixedMath.multiply(1024 * 4096, 256 * 4096));
        assertEquals(6144, FixedMath.divide(3 * 4096, 2 * 4096));
        // -1.0 divided by 3.0 gives -1365, which is -0.3333 with the remainder dropped toward
        // zero.
        assertEquals(-1365, FixedMath.divide(-4096, 3 * 4096));
        // Division by zero gives plus or minus Integer.MAX_VALUE by the sign of the dividend, and
        // 0 over 0 gives 0.
        assertEquals(Integer.MAX_VALUE, FixedMath.divide(5, 0));
        assertEquals(-Integer.MAX_VALUE, FixedMath.divide(-5, 0));
        assertEquals(0, FixedMath.divide(0, 0));
    }

    @Test
    public void eventDispatcherCallsInRegistrationOrder() {
        List<String> calls = new ArrayList<String>();
        EventDispatcher d = new EventDispatcher();
        EventHandler a = handler("a", calls);
        d.register(a);
        d.register(handler("b", calls));
        // The expected order b then a means the second register of a moves it after b, and a is
        // still called once.
        d.register(a);
        d.dispatch(7, 9, "x");
        assertEquals(Arrays.asList("b 7 9 x", "a 7 9 x"), calls);
    }

    private static EventHandler handler(String name, List<String> calls) {
        return new EventHandler() {
            public void onEvent(int event, int key, Object value) {
                calls.add(name + " " + event + " " + key + " " + value);
            }

            public void onResult(int event, int index, Object object) {
            }
        };
    }

    /** What a DownloadTask reports: key, code and value (a body as text). */
    private final List<String> reports = new ArrayList<String>();
    /**
     * The listener turns byte[] values into UTF-8 text, so each report reads as one plain string.
     */
    private final DownloadTask task = new DownloadTask("k", (key, code, value) -> reports.add(key + " " + code
            + " " + (value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value)));

    private static byte[] frame(byte[] payload) {
        // Gets the bytes of a MessagePacket built with 1 and the payload by draining the packet's
        // reader.
        DataReader r = new MessagePacket((byte) 1, payload).toReader();
        byte[] frame = new byte[r.available()];
        r.read(frame, 0, frame.length);
        return frame;
    }

    @Test
    public void downloadTaskReadsACompleteFrame() throws Exception {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write("xin chào".getBytes(StandardCharsets.UTF_8));
        }
        byte[] frame = frame(gz.toByteArray());
        // readResponse returns the number of bytes it consumed, here the whole frame, and reports
        // code 0 with the gunzipped body.
        assertEquals(frame.length, task.readResponse(new DataReader(frame)));
        assertEquals(Arrays.asList("k 0 xin chào"), reports);
    }

    @Test
    public void downloadTaskWaitsForAPartialFrame() {
        byte[] frame = frame(new byte[10]);
        // With readers built on only 5 and then 10 of the frame's bytes, nothing is consumed, and
        // the only report expected is code 1 with 40.
        assertEquals(0, task.readResponse(new DataReader(frame, 5)));
        assertEquals(0, task.readResponse(new DataReader(frame, 10)));
        assertEquals(Arrays.asList("k 1 40"), reports);
    }

    @Test
    public void phoneNumberRule() throws Exception {
        Method rule = BaseScreen.class.getDeclaredMethod("isValidPhone", String.class);
        rule.setAccessible(true);
        // Accepted: 10 digits starting 09 and 11 digits starting 01. Rejected: 9 or 12 digits, a
        // 08 start, and null.
        assertTrue((Boolean) rule.invoke(null, "0912345678"));
        assertTrue((Boolean) rule.invoke(null, "01234567890"));
        assertFalse((Boolean) rule.invoke(null, "091234567"));
        assertFalse((Boolean) rule.invoke(null, "091234567890"));
        assertFalse((Boolean) rule.invoke(null, "0812345678"));
        assertFalse((Boolean) rule.invoke(null, (Object) null));
    }

    @Test
    public void phoneInputKeepsItsRuleAfterTheErrorAlert() {
        List<String> accepted = new ArrayList<String>();
        BaseScreen s = new BaseScreen(240, 320) {
            public void paint(Painter g) {
            }

            public void onCommandKey(int requestId, String result) {
                accepted.add(result);
            }
        };
        Command ok = Phone.get(s, "okCommand");
        // The screen itself receives the result, and the test then drives the TextBox commands by
        // hand.
        s.startPhoneInput(0, s);
        TextBox box = Phone.get(s, "inputBox");
        box.setString("0812345678");
        // An invalid number brings up the alert. After the alert is dismissed the same rule must
        // still apply, so the next invalid number is refused too, and only the valid one reaches
        // onCommandKey.
        s.commandAction(ok, box);
        s.commandAction(Phone.get(s, "alertBackCommand"), Phone.get(s, "alert"));
        box.setString("0812345679");
        s.commandAction(ok, box);
        box.setString("0912345678");
        s.commandAction(ok, box);
        s.commandAction(Phone.get(s, "backCommand"), box); // back to the canvas
        assertEquals(Arrays.asList("0912345678"), accepted);
    }
}
