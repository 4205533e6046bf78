/*
 * Hosts one video screen and picks its first fragment from the launching intent: the swipeable
 * video feed or a trending list. initViews finds the back button and progress bar and registers a
 * one-shot layout listener that later ties the progress bar to loading events of the shown
 * fragment. That subscription goes into disposables, which is created before super.onCreate and
 * disposed in onDestroy. createInitialFragment resolves the page number and createPage shows the
 * back button only for the feed. The BermiVideoView and TrendingView callbacks are empty, and
 * handleBackPressed always returns true.
 */
package com.zalvenix.bermi.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentHostActivity;
import com.zalvenix.bermi.common.view.BermiVideoLoadingProgressBar;
import com.zalvenix.bermi.video.trending.TrendingFragment;
import com.zalvenix.bermi.video.trending.TrendingView;

import io.reactivex.disposables.CompositeDisposable;

public class BermiVideoActivity extends FragmentHostActivity
        implements BermiVideoView, TrendingView {

    ImageView backButton;
    BermiVideoLoadingProgressBar progressBar;
    CompositeDisposable disposables;

    /**
     * True only when the intent carries the nested bundle extra and the page extra is 0 or absent
     * (absent reads as 0); PlaybackLayoutListener skips the loading subscription in that case.
     * Example: nested bundle present with page 1 gives false.
     */
    final boolean hasBundleArgs() {
        return (getIntent() != null
                && getIntent().getBundleExtra("com.zalvenix.bermi.Activity.BUNDLE") != null
                && getIntent().getIntExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0)
                == 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bermi_video;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        progressBar =
                (BermiVideoLoadingProgressBar) findViewById(R.id.video_progress_bar);
        // The listener unregisters itself after its first callback, so it subscribes at most once
        // per activity instance.
        backButton.getViewTreeObserver().addOnGlobalLayoutListener(new PlaybackLayoutListener(this));
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener((view) -> {
            finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the field is already set when PlaybackLayoutListener
        // adds its subscription.
        disposables = new CompositeDisposable();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after dispose() so that a second onDestroy does nothing.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    @Override
    public BaseFragment createInitialFragment(Bundle savedInstanceState) {
        // Fallback when there is no nested bundle: the intent's whole extras bundle, which may
        // itself be null, is passed to the fragment instead.
        Bundle defaultBundle = getIntent().getExtras();
        Bundle bundle = getIntent().getBundleExtra("com.zalvenix.bermi.Activity.BUNDLE") != null
                ? getIntent().getBundleExtra("com.zalvenix.bermi.Activity.BUNDLE") : defaultBundle;
        int position;
        if (getIntent() != null) {
            // Screens opened through launchActivity carry the page inside the nested bundle.
            position = getIntent().getIntExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE",
                    bundle != null ? bundle.getInt("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0) : 0);
        } else {
            position = 1;
        }
        return createPage(position, bundle);
    }

    private BaseFragment createPage(int position, Bundle bundle) {
        // Any page other than 1, including the default 0, opens the trending list with the
        // category taken from ARG_VIDEO_CATEGORY, or "" when the bundle is null.
        if (position != 1) {
            backButton.setVisibility(View.GONE);
            return TrendingFragment.newInstance(bundle,
                    bundle != null ? bundle.getString("ARG_VIDEO_CATEGORY", "") : "");
        }
        backButton.setVisibility(View.VISIBLE);
        return VideoFragment.newInstance(bundle);
    }

    @Override
    public void onPageReady() {

    }

    @Override
    public void onPageChanged(int index) {

    }

    @Override
    public void onStateChanged(Boolean e) {

    }

    @Override
    public boolean handleBackPressed() {
        return true;
    }
}
