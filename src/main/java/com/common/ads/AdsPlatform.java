package com.common.ads;

import android.app.Activity;

public abstract class AdsPlatform {

    protected Activity contextActivry;
    protected AdsListener listener;

    public AdsPlatform(Activity _context) {
        contextActivry = _context;
    }

    public void setAdsListener(AdsListener _listener) {
        listener = _listener;
    }

    public abstract void preload();

    public abstract boolean show();

    public abstract void destroy();

    public abstract int getAdsType();
}
