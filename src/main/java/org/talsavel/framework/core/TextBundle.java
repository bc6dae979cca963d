package org.talsavel.framework.core;

import java.util.Hashtable;

/**
 * The shared texts the screens show, by key, and the encoding of the server's replies.
 */
public final class TextBundle {
    public static String encoding = "UTF-8";
    /**
     * Only the static block writes to it in this class, so lookups see a fixed set of texts.
     */
    private static Hashtable texts = new Hashtable();

    static {
        texts.put("ERROR", "Có lỗi xảy ra, vui lòng thử lại.");
        texts.put("NET_ERROR", "Lỗi mạng, vui lòng kiểm tra kết nối và thử lại.");
    }

    /**
     * An unknown key is returned as it is.
     */
    public static String get(String key) {
        String text = (String) texts.get(key);
        return text == null ? key : text;
    }
}
