/*
 * Describes one app wall row: its type plus either a single ad for big and medium rows or a
 * growing list for small rows, while a header row carries neither.
 */
package com.android.library.adfamily.e;

import com.android.library.adfamily.nativead.NativeAd2;

import java.util.ArrayList;

public class AppWallRow {

    private RowType type;
    private NativeAd2 item;
    private ArrayList<NativeAd2> items = new ArrayList<NativeAd2>();

    public AppWallRow(RowType type) {
        this.type = type;
    }

    public AppWallRow(RowType type, NativeAd2 item) {
        this.item = item;
        this.type = type;
    }

    public void addItem(NativeAd2 item) {
        items.add(item);
    }

    public NativeAd2 getItem() {
        return item;
    }

    /**
     * Returns the live list, whose size the adapter reads to decide when a small row is full.
     */
    public ArrayList<NativeAd2> getItems() {
        return items;
    }

    public RowType getType() {
        return type;
    }

    public enum RowType {HEADER, BIG_ITEM, MEDIUM_ITEM, SMALL_ITEM}

}
