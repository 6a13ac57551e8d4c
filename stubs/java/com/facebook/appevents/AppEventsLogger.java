// Stand-in for Facebook's AppEventsLogger, which the host app brings; not shipped in the jar.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "stand-in: activateApp " + context.getPackageName());
    }
}
