/*
 * Base for ad providers: it keeps the hosting activity and one listener, and declares the preload,
 * show, destroy and type operations that subclasses supply.
 */
package com.common.ads;

import android.app.Activity;

public abstract class AdsPlatform {

    protected Activity contextActivity;
    protected AdsListener listener;

    public AdsPlatform(Activity _context) {
        contextActivity = _context;
    }

    public void setAdsListener(AdsListener _listener) {
        listener = _listener;
    }

    public abstract void preload();

    public abstract boolean show();

    public abstract void destroy();

    public abstract int getAdsType();
}
