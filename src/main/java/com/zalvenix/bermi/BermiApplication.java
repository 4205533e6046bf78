package com.zalvenix.bermi;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zalvenix.bermi.common.CacheParamsSupplier;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.cache.PreferenceStore;
import com.zalvenix.bermi.common.cache.VideoPreviewCache;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.util.FileCache;
import com.zalvenix.bermi.common.util.HttpClientProvider;
import com.zalvenix.bermi.retrofit.AcceptLanguageHeaderInterceptor;
import com.zalvenix.bermi.retrofit.ApiAuthInterceptor;
import com.zalvenix.bermi.retrofit.ErrorLogInterceptor;
import com.zalvenix.bermi.retrofit.SessionCookieInterceptor;
import com.zalvenix.bermi.retrofit.SessionExpiredInterceptor;
import com.zalvenix.bermi.retrofit.UserAgentInterceptor;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;
import com.zalvenix.bermi.timing.SessionTimer;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sets up the app's singletons and the one API client. WorkManager is set up on first use from
 * {@link #getWorkManagerConfiguration()}.
 */
public class BermiApplication extends Application implements Configuration.Provider {

    private static BermiApplication instance;

    private BermiServiceApi serviceApi;

    public static BermiApplication getInstance() {
        return instance;
    }

    public static BermiApplication getApp() {
        return instance;
    }

    public BermiServiceApi getServiceApi() {
        return serviceApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AppPreferences.init(getSharedPreferences("bermi_app", Context.MODE_PRIVATE));
        UserSession.getInstance().setPreferences(getSharedPreferences("bermi_user", Context.MODE_PRIVATE));
        PreferenceStore.setPreferences(getSharedPreferences("bermi_store", Context.MODE_PRIVATE));
        // the stored (or a new guest) user, before anything signs in: saveUser keeps its device id
        UserSession.getInstance().getUser();

        // The HTTP cache lives in FileCache's folder, so FileCache comes first.
        FileCache.init(this);
        HttpClientProvider.init(this);
        VideoPreviewCache.init(this);

        SessionTimer.getInstance().start();

        createNotificationChannels();

        // image loading (the app's drawee views) and the trackers' SDK
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(
                        new CacheParamsSupplier((ActivityManager) getSystemService(ACTIVITY_SERVICE)))
                .build());
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        FacebookSdk.sdkInitialize(this);

        serviceApi = new Retrofit.Builder()
                .baseUrl(getString(R.string.api_base_url))
                .client(HttpClientProvider.buildClient(this,
                        new UserAgentInterceptor(),
                        new AcceptLanguageHeaderInterceptor(),
                        new ApiAuthInterceptor(),
                        new SessionCookieInterceptor(),
                        new SessionExpiredInterceptor(),
                        new ErrorLogInterceptor()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(BermiServiceApi.class);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * MediaUploadService shows its progress on the "media_upload" channel.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("media_upload",
                    getString(R.string.media_upload_channel_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
