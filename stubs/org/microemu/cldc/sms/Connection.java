/*
 * Stand-in for the phone's SMS (JSR 120 Wireless Messaging), which the emulator cannot send.
 *
 * MicroEmulator opens "sms://..." by instantiating org.microemu.cldc.sms.Connection and calling
 * open(url) (org.microemu.cldc.ClosedConnection). The class of this name in
 * microemu-jsr-120-2.0.3.jar returns null; this one, put on the emulator's classpath ahead of that
 * jar, returns a working MessageConnection. send() records each message in the phone's outbox:
 * the address and the text, one line each, appended (UTF-8) to the file named by the system
 * property mpix.sms.outbox, and printed to stdout. Receiving is not supported.
 * Java 8 syntax: Maven compiles this file as a test source with -source 8.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

@SuppressWarnings("deprecation")
public class Connection implements MessageConnection, org.microemu.cldc.ClosedConnection {

    /** The system property naming the outbox file. */
    public static final String OUTBOX_PROPERTY = "mpix.sms.outbox";

    private String url;
    private boolean closed;

    public Connection() {
    }

    /** Called by the emulator's Connector with the whole URL, e.g. "sms://8577". */
    public javax.microedition.io.Connection open(String name) throws IOException {
        if (name == null || !name.startsWith("sms://")) {
            throw new IllegalArgumentException("not an sms URL: " + name);
        }
        Connection c = new Connection();
        c.url = name;
        return c;
    }

    public Message newMessage(String type) {
        // a client connection addresses its messages to its own URL
        return newMessage(type, url);
    }

    public Message newMessage(String type, String address) {
        if (TEXT_MESSAGE.equals(type)) {
            Text m = new Text();
            m.setAddress(address);
            return m;
        }
        if (BINARY_MESSAGE.equals(type)) {
            // Unlike JSR 120, which defines binary messages, this stub rejects them.
            throw new IllegalArgumentException("binary messages are not supported here");
        }
        throw new IllegalArgumentException("unknown message type: " + type);
    }

    public int numberOfSegments(Message m) {
        if (!(m instanceof TextMessage)) {
            return 0;
        }
        String text = ((TextMessage) m).getPayloadText();
        int length = text == null ? 0 : text.length();
        // Length alone decides here: 160 characters fit one segment, and 161 need two of 153. Text
        // outside the GSM alphabet gets no smaller limit, unlike on a phone.
        return length <= 160 ? 1 : (length + 152) / 153;
    }

    public Message receive() throws IOException, InterruptedIOException {
        // In JSR 120, receive() blocks until a message arrives; this stub always throws.
        throw new IOException("receiving SMS is not supported here");
    }

    public void send(Message m) throws IOException, InterruptedIOException {
        if (closed) {
            throw new IOException("connection closed");
        }
        if (m == null) {
            throw new NullPointerException("message");
        }
        if (!(m instanceof TextMessage)) {
            throw new IllegalArgumentException("only text messages are supported here");
        }
        String address = m.getAddress();
        if (address == null) {
            throw new IllegalArgumentException("message has no address");
        }
        String text = ((TextMessage) m).getPayloadText();
        if (text == null) {
            text = "";
        }
        if (m instanceof Text) {
            ((Text) m).timestamp = new Date();
        }
        // one line each: the address, then the text (line breaks in it are written as spaces)
        String record = address + "\n" + text.replace('\r', ' ').replace('\n', ' ') + "\n";
        String outbox = System.getProperty(OUTBOX_PROPERTY);
        if (outbox != null && outbox.length() > 0) {
            synchronized (Connection.class) {
                Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
                try {
                    w.write(record);
                } finally {
                    w.close();
                }
            }
        }
        System.out.println("SMS sent to " + address + ": " + text);
    }

    public void setMessageListener(MessageListener l) throws IOException {
        if (l != null) {
            throw new IOException("receiving SMS is not supported here");
        }
    }

    public void close() throws IOException {
        closed = true;
    }

    /** A text message. */
    static class Text implements TextMessage {
        private String address;
        private String payload;
        Date timestamp;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String text) {
            this.payload = text;
        }
    }
}
