package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.talsavel.framework.core.Bitmap;
import org.talsavel.framework.core.GameEngine;

/** The browsing jobs in the order a user does them, on one running mPix. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowseTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    /** The photo counter the screen draws. */
    private static String counter(PhotoViewScreen s) {
        // Reads photoIndex and the album's count directly, giving for example 1/3 on the first
        // photo of a three-photo album.
        AlbumNode album = Phone.get(s, "album");
        return Phone.get(s, "photoIndex") + "/" + album.getCount();
    }

    private static String size(PhotoViewScreen s, String image) {
        Bitmap b = Phone.get(s, image);
        // Returns null while the image is not loaded, so expect keeps polling instead of failing.
        return b == null ? null : b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void t1_start() {
        CatalogScreen s = Phone.await(CatalogScreen.class);
        assertEquals("Danh mục ảnh", Phone.title(s));
        assertEquals(Arrays.asList("1. Phong cảnh Việt Nam", "2. Người đẹp", "3. Ẩm thực"), Phone.rows(s));
    }

    @Test
    public void t2_albums() {
        Phone.press(-16);
        AlbumScreen s = Phone.await(AlbumScreen.class);
        // Fourteen albums on pages of twelve: page 1 shows rows 1 to 12 with [1/2], and page 2
        // shows rows 13 and 14.
        assertEquals("Phong cảnh Việt Nam [1/2]", Phone.title(s));
        List<String> rows = Phone.rows(s);
        assertEquals(12, rows.size());
        assertEquals("1. Vịnh Hạ Long", rows.get(0));
        assertEquals("12. Mù Cang Chải", rows.get(11));
        Phone.press(-8);
        Phone.waitFor("page 2", () -> Phone.title(s).endsWith("[2/2]"));
        assertEquals(Arrays.asList("13. Côn Đảo", "14. Ghềnh Đá Đĩa"), Phone.rows(s));
        // The request for page 2 ends in 1, and the first catalog request in LoaderTest ends in 0,
        // so page indexes in paths start at zero.
        assertEquals("/data/getalbum/c1/1", Phone.lastRequest());
    }

    @Test
    public void t3_photos() {
        Phone.press(-16);
        PhotoViewScreen s = Phone.await(PhotoViewScreen.class);
        assertEquals("Côn Đảo", Phone.title(s));
        Phone.expect("240x180", () -> size(s, "currentImage"));
        assertEquals("1/3", counter(s));
        assertEquals("/data/getimage/a1c/0/240/320/1", Phone.lastRequest());
        // Kept so the next photo can be detected by a change of reference rather than by its size.
        Object first = Phone.get(s, "currentImage");
        Phone.press(-8);
        Phone.waitFor("photo 2", () -> Phone.get(s, "currentImage") != first);
        assertEquals("2/3", counter(s));
        assertEquals("/data/getimage/a1c/1/240/320/1", Phone.lastRequest());
        Phone.press(-1048576);
        Phone.expect("480x360", () -> size(s, "zoomedImage"));
        // Zooming fetches the same photo again with the last path segment raised from 1 to 2, and
        // the image grows from 240x180 to 480x360.
        assertEquals("/data/getimage/a1c/1/240/320/2", Phone.lastRequest());
        assertTrue(Phone.get(s, "zoomed"));
        Phone.press(-1048576);
        Phone.expect("720x540", () -> size(s, "zoomedImage"));
        // a drag pans the zoomed photo
        int top = Phone.get(s, "offsetY2");
        GameEngine e = GameEngine.getInstance();
        // Each input phase waits for its queue to drain, so press, drag and release are handled in
        // that order. The drag from (120,150) to (100,120) moves by -20 and -30.
        e.queuePress(120, 150);
        Phone.waitFor("the press", () -> Phone.<Vector<?>>get(e, "pressQueue").isEmpty());
        e.queueDrag(100, 120);
        Phone.waitFor("the drag", () -> Phone.<Vector<?>>get(e, "dragQueue").isEmpty());
        e.queueRelease(100, 120);
        Phone.expect(-260, () -> Phone.get(s, "offsetX2"));
        // The vertical offset moves by exactly the 30 pixels the drag went up.
        assertEquals(top - 30, (int) Phone.<Integer>get(s, "offsetY2"));
        Phone.press(-1048576);
        // A third press, with the photo already at 720x540, raises this popup.
        Phone.expect("Đã phóng to tối đa.", () -> Phone.popup(s));
        Phone.expect(3, () -> Phone.get(s, "zoomLevel")); // the zoom level stays at the last image
    }

    @Test
    public void t4_download() throws Exception {
        PhotoViewScreen s = (PhotoViewScreen) Phone.screen();
        Phone.press(-64);
        // Here the press closes the maximum-zoom popup before the download key is pressed.
        Phone.waitFor("the popup to close", () -> !s.popupOpen);
        Phone.press(-32);
        Phone.expect("Tải album này giá 5.000đ. Bạn có đồng ý không?", () -> Phone.popup(s));
        Phone.press(-32);
        String code = Phone.givenCodes().iterator().next();
        // Confirming writes one SMS to the outbox file set at boot: the number, then a body naming
        // album a1c and the customer code.
        Phone.expect(Arrays.asList("sms://8577", "MPIX a1c " + code), Phone::outbox);
        Phone.expect("bạn đã gửi yêu cầu thành công, vui lòng chờ hệ thống trả lời.", () -> Phone.popup(s));
    }

    @Test
    public void t5_softKeyTap() {
        PhotoViewScreen s = (PhotoViewScreen) Phone.screen();
        // Press and release are queued together at the same point, as a tap, and this tap is
        // expected to close the confirmation popup.
        GameEngine.getInstance().queuePress(235, 315); // on the right soft key: return
        GameEngine.getInstance().queueRelease(235, 315);
        Phone.waitFor("the popup to close", () -> !s.popupOpen);
    }
}
