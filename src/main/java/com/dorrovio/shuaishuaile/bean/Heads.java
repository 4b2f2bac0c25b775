/*
 * Pairs a Bitmap with an int length in one mutable holder; the constructor sets both, and each
 * setter replaces one value without checking or changing the other, so the two can drift apart.
 */
package com.dorrovio.shuaishuaile.bean;

import android.graphics.Bitmap;

public class Heads {

    private Bitmap head;
    private int bitmapLength;

    public Heads(Bitmap head, int bitmapLength) {
        this.head = head;
        this.bitmapLength = bitmapLength;
    }

    public Bitmap getHead() {
        return head;
    }

    public void setHead(Bitmap head) {
        this.head = head;
    }

    public int getBitmapLength() {
        return bitmapLength;
    }

    public void setBitmapLength(int bitmapLength) {
        this.bitmapLength = bitmapLength;
    }
}
