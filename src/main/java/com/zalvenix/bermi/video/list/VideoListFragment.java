/*
 * Shows one category's videos in a two-column staggered grid with pull to refresh and endless
 * scrolling. The presenter is built from the category in the fragment arguments and pushes batches
 * into showVideos, which either replaces or appends items. A fresh batch also gets the category's
 * camera prompt after its fifth video when one is configured. Reaching the end asks for the next
 * page, and a pull asks for a fresh first page. Tapping a video opens the player with a window of
 * the loaded list, the category key and the current page.
 */
package com.zalvenix.bermi.video.list;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvp.MvpBasicFragment;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.common.JsonHelper;
import com.zalvenix.bermi.common.ui.EndlessScrollListener;
import com.zalvenix.bermi.common2.AdConfigManager;
import com.zalvenix.bermi.mvvm.model.schema.CategoryCameraPrompt;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoCategory;
import com.zalvenix.bermi.video.BermiVideoActivity;
import com.zalvenix.bermi.video.VideoShareUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends MvpBasicFragment<VideoPresenter> implements VideoView {
    private static final String ARG_CATEGORY = "ARG_CATEGORY";
    private VideoCategory category;
    private RecyclerView videoList;
    private EndlessScrollListener scrollListener;
    private VideoItem.ItemClickListener itemClickListener;

    /**
     * True once the camera prompt sits in the adapter at index 5, which shifts every later video
     * one slot down; each fresh batch resets it.
     */
    private boolean promptShown = false;

    public static VideoListFragment newInstance(VideoCategory category) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY, category);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the listener on the first call and reuses it after that, so every item shares one
     * instance.
     */
    private VideoItem.ItemClickListener createItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new VideoItem.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Converts an adapter position into a video index while the prompt is present:
                    // a tap at 7 reads video 6, and positions up to 5 pass through unchanged.
                    if (promptShown && position > 5) {
                        position--;
                    }

                    Video video = presenter.getVideo(position);
                    List<Video> videos = presenter.getVideos();
                    String openVideoFrom = "explore-" + category.getKey();
                    EventTracker.trackExploreClickVideo(getContext(), video, openVideoFrom);

                    // The pair's first value becomes the player's scroll target, and its second is
                    // serialized to JSON as the player's video list.
                    Pair videoWindow = VideoShareUtils.getVideoWindow(videos, position);
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_VIDEO_LIST",
                            JsonHelper.getInstance().toJson(videoWindow.second));
                    bundle.putInt("ARG_SCROLL_TO", (Integer) videoWindow.first);
                    bundle.putString("ARG_VIDEO_CATEGORY", category.getKey());
                    // This is the model's last successfully loaded batch number, or -1 if none has
                    // loaded yet.
                    bundle.putInt("ARG_PAGE", presenter.getPage());
                    bundle.putString("ARG_OPEN_VIDEO_FROM", openVideoFrom);
                    bundle.putInt("ARG_VIDEO_MODEL", 1);

                    Intent intent = new Intent(getContext(), BermiVideoActivity.class);
                    intent.putExtra("com.zalvenix.bermi.Activity.BUNDLE", bundle);
                    intent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", 0);
                    startActivity(intent);
                }
            };
        }
        return itemClickListener;
    }

    @Override
    public void showVideos(List<Video> videos, boolean isResetNeeded) {
        // A fresh batch replaces everything. Old items are dropped, endless loading is turned back
        // on, and the prompt flag is cleared before the loop may set it again.
        if (isResetNeeded) {
            adapter.clear();
            scrollListener.enable();
            promptShown = false;
        }
        // Raw list because it mixes VideoItem and CameraPromptAdapter entries.
        List items = new ArrayList<>();

        for (Video video : videos) {
            items.add(new VideoItem(video, createItemClickListener()));
            // Checked right after a video is added, so it fires on the fifth. The prompt raises
            // the size to 6, so it cannot fire twice. A fresh batch with fewer than five videos
            // gets no prompt, and appended batches never do.
            if (isResetNeeded && items.size() == 5) {
                // Insert the category's camera prompt after the fifth video
                CategoryCameraPrompt prompt = (CategoryCameraPrompt) AdConfigManager.getInstance()
                        .getCategoryCameraPrompts().get(category.getKey());
                if (prompt != null) {
                    items.add(new CameraPromptAdapter(prompt));
                    promptShown = true;
                }
            }
        }
        adapter.setItems(items, false);

        // An empty batch turns endless loading off, treating it as the end of the list; the next
        // fresh batch turns it back on.
        scrollListener.setEnabled(videos.size() != 0);
        stopRefreshing();
    }

    @Override
    protected void onRefresh() {
        presenter.requestVideos(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every item on return, so heart icons reflect likes changed on other screens.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void afterViewCreated() {
        // Reaching the end requests the next page; the model drops this while another request is
        // still running.
        scrollListener = new EndlessScrollListener(() -> presenter.requestVideos(false));
        videoList.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public VideoPresenter createPresenter() {
        // The category stays null when the arguments lack it, and the presenter then sends no
        // requests.
        if (getArguments() != null && getArguments().get(ARG_CATEGORY) instanceof VideoCategory) {
            category = ((VideoCategory) getArguments().getParcelable(ARG_CATEGORY));
        }
        return new VideoPresenterImpl(category);
    }

    @Override
    protected void initViews(View view) {
        videoList = view.findViewById(R.id.videos);
        videoList.setLayoutManager(createLayoutManager(adapter));
        videoList.setAdapter(adapter);
        // Keeps four off-screen item views cached for reuse when scrolling back.
        videoList.setItemViewCacheSize(4);
    }

    @Override
    protected boolean usesSwipeRefresh() {
        return true;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(ItemAdapter adapter, int orientation) {
        // Both arguments are ignored; the grid is always two columns laid out vertically.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void showError(String error) {
        // A null message, which the model sends on stream errors, becomes the generic
        // fetch-failure string.
        if (error == null) {
            error = getString(R.string.fail_to_fetch_data);
        }
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
        // Endless loading is re-enabled so that scrolling to the end can retry the load.
        scrollListener.setEnabled(true);
        stopRefreshing();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_category;
    }
}
