// Stand-in for the ad service's banner view: a plain empty View that keeps the size and the last
// request it is given and ignores the unit id. It fetches and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Can be called again here, while the real AdView throws IllegalStateException once its size
     * is set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public AdRequest getRequest() {
        return request;
    }
}
