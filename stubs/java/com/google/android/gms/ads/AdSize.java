/*
 * Stand-in for the ad service's ad sizes (not the real Google Mobile Ads library): the size of a
 * standard banner in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * The size can be read only inside this package, whereas the library's AdSize gives getWidth
     * and getHeight.
     */
    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
