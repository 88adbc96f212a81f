/*
 * Static helpers: a shared log tag, a check for large screens, and a reader for application
 * meta-data values.
 */
package com.common.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

public class AdsUitl {
    public static String adTag = "AdCommon";

    /**
     * The size bits of screenLayout are masked and compared by order, so both large and xlarge
     * screens return true.
     */
    public static boolean isTable(Context mContext) {
        return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    public static String getMetaData(Context context, String key) {
        String ret = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // metaData is null when the manifest declares no meta-data at all
            if (bundle != null) {
                Object obj = bundle.get(key);
                if (obj != null) ret = obj.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Null comes back when the package lookup fails, no meta-data exists, or the key is
        // absent; other values come back as their toString form.
        return ret;
    }
}
