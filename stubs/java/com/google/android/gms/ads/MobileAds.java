// Stand-in for AdMob's MobileAds, which the host app brings; not shipped in the jar.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "stand-in: initialize " + applicationId);
    }
}
