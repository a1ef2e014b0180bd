// Stand-in for the ad service's banner sizes: only BANNER, which names the size and holds nothing.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no width or height, unlike the real 320x50 dp BANNER.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
