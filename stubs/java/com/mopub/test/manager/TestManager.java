// Stand-in for the ad test plug-in, which the host app brings; not shipped in the jar.
package com.mopub.test.manager;

import android.content.Context;
import android.util.Log;

public class TestManager {

    private static TestManager instance;

    public static synchronized TestManager getInstance(Context context) {
        if (instance == null) {
            instance = new TestManager();
        }
        return instance;
    }

    public void init() {
        Log.i("TestManager", "stand-in: init");
    }

    public void updateData(int clientId, String ch, String subCh, String infoHost, String paramHost) {
        Log.i("TestManager", "stand-in: updateData " + clientId + " " + ch + " " + subCh);
    }
}
