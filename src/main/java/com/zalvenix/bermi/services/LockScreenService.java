package com.zalvenix.bermi.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.lockscreen.LockScreenActivity;
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.GetVideosRequest;
import com.zalvenix.bermi.retrofit.schema.Video;

import java.util.List;

import io.reactivex.Observable;

/**
 * The lock-screen feed's service, started by LockScreenServiceHelper (as a foreground service from
 * Android O on): while it runs, each time the screen goes off it opens LockScreenActivity over the
 * keyguard, and the activity binds to it for the videos to show.
 */
public class LockScreenService extends Service {

    private static final String CHANNEL = "lock_screen";

    private final LocalBinder binder = new LocalBinder();

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lockScreen = new Intent(context, LockScreenActivity.class);
            lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockScreen);
        }
    };

    /**
     * What LockScreenActivity reaches once bound.
     */
    public class LocalBinder extends Binder {

        /**
         * The first page of the feed for this device's user. A refused answer comes as an error,
         * as the app's data layer gives it, so the lock screen offers a reload.
         */
        public Observable<BaseResponse<List<Video>>> getVideos() {
            return BermiApplication.getInstance().getServiceApi().getVideos(new GetVideosRequest()
                    .setUserHash(UserSession.getInstance().getUserHash())
                    .setBatchNumber(0))
                    .flatMap(response -> response.status
                            ? Observable.just(response)
                            : Observable.<BaseResponse<List<Video>>>error(new RemoteApiException(response.error)));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL, getString(R.string.lock_screen_channel_name), NotificationManager.IMPORTANCE_MIN));
        }
        startForeground(998, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(getString(R.string.lock_screen_running))
                .setOngoing(true)
                .build());
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }
}
