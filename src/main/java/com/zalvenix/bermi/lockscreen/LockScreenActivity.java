/*
 * Full-screen activity shown over the keyguard that displays a clock and a horizontal strip of
 * video covers fetched through a bound service. Its vertical list holds two items: position 0 is
 * the LockScreenAdapter page that every update payload targets, and position 1 is a container
 * below it. Scrolling away from position 0 finishes the activity. Videos load once the service is
 * bound and the screen is on, from either onStart or the connection callback, while the loading
 * flag stops overlapping requests. A tap on a cover or on settings opens the main activity through
 * a deep link and finishes this screen.
 */
package com.zalvenix.bermi.lockscreen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.services.LockScreenService;
import com.zalvenix.bermi.setting.SettingActivity;
import com.zalvenix.bermi.video.PageSnapHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LockScreenActivity extends AppCompatActivity
                                implements VideoCoverAdapter.VideoCoverListener,
                                           ReloadVideoAdapter.ReloadListener {
  // Views
  private RecyclerView recyclerView;

  /**
   * Package-visible so TimeTickReceiver and LockScreenScrollListener can post payloads to position
   * 0.
   */
  ItemAdapter adapter;
  /**
   * Set by LockScreenServiceConnection once bound; while it is null, loadVideos does nothing.
   */
  LockScreenService.LocalBinder service;

  /**
   * True while a request is in flight; it is reset on both success and failure so a later reload
   * can run.
   */
  private boolean loading;
  /**
   * Both objects are created with the activity, so onDestroy has non-null references to release.
   */
  private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);
  private ServiceConnection serviceConnection = new LockScreenServiceConnection(this);

  @SuppressLint("CheckResult") final void loadVideos() {
    // Returns early when unbound; LockScreenServiceConnection calls this again after binding.
    if (service == null || loading) return;
    loading = true;
    service.getVideos()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<BaseResponse<List<Video>>>) response -> {
          loading = false;
          updateVideos(response.data);
        }, (Consumer<Throwable>) throwable -> {
          loading = false;
          // A failure pushes an empty list, which makes the cover strip swap its spinner for the
          // reload icon.
          updateVideos(new ArrayList<>());
          CrashLogger.logException(throwable);
        });
  }

  final boolean isScreenOn() {
    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    // isInteractive replaces the deprecated isScreenOn from API level 20 onward.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
        ? pm.isInteractive()
        : pm.isScreenOn();
  }

  final void closeActivity() {
    finish();
  }

  @Override public void onSettingsClick() {
    EventTracker.trackClickLockScreenSetting(this);
    // The deep link opens WelcomeActivity on the home tab and queues SettingActivity after it.
    DeepLinkTarget.Builder targetBuilder = DeepLinkTarget.Builder.create();
    targetBuilder.setTab(MainTabLayout.TabType.HOME);
    targetBuilder.setActivity(WelcomeActivity.class);
    targetBuilder.addToSequence(SettingActivity.class);
    launchDeepLink(targetBuilder.build());
  }

  protected void initViews() {
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    adapter = new ItemAdapter();
    recyclerView.setAdapter(adapter);

    LinearLayoutManager layoutManager =
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);

    PageSnapHelper pageSnapHelper = new PageSnapHelper(recyclerView, 80, true, null);
    pageSnapHelper.attachToRecyclerView(recyclerView);

    // Insertion order fixes the positions: this item is position 0, the one that updateVideos, the
    // scroll listener and the time receiver all address.
    adapter.addItem(new LockScreenAdapter(this, this));
    adapter.addItem(new LockScreenContainer());
  }

  protected void initScrollListener() {
    recyclerView.addOnScrollListener(new LockScreenScrollListener(this));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);

    // Set screen flags
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    // From API level 27, setShowWhenLocked replaces the deprecated FLAG_SHOW_WHEN_LOCKED window
    // flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      setShowWhenLocked(true);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    setContentView(R.layout.activity_lock_screen);

    // Init UI
    initViews();
    // Must follow initViews, which creates recyclerView.
    initScrollListener();

    // Listen to time ticks to refresh the clock
    IntentFilter screenOnOffFilter = new IntentFilter();
    screenOnOffFilter.addAction(Intent.ACTION_TIME_TICK);
    // ACTION_TIME_TICK reaches only receivers registered at runtime, so it is registered here and
    // released in onDestroy.
    registerReceiver(timeTickReceiver, screenOnOffFilter);

    // Bind to lockscreen service
    Intent lockScreenIntent = new Intent(this, LockScreenService.class);
    // BIND_AUTO_CREATE creates the service if needed; videos are loaded from onServiceConnected,
    // not here.
    bindService(lockScreenIntent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  @Override public void onDestroy() {
    super.onDestroy();

    if (timeTickReceiver != null) unregisterReceiver(timeTickReceiver);
    if (serviceConnection != null) unbindService(serviceConnection);
  }

  @Override public void onBackPressed() {
    // Back navigation is disabled on the lock screen
  }

  @Override protected void onStart() {
    super.onStart();
    // If binding has not finished yet, loadVideos returns early and the connection callback loads
    // instead.
    if (isScreenOn()) {
      EventTracker.trackLockScreenVisibleToUser(this);
      loadVideos();
    }
  }

  @Override public void onReload() {
    loadVideos();
  }

  /**
   * The payload goes to position 0 and is applied by LockScreenAdapter.bindVideos without a full
   * rebind.
   */
  private void updateVideos(List<Video> serverVideos) {
    LockScreenAdapter.UpdatePayload payload =
        new LockScreenAdapter.UpdatePayload(LockScreenAdapter.UpdatePayload.UPDATE_VIDEOS);
    payload.videos = serverVideos;
    adapter.notifyItemChanged(0, payload);
  }

  @Override public void onVideoClick(Video video) {
    EventTracker.trackClickLockScreenVideo(this, video);

    DeepLinkTarget.Builder targetBuilder = DeepLinkTarget.Builder.create();
    targetBuilder.setTab(MainTabLayout.TabType.HOME);
    targetBuilder.setActivity(WelcomeActivity.class);
    DeepLinkTarget target = targetBuilder.build();
    // The video id travels in the extras under ARG_FIRST_VIDEO_ID for the opened activity.
    target.extras.putSerializable("ARG_FIRST_VIDEO_ID", video.id);
    launchDeepLink(target);
  }

  private void launchDeepLink(DeepLinkTarget target) {
    Intent intent = new Intent(this, target.activityClass);
    // setFlags replaces all flags, so it must come before addFlags or NEW_TASK and CLEAR_TOP would
    // be lost.
    intent.setFlags(target.flags);
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("deep_link_data", target.extras);
    startActivity(intent);
    // Finishes the lock screen after the hand-off so it does not stay behind the launched
    // activity.
    finish();
  }
}
