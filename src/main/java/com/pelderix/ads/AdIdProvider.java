/*
 * Reads the advertising ID from the Google Play services identifier service on a worker thread.
 * fetchAdInfo checks the calling thread and the Play Store package, then binds with an
 * AdServiceConnection and blocks until the binder arrives. It wraps that binder in
 * AdIdServiceProxy, makes two raw binder transactions and packs the results into AdInfo2. A
 * main-thread call, a missing package, a refused bind and any remote error all yield null rather
 * than an exception.
 */
package com.pelderix.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public class AdIdProvider {

    // Binds to the Google Play services advertising ID service and reads the ID; must run off the main thread.
    public static AdInfo2 fetchAdInfo(final Context context) {
        // Checked first because awaitBinder blocks, and connection callbacks are normally
        // delivered on the main thread, so waiting there would never return.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AdLog.log("getAdvertisingIdInfo Cannot be called from the main thread");
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            // The returned info is discarded; only the NameNotFoundException thrown when the Play
            // Store package is absent matters, and the outer catch turns it into null.
            pm.getPackageInfo("com.android.vending", 0);

            AdServiceConnection connection = new AdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                // A refused bind returns here, before the try whose finally calls unbindService.
                return null;
            }
            try {
                // Waits with no timeout until onServiceConnected supplies the binder.
                AdIdServiceProxy service = new AdIdServiceProxy(
                        connection.awaitBinder());
                return new AdInfo2(service.getId(),
                        service.checkLimitFlag(true));
            } catch (Exception e) {
                return null;
            } finally {
                // Runs on success and on any exception from waiting or from the transactions, so
                // the binding is released before every return after a successful bind.
                context.unbindService(connection);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hands the binder from the connection callback to the thread blocked in fetchAdInfo through a
     * queue that holds one element.
     */
    private static final class AdServiceConnection implements ServiceConnection {
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        /**
         * Set by the first awaitBinder call, so a second call throws IllegalStateException instead
         * of waiting on a queue already drained.
         */
        boolean bound = false;

        // Blocks until the service is connected; may only be called once.
        public IBinder awaitBinder() throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            }
            this.bound = true;
            return this.binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks while the single slot is full, which happens if the service connects
                // again before the first binder was taken.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    // Minimal binder proxy for IAdvertisingIdService.
    private static final class AdIdServiceProxy implements IInterface {
        private IBinder binder;

        public AdIdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Flags 0 make this a synchronous call; readException then rethrows any exception
                // the service reported, before the string is read.
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                String readString = reply.readString();
                reply.recycle();
                data.recycle();
                return readString;
            } catch (Throwable th) {
                // Both parcels are recycled on the failure path too, then the original throwable
                // is rethrown unchanged.
                reply.recycle();
                data.recycle();
                throw th;
            }
        }

        public boolean checkLimitFlag(boolean isCheck) throws RemoteException {
            boolean z;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                int flag = isCheck ? 1 : 0;
                data.writeInt(flag);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero integer in the reply counts as true.
                z = reply.readInt() != 0;
                reply.recycle();
                data.recycle();
                return z;
            } catch (Throwable th) {
                reply.recycle();
                data.recycle();
                throw th;
            }
        }
    }

    public static final class AdInfo2 {
        private final String id;
        private final boolean limitAdTracking;

        AdInfo2(String id2, boolean limitAdTracking2) {
            this.id = id2;
            this.limitAdTracking = limitAdTracking2;
        }

        public String getId() {
            return this.id;
        }
    }
}
