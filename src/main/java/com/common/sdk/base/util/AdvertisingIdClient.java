/*
 * Reads the advertising id and the limit-tracking flag by binding to the advertising-id service of
 * the Google Play services package and calling it with raw Binder transactions.
 * getAdvertisingIdInfo checks that the package exists, binds, and waits up to 10 s on a one-slot
 * queue for the connection callback. It then makes two calls through transact and unbinds in a
 * finally block. Called on the main thread, it waits out the full 10 s, because onServiceConnected
 * is delivered on that thread.
 */
package com.common.sdk.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asks Google Play services' advertising-id service on the device. Throws where the device has
 * none, or when it does not answer; callers then send no id.
 */
public class AdvertisingIdClient {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String INTERFACE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static final class AdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Throws PackageManager.NameNotFoundException when the package is absent, before any bind
        // is tried.
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);

        // With capacity one, offer keeps the first binder and drops any later reconnection instead
        // of blocking the callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage(GMS_PACKAGE);
        // When bindService returns false nothing is bound, so this check comes before the try
        // whose finally unbinds.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("advertising id service not found");
        }
        try {
            // poll returns null after 10 s without a connection, which turns into the IOException
            // below.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("advertising id service did not connect");
            }
            // The reply to the first call is read as the id string; the reply to the second is
            // read as an int, where any non-zero value means tracking is limited.
            Parcel idReply = transact(binder, 1, false);
            Parcel limitReply = transact(binder, 2, true);
            try {
                return new AdInfo(idReply.readString(), limitReply.readInt() != 0);
            } finally {
                // Both replies are recycled here because transact returns them unrecycled.
                idReply.recycle();
                limitReply.recycle();
            }
        } finally {
            // In a finally block so that a timeout or a failed transaction still releases the
            // binding.
            context.unbindService(connection);
        }
    }

    /**
     * Calls one method of the service; the caller reads and recycles the reply.
     */
    private static Parcel transact(IBinder binder, int code, boolean withFlag) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE);
            if (withFlag) {
                data.writeInt(1);
            }
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the service wrote into the reply, so a failed remote call
            // surfaces as an exception here and not as a wrong value.
            reply.readException();
            return reply;
        } finally {
            // Only the request parcel is recycled; the reply belongs to the caller.
            data.recycle();
        }
    }
}
