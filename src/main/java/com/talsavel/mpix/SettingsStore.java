/*
 * Keeps the user's name and phone in memory and in a record store named "mpix", plus a price held
 * only in memory. load reads the records through readRecords, taking the first as the name and the
 * second as the phone. save rebuilds the store from scratch, writing name then phone as its first
 * two records.
 */
package com.talsavel.mpix;

import javax.microedition.rms.RecordStore;

import unnamed.ByteStrings;
import unnamed.Price;

public final class SettingsStore {
    private static SettingsStore instance;
    private String name = "";
    private String phone = "";
    private Price price;

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * A missing or unreadable store, or one holding fewer than two records, leaves both fields
     * empty.
     */
    public final void load() {
        byte[][] data = readRecords();
        if (data == null || data.length < 2) {
            this.name = "";
            this.phone = "";
            return;
        }
        this.name = ByteStrings.decode(data[0]);
        this.phone = ByteStrings.decode(data[1]);
    }

    public final String getName() {
        return this.name.trim();
    }

    /**
     * Reads every record in id order; record ids start at 1, so index i holds id i + 1. Opening
     * with create set to false makes a missing store throw and end here with null.
     */
    private static byte[][] readRecords() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("mpix", false);
            byte[][] res = new byte[store.getNumRecords()][];
            for (int i = 0; i < res.length; i++) {
                res[i] = store.getRecord(i + 1);
            }
            return res;
        } catch (Exception e2) {
            // unreadable store: drop it so it gets rebuilt on the next save
            try {
                RecordStore.deleteRecordStore("mpix");
            } catch (Exception e3) {
            }
            return null;
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e4) {
                }
            }
        }
    }

    /**
     * Stores the values in memory even if writing fails. The name is trimmed only in the written
     * copy, and getBytes uses the platform's default encoding.
     */
    public final void save(String name, String phone) {
        this.name = name;
        this.phone = phone;
        RecordStore store = null;
        try {
        	 byte[][] data = new byte[][]{this.name.trim().getBytes(), this.phone.getBytes()};
        	// Deleting first drops the old records so the new ones get ids 1 and 2.
        	try {
                RecordStore.deleteRecordStore("mpix");
            } catch (Exception e) {
                e.printStackTrace();
            }
            store = RecordStore.openRecordStore("mpix", true);
            for (int i = 0; i < data.length; i++) {
                store.addRecord(data[i], 0, data[i].length);
            }
        } catch (Exception e2) {
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception e3) {
                }
            }
        }
    }

    public final Price getPrice() {
        return this.price;
    }

    public final void setPrice(Price price) {
        this.price = price;
    }
}
