/*
 * Stand-in for the mPix content server at http://api.example/data/, which cannot be reached here.
 *
 * A small HTTP server on 127.0.0.1 that answers the MIDlet's requests by their path. The emulator
 * JVM is started with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so the MIDlet's
 * "POST http://api.example/data/..." requests arrive here unchanged, in proxy form.
 *
 *   /data/getcatalogs/                                   the catalogs, the price message and,
 *                                                        for an empty copy_id, a new customer code
 *   /data/getalbum/<catalogId>/<page>                    one page (12) of a catalog's albums
 *   /data/getimage/<albumId>/<index>/<w>/<h>/<zoom>      a photo as PNG, drawn on request; past
 *                                                        zoom 3 a "maximum zoom" message
 *   anything else                                        404
 *
 * The catalogs and albums come from stubs/data/catalogs.txt. Every request logs one line.
 *
 * Run: java stubs/ContentServer.java <port> [ignored]   (data folder: -Dmpix.data=..., default
 * stubs/data). Tests: ContentServer.start(0, dataDir, log), getPort(), stop().
 * Java 8 syntax: Maven compiles this file as a test source with -source 8.
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ContentServer {

    /** The rows a list page of the MIDlet numbers (BaseScreen.lineHeight). */
    public static final int ALBUMS_PER_PAGE = 12;
    public static final int MAX_ZOOM = 3;
    /** Room the photo screen keeps for its bar: a zoom 1 photo fits in width x (height - BAR). */
    public static final int BAR = 25;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Headers every HTTP client sends; all others are logged. */
    private static final Set<String> STANDARD_HEADERS = new HashSet<String>();
    static {
        String[] names = {"host", "user-agent", "accept", "accept-encoding", "accept-language",
            "connection", "proxy-connection", "content-length", "content-type", "cache-control",
            "pragma"};
        for (int i = 0; i < names.length; i++) {
            STANDARD_HEADERS.add(names[i]);
        }
    }

    /** The SMS price message: number, keyword, note. */
    String smsNumber = "";
    String smsKeyword = "";
    String smsNote = "";
    final List<Catalog> catalogs = new ArrayList<Catalog>();

    private final Set<String> givenCodes = new HashSet<String>();
    private final Random random = new Random();
    private final PrintStream log;
    private HttpServer server;
    private ExecutorService executor;

    static class Catalog {
        String id;
        String name;
        String desc;
        final List<Album> albums = new ArrayList<Album>();
    }

    static class Album {
        String id;
        String name;
        int photos;
    }

    private ContentServer(File dataDir, PrintStream log) throws IOException {
        this.log = log;
        load(new File(dataDir, "catalogs.txt"));
    }

    /** Starts a server on 127.0.0.1:port (0: a free port) serving the data in dataDir. */
    public static ContentServer start(int port, File dataDir, PrintStream log) throws IOException {
        final ContentServer s = new ContentServer(dataDir, log);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The customer codes given so far. */
    public synchronized Set<String> getGivenCodes() {
        return new HashSet<String>(givenCodes);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8990;
        File data = new File(System.getProperty("mpix.data", "stubs/data"));
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        ContentServer s = start(port, data, out);
        out.println("ContentServer: listening on 127.0.0.1:" + s.getPort() + ", data "
                + data.getPath() + "; use it as the HTTP proxy for http://api.example/data/");
    }

    // ---- data ----

    private void load(File file) throws IOException {
        Catalog current = null;
        List<String> lines = Files.readAllLines(file.toPath(), UTF8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.substring(1).trim().split("\\|", -1);
            char kind = line.charAt(0);
            if (kind == 'P' && f.length == 3) {
                smsNumber = f[0].trim();
                smsKeyword = f[1].trim();
                smsNote = f[2].trim();
            } else if (kind == 'C' && f.length == 3) {
                current = new Catalog();
                current.id = f[0].trim();
                current.name = f[1].trim();
                current.desc = f[2].trim();
                catalogs.add(current);
            } else if (kind == 'A' && f.length == 3 && current != null) {
                Album a = new Album();
                a.id = f[0].trim();
                a.name = f[1].trim();
                a.photos = Integer.parseInt(f[2].trim());
                current.albums.add(a);
            } else {
                throw new IOException(file + ":" + (n + 1) + ": bad line: " + line);
            }
        }
    }

    Catalog findCatalog(String id) {
        for (Catalog c : catalogs) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Album findAlbum(String id) {
        for (Catalog c : catalogs) {
            for (Album a : c.albums) {
                if (a.id.equals(id)) {
                    return a;
                }
            }
        }
        return null;
    }

    private synchronized String newCode() {
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (givenCodes.contains(code));
        givenCodes.add(code);
        return code;
    }

    // ---- requests ----

    /** A reply: status, content type and body. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply r;
        try {
            // the bodies are empty; read them anyway so the connection stays usable
            byte[] buf = new byte[1024];
            while (ex.getRequestBody().read(buf) > 0) {
                // discard
            }
            r = answer(path, ex.getRequestHeaders());
        } catch (RuntimeException e) {
            r = xml(500, "<root><message success=\"0\">" + esc(String.valueOf(e)) + "</message></root>");
        }
        logLine(ex, path, r);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(r.body);
        os.close();
    }

    private void logLine(HttpExchange ex, String path, Reply r) {
        StringBuilder sb = new StringBuilder();
        sb.append(ex.getRequestMethod()).append(' ').append(path);
        Map<String, String> shown = new TreeMap<String, String>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String name = h.getKey().toLowerCase();
            if (!STANDARD_HEADERS.contains(name)) {
                StringBuilder v = new StringBuilder();
                for (String s : h.getValue()) {
                    v.append(v.length() > 0 ? "," : "").append(s);
                }
                shown.put(name, v.toString());
            }
        }
        for (Map.Entry<String, String> e : shown.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
        }
        sb.append(" -> ").append(r.status).append(' ').append(r.type).append(' ')
                .append(r.body.length).append(" bytes");
        synchronized (log) {
            log.println(sb);
            log.flush();
        }
    }

    /** Answers one request by its path. */
    Reply answer(String path, Headers headers) {
        String[] p = path.split("/");
        // p[0] is "" (path starts with '/'), p[1] "data", p[2] the endpoint
        if (p.length < 3 || !"data".equals(p[1])) {
            return notFound();
        }
        String endpoint = p[2];
        if ("getcatalogs".equals(endpoint) && p.length == 3) {
            return catalogs(headers.getFirst("copy_id"));
        }
        if ("getalbum".equals(endpoint) && p.length == 5) {
            return albums(p[3], p[4]);
        }
        if ("getimage".equals(endpoint) && p.length == 8) {
            return image(p[3], p[4], p[5], p[6], p[7]);
        }
        return notFound();
    }

    private Reply catalogs(String copyId) {
        StringBuilder sb = new StringBuilder("<root><list page=\"0\" totalpage=\"1\">");
        for (Catalog c : catalogs) {
            sb.append("<catalog id=\"").append(esc(c.id)).append("\" name=\"").append(esc(c.name))
                    .append("\"><desc>").append(esc(c.desc)).append("</desc></catalog>");
        }
        sb.append("</list><messages><message type=\"3\" param1=\"").append(esc(smsNumber))
                .append("\" param2=\"").append(esc(smsKeyword)).append("\" param3=\"")
                .append(esc(smsNote)).append("\"/></messages>");
        if (copyId == null || copyId.trim().length() == 0) {
            String code = newCode();
            sb.append("<getid id=\"").append(code).append("\" rid=\"r").append(code).append("\"/>");
        }
        sb.append("</root>");
        return xml(200, sb.toString());
    }

    private Reply albums(String catalogId, String pageText) {
        Catalog c = findCatalog(catalogId);
        int page = parse(pageText);
        if (c == null) {
            return notFound();
        }
        int total = Math.max(1, (c.albums.size() + ALBUMS_PER_PAGE - 1) / ALBUMS_PER_PAGE);
        if (page < 0 || page >= total) {
            return notFound();
        }
        StringBuilder sb = new StringBuilder("<root><album page=\"").append(page)
                .append("\" totalpage=\"").append(total).append("\">");
        int end = Math.min(c.albums.size(), (page + 1) * ALBUMS_PER_PAGE);
        for (int i = page * ALBUMS_PER_PAGE; i < end; i++) {
            Album a = c.albums.get(i);
            sb.append("<item id=\"").append(esc(a.id)).append("\" name=\"").append(esc(a.name))
                    .append("\" nimage=\"").append(a.photos).append("\"/>");
        }
        sb.append("</album></root>");
        return xml(200, sb.toString());
    }

    private Reply image(String albumId, String indexText, String wText, String hText, String zText) {
        Album a = findAlbum(albumId);
        int index = parse(indexText);
        int w = parse(wText);
        int h = parse(hText);
        int zoom = parse(zText);
        if (a == null || index < 0 || index >= a.photos || w < 1 || h < 1 || w > 2000 || h > 2000
                || zoom < 1) {
            return notFound();
        }
        if (zoom > MAX_ZOOM) {
            return xml(200, "<root><message success=\"0\">Đã phóng to tối đa.</message></root>");
        }
        // the photo is 4:3; at zoom 1 it fits in w x (h - BAR), at zoom z it is z times that
        int boxH = Math.max(1, h - BAR);
        int pw = w;
        int ph = w * 3 / 4;
        if (ph > boxH) {
            ph = boxH;
            pw = boxH * 4 / 3;
        }
        pw = Math.max(1, pw * zoom);
        ph = Math.max(1, ph * zoom);
        return new Reply(200, "image/png", drawPhoto(a, index, pw, ph));
    }

    /** A flat colour per photo, a light grid (so panning shows) and the photo's number drawn big. */
    static byte[] drawPhoto(Album a, int index, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        float hue = ((a.id.hashCode() & 0xff) / 255f + index * 0.17f) % 1f;
        Color bg = Color.getHSBColor(hue, 0.55f, 0.85f);
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        g.setColor(bg.brighter());
        int step = Math.max(8, Math.min(w, h) / 6);
        for (int x = step; x < w; x += step) {
            g.drawLine(x, 0, x, h);
        }
        for (int y = step; y < h; y += step) {
            g.drawLine(0, y, w, y);
        }
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, w - 1, h - 1);
        String number = String.valueOf(index + 1);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, h * 2 / 3)));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(number, (w - fm.stringWidth(number)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(9, h / 16)));
        fm = g.getFontMetrics();
        String label = a.id + " #" + (index + 1) + "  " + w + "x" + h;
        g.drawString(label, 4, fm.getAscent() + 2);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    // ---- helpers ----

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Reply xml(int status, String body) {
        return new Reply(status, "text/xml; charset=utf-8",
                body.getBytes(UTF8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
