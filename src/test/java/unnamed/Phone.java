package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.microemu.app.Headless;
import org.talsavel.framework.core.GameEngine;

/**
 * The phone of a test JVM (one per JVM, surefire forks one per class): the content server
 * stand-in on a free loopback port as the HTTP proxy, the SMS outbox, and mPix started by
 * MicroEmulator's headless runtime on the system class loader; plus key taps, waits and looks at
 * private state.
 */
final class Phone {
    static File outbox;
    private static Object server;
    private static final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();

    /**
     * Once per JVM: a second call returns at once, so every test class can call it.
     */
    static synchronized void boot() throws Exception {
        if (server != null) {
            return;
        }
        // Loaded by name from the test class path. Its start takes a port (0 for a free one), the
        // stub data folder and a log stream.
        Class<?> cs = Class.forName("ContentServer");
        Method start = cs.getMethod("start", int.class, File.class, java.io.PrintStream.class);
        // Each answered request is logged here, and lastRequest reads the log.
        server = start.invoke(null, 0, new File("stubs/data"), new java.io.PrintStream(log, true, "UTF-8"));
        // All HTTP from the MIDlet goes through this server as its proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cs.getMethod("getPort").invoke(server)));
        outbox = File.createTempFile("outbox", ".txt");
        outbox.deleteOnExit();
        // Sent SMS messages land in this file, which outbox() reads.
        System.setProperty("mpix.sms.outbox", outbox.getPath());
        // Memory record stores start empty on each run; the 240x320 size is the one the image
        // requests carry.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
            "--resizableDevice", "240", "320", "com.talsavel.mpix.MPix"});
    }

    /** The server's customer codes given so far. */
    @SuppressWarnings("unchecked")
    static java.util.Set<String> givenCodes() throws Exception {
        return (java.util.Set<String>) server.getClass().getMethod("getGivenCodes").invoke(server);
    }

    /** The path of the last request the server answered. */
    static String lastRequest() {
        // The path is the second word of the last log line; this throws if nothing has been logged
        // yet.
        String[] lines = new String(log.toByteArray(), StandardCharsets.UTF_8).split("\n");
        return lines[lines.length - 1].split(" ")[1];
    }

    static List<String> outbox() {
        try {
            return Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A key tap: the press, then the release that lets the same key be pressed again. */
    static void press(int key) {
        GameEngine.getInstance().queueKeyPress(key);
        GameEngine.getInstance().queueKeyRelease(key);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 10 seconds, polling every 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause();
        }
    }

    /** Waits until actual gives expected; fails with the last value it gave. */
    static void expect(Object expected, Supplier<?> actual) {
        long end = System.currentTimeMillis() + 10000;
        // expected.equals is called, so expected must not be null.
        for (Object now = actual.get(); !expected.equals(now); now = actual.get()) {
            if (System.currentTimeMillis() > end) {
                // After the deadline, assertEquals fails showing both values.
                assertEquals(expected, now);
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt ends the wait as an error instead of polling on.
            throw new IllegalStateException(e);
        }
    }

    static Object screen() {
        // Read from the engine's private field, not from the display.
        return get(GameEngine.getInstance(), "currentScreen");
    }

    /** Waits until a screen of that type is shown and returns it. */
    static <T> T await(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()));
        return type.cast(screen());
    }

    /** A private field of o, declared in its class or a superclass. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        // Walks up the superclasses, so fields declared in BaseScreen are found from any screen.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares a field of that name.
        throw new IllegalArgumentException(name);
    }

    /** The header text of a screen. */
    static String title(BaseScreen s) {
        return get(s, "message");
    }

    /** The rows a list screen shows. */
    static List<String> rows(ListScreen s) {
        List<String> rows = new ArrayList<String>();
        for (Object item : s.listView.items.toVector()) {
            rows.add((String) get(item, "text"));
        }
        return rows;
    }

    /** The text a panel shows: its wrapped lines joined again, without the bold marks. */
    static String text(PopupPanel p) {
        StringBuilder sb = new StringBuilder();
        for (Object line : ((Vector<?>) get(p, "items")).toArray()) {
            // A "#" line is left out and a leading "$" removed. Lines join with nothing between,
            // since wrapped lines keep their space or newline.
            if (line instanceof String && !"#".equals(line)) {
                sb.append(((String) line).startsWith("$") ? ((String) line).substring(1) : line);
            }
        }
        return sb.toString();
    }

    /** The text of the popup a screen shows, or null. */
    static String popup(BaseScreen s) {
        PopupPanel p = s.popup;
        // Null while no popup is open, even if a closed panel is still held.
        return s.popupOpen && p != null ? text(p) : null;
    }
}
