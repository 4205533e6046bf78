/*
 * A video picker built on the Boxing picker fragment: it loads device media into a three-column
 * grid, plays the tapped item in a square preview above it, and sends a clip of allowed length on
 * to VideoTrimmerFragment. The layout scrolls as a coordinator: toolbar plus preview form a header
 * that collapses to toolbar height, and onExpandChanged animates the grid's height to match.
 * selectedMedia ties together the grid tap, replay on resume and the select button. Storage
 * permission results either start loading or show a notice that leads to app settings, and
 * openTrimmer lets a saved trimmer draft go straight to the editor.
 */
package com.zalvenix.bermi.photopicker;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bilibili.boxing.AbsBoxingViewFragment;
import com.bilibili.boxing.Boxing;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.mvvm.common.media.MediaInfo;
import com.zalvenix.bermi.mvvm.common.media.TrimmerDraft;
import com.zalvenix.bermi.mvvm.common.views.ProcessingProgressBar;
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity;
import com.zalvenix.bermi.mvvm.pages.trimmer.VideoTrimmerFragment;
import com.zalvenix.bermi.photopicker.views.CoordinatorLinearLayout;
import com.zalvenix.bermi.photopicker.views.CoordinatorRecyclerView;
import com.zalvenix.bermi.photopicker.views.PhotoPickerAdapter;
import com.zalvenix.bermi.photopicker.views.PhotoPickerGridLayoutManager;
import com.zalvenix.bermi.photopicker.views.PhotoPickerPreviewVideoView;
import com.zalvenix.bermi.photopicker.views.ScrollStateListener;
import com.zalvenix.bermi.webactivities.WebViewActivity;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends AbsBoxingViewFragment
        implements ScrollStateListener {

    private static final String TAG = "PhotoPickerFragment";

    CoordinatorRecyclerView recyclerView;
    PhotoPickerAdapter photoAdapter;
    LinearLayout videoIntroLayout;

    private Toolbar toolbar;
    private CoordinatorLinearLayout parentLayout;
    private PhotoPickerPreviewVideoView videoView;
    private TextView learnMoreLink;
    private Button selectVideoButton;
    private ProcessingProgressBar processingBar;
    private ViewGroup permissionNotice;
    private TextView turnOnButton;

    /**
     * The media currently previewed; null until the first grid tap, and the select button does
     * nothing while it is null.
     */
    private BaseMedia selectedMedia;

    /**
     * Header heights in pixels, set in setupLayoutSizes: collapsed is the 56 dp toolbar, expanded
     * adds a square preview as wide as the screen.
     */
    private int expandedHeight;
    private int collapsedHeight;


    @Override
    public void startLoading() {
        // Loads the media and album lists through the base class; medias arrive in showMedia.
        loadMedias();
        loadAlbum();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Boxing hands the picked result to this callback, and the host activity returns it with
        // RESULT_OK and closes.
        Boxing.get().setupFragment(this, ( data, selectedFiles ) -> {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_picker, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which plays selectedMedia again, so the preview does not run while
        // the fragment is paused.
        videoView.stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (selectedMedia != null) {
            playVideo(selectedMedia);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // find views
        toolbar = view.findViewById(R.id.tool_bar);
        parentLayout = view.findViewById(R.id.parent_layout);
        recyclerView = view.findViewById(R.id.photo_recycler_view);
        videoView = view.findViewById(R.id.video_view);
        videoIntroLayout = view.findViewById(R.id.video_upload_intro);
        learnMoreLink = view.findViewById(R.id.learn_more_link);
        selectVideoButton = view.findViewById(R.id.select_video_button);
        processingBar = view.findViewById(R.id.processing_overlay);
        permissionNotice = view.findViewById(R.id.permission_notice);
        turnOnButton = view.findViewById(R.id.turn_on);

        // click listener for learn more link
        learnMoreLink.setOnClickListener(v -> {
            EventTracker.trackClickAccountContentGuidelines( getContext() );

            // Opens the content guidelines page in the in-app web view, with url and title carried
            // inside the activity bundle extra.
            Intent contentGuidelines = new Intent( getContext(), WebViewActivity.class );
            Bundle args = new Bundle();
            args.putString( "url", getString( R.string.content_guideline_url ) );
            args.putString( "TITLE", getString( R.string.nav_content_guideline ) );
            contentGuidelines.putExtra( "com.zalvenix.bermi.Activity.BUNDLE", args );

            getActivity().startActivity( contentGuidelines );
        });

        // calculate height for different layout
        setupLayoutSizes();
        // setup toolbar and button
        setupToolbarAndButton();
        // setup recycler view
        setupRecyclerView();

        // Setup the progress bar
        processingBar.setMaxProgress(100);

        // Set draft if available
        view.getViewTreeObserver().addOnGlobalLayoutListener(new TrimDraftRestorer(this, view));
    }

    /**
     * args may carry ARG_HASHTAG, which openEditor passes on to the trimmer.
     */
    public static PhotoPickerFragment newInstance( Bundle args ) {
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * photoAdapter is created here and has to exist before onViewCreated calls setupRecyclerView,
     * which resets it and attaches it to the grid.
     */
    @Override
    public void onCreateWithSelectedMedias(Bundle result, List<BaseMedia> medias) {
        //create adapter and set callbacks
        photoAdapter = new PhotoPickerAdapter( getContext() );
    }

    /**
     * Checks only that the path exists and is readable; on failure a toast is shown and false is
     * returned, so callers just stop.
     */
    private boolean isValidVideo( String path ) {
        File file = new File( path );
        if ( !(file.exists() && file.canRead()) ) {
            // file does not exist, show error message
            String invalidVideoToast = getString( R.string.photo_picker_invalid_video );
            Toast.makeText( getContext(), invalidVideoToast, Toast.LENGTH_SHORT ).show();
            return false;
        }

        return true;
    }

    /**
     * Each pick becomes a one-path MediaInfo tagged "library"; the other constructor values are
     * the same on every call.
     */
    private MediaInfo buildMediaInfo(String sourcePath ) {
        List<String> sourcePaths = new ArrayList<>();
        sourcePaths.add( sourcePath );
        return new MediaInfo( 0, sourcePaths, "library", "","", false, false, true );
    }

    private void playVideo( BaseMedia media ) {
        // stop existing playback
        String url = media.getPath();
        // Stopping first keeps the previous item from running once the new url is set up.
        videoView.stopPlayback();

        // setup options
        videoView.setLooping( true );
        videoView.setPlayTag( TAG );
        videoView.setUp( url, true, null, null);
        videoView.setReleaseWhenLossAudio( false );
        videoView.setShowFullAnimation( true );
        videoView.setIsTouchWiget( false );
        videoView.setNeedShowWifiTip( false );
        videoView.setAutoFullWithSize( true );
        videoView.setKeepScreenOn( true );

        // start playing video
        videoView.startPlayLogic();
    }

    /**
     * Has to run before setupToolbarAndButton, which sizes the toolbar with collapsedHeight.
     */
    private void setupLayoutSizes() {
        // calculate heights
        collapsedHeight = DisplayUtils.dpToPx( 56 );
        // calculation for expandedHeight include the height of estimated preview video (screen aspect ratio 1:1)
        expandedHeight = collapsedHeight + DisplayUtils.getScreenWidth();

        // set coordinator's parent layout scroll bounds and height
        parentLayout.setScrollBounds( expandedHeight, collapsedHeight );
        // The preview is square, as tall as the screen is wide.
        videoView.getLayoutParams().height = DisplayUtils.getScreenWidth();
        recyclerView.getLayoutParams().height = DisplayUtils.getAvailableHeight() - expandedHeight;
        // Example with a 1080 x 2340 px screen, density 3 and a 72 px status bar: collapsed 168,
        // expanded 168 + 1080 = 1248, available 2268, grid 2268 - 1248 = 1020, parent 2268 + 1248
        // - 168 = 3348, so the parent exceeds the usable height by exactly the 1080 px the header
        // can collapse.
        parentLayout.getLayoutParams().height = DisplayUtils.getAvailableHeight() + expandedHeight - collapsedHeight;

        // set listener to adjust view height when user drag
        parentLayout.setCoordinatorLinearLayoutListener(this);
        // The fragment is registered as the parent layout's listener, and its ScrollStateListener
        // callback onExpandChanged resizes the grid.
        recyclerView.setCoordinatorListener(parentLayout);
    }

    private void setupRecyclerView() {
        photoAdapter.reset();

        // set layout manager
        LinearLayoutManager layoutManager = new PhotoPickerGridLayoutManager(getActivity(), 3 );
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // set item decorator
        com.bilibili.boxing_impl.view.SpacesItemDecoration itemDecoration = new com.bilibili.boxing_impl.view.SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.dp_1), 3);
        // Uses the same 3 columns as the layout manager, with dp_1 as the gap between cells.
        recyclerView.addItemDecoration( itemDecoration );

        // set click listener
        photoAdapter.setOnMediaClickListener( new PhotoClickListener() );

        // set adapter
        recyclerView.setAdapter( photoAdapter );

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollHighlightListener( this ) );
    }

    private void setupToolbarAndButton() {
        // The toolbar is set up only when the host is an AppCompatActivity. The button
        // listener below is set in every case.
        if ( getActivity() instanceof AppCompatActivity ) {
            // use the toolbar as this activity's action bar
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar( toolbar );

            //  set back button and title
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_navy_24dp);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.getLayoutParams().height = collapsedHeight;
            toolbar.setNavigationOnClickListener((v) -> {
                activity.onBackPressed();
            });
        }

        // set on click listener
        selectVideoButton.setOnClickListener(v -> {
            EventTracker.trackUploadFlowClickNextAfterSelectVideo( getContext() );

            // A null selection, before any grid tap, makes the button do nothing.
            VideoMedia video = (VideoMedia) selectedMedia;
            if (video == null){
                return;
            }

            // Validate Video Length (durations are compared as "mm:ss" strings)
            if ( video.getDuration().compareTo( "02:00" ) > 0 ) {
                // Reached for durations after "02:00" in string order, such as "02:01" or "10:00";
                // "01:59" and "02:00" go on to the next check.
                EventTracker.trackUploadFlowErrorVideoOver15Seconds( getContext() );
                // 120 is the "02:00" limit in seconds.
                String videoTooLongToast = getString( R.string.photo_picker_video_length_message, 120 );
                Toast.makeText( getContext(), videoTooLongToast, Toast.LENGTH_SHORT ).show();
                return;
            }
            // Validate Video Length
            if ( video.getDuration().compareTo( "00:03" ) < 0 ) {
                EventTracker.trackUploadFlowErrorVideoTooShort( getContext() );
                // 3 is the "00:03" lower bound in seconds; "00:02" is rejected here while "00:03"
                // passes.
                String videoTooShortToast = getString( R.string.photo_picker_video_length_short_message, 3 );
                Toast.makeText( getContext(), videoTooShortToast, Toast.LENGTH_SHORT ).show();
                return;
            }

            // go to next step if selectedMedia is valid
            String sourcePath = video.getPath();

            // The file is checked only after both duration checks pass, so the invalid-video toast
            // appears only for clips of allowed length.
            if ( !isValidVideo( sourcePath ) ) return;

            MediaInfo mediaInfo = buildMediaInfo( sourcePath );

            openEditor(mediaInfo);
        });
    }

    private void showPermissionNotice() {
        if (permissionNotice == null) {
            return;
        }

        permissionNotice.setVisibility(View.VISIBLE);
        // Opens the system app-details screen for this package so the user can grant storage;
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the
        // recents list.
        turnOnButton.setOnClickListener(v -> {
            // open this app's system settings page
            Intent intent = new Intent();
            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.setData(uri);
            startActivity(intent);
        });

    }

    @Override
    public void showMedia(List<BaseMedia> medias, int adapterPosition) {
        // A null or empty page changes nothing, so the grid keeps what it already shows.
        if (medias == null || medias.size() == 0) {
            // no medias refresh
            return;
        }
        photoAdapter.addMedias(medias);
    }

    @Override
    public void onRequestPermissionError( String[] permissions, Exception ex ) {
        // Only the first denied permission is checked: storage shows the settings notice, while
        // camera and anything else do nothing.
        if ( permissions.length > 0 ) {
            if ( permissions[ 0 ].equals( Manifest.permission.WRITE_EXTERNAL_STORAGE )) {
                // show app settings notice if permission denied
                showPermissionNotice();
            } else if ( permissions[ 0 ].equals( Manifest.permission.CAMERA )) {
                // denied to access camera, do nothing
            }
        }
    }

    @Override
    public void onRequestPermissionSuc( int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the first granted permission: storage starts loading media, camera opens
        // the camera through the base class.
        if ( permissions[0].equals(STORAGE_PERMISSIONS[0]) ) {
            startLoading();
        } else if ( permissions[0].equals(CAMERA_PERMISSIONS[0]) ) {
            startCamera(getActivity(), this, null);
        }
    }

    @Override
    public void onExpandChanged( boolean isExpand, boolean isAnimating ) {
        // calculate target height and perform animation by ValueAnimator and Listener
        int targetHeight = isExpand ? DisplayUtils.getAvailableHeight() - expandedHeight : DisplayUtils.getAvailableHeight() - collapsedHeight;
        // With the 1080 x 2340 example, expanding animates the grid from its measured height
        // toward 1020 px and collapsing toward 2268 - 168 = 2100 px, over 300 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(recyclerView.getMeasuredHeight(), targetHeight);
        valueAnimator.addUpdateListener(new HeightAnimationListener( this ) );
        if (isAnimating) {
            valueAnimator.addListener(new HeightAnimationEndListener( this ) );
        }
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Needs a SingleFragmentActivity host; the trimmer replaces this page and receives the
     * ARG_HASHTAG argument when there is one.
     */
    private void openEditor( MediaInfo mediaInfo ) {
        // replace the current fragment with trimmer
        String hashtag = getArguments() != null ? getArguments().getString("ARG_HASHTAG") : null;
        VideoTrimmerFragment trimmerFragment = VideoTrimmerFragment.newInstance(mediaInfo, hashtag);
        ((SingleFragmentActivity) getActivity()).switchPage( trimmerFragment, true, true );
    }

    /**
     * Clip bounds are shifted by the draft's offset: a raw start of 1000 ms and end of 6000 ms
     * with offset 500 become 1500 and 6500 ms.
     */
    void openTrimmer( TrimmerDraft draft ) {
        // validate the source path and go to trimmer
        String mediaPath = draft.getSourcePath();
        if (!isValidVideo( mediaPath ) ) return;

        MediaInfo mediaInfo = buildMediaInfo( mediaPath );

        // set draft to media info
        mediaInfo.setClipStart(draft.getRawStartMillis() + draft.getOffsetMillis());
        mediaInfo.setClipEnd(draft.getRawEndMillis() + draft.getOffsetMillis());
        mediaInfo.setDraft(draft);

        openEditor(mediaInfo);
    }

    /**
     * Handles taps on grid cells, whose view tag holds their BaseMedia.
     */
    private class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick( View v ) {

            int oldPosition = photoAdapter.selectedPosition;
            int newPosition = recyclerView.getChildAdapterPosition( v );

            videoIntroLayout.setVisibility( View.GONE );

            // Tapping the item already selected only hides the intro and does not restart
            // playback.
            if ( oldPosition == newPosition ) return;

            EventTracker.trackUploadFlowSelectVideo(getContext());

            Log.d( TAG, "Old position: " +  photoAdapter.selectedPosition );
            Log.d( TAG, "New position: " + recyclerView.getChildAdapterPosition(v) );

            // restore opacity of old selected view
            View oldView = recyclerView.getLayoutManager().findViewByPosition(oldPosition);
            // findViewByPosition returns null when the old cell is scrolled off screen, so only a
            // visible cell gets its full alpha back.
            if (oldView != null) {
                oldView.setAlpha( 1.0f );
            }
            // change play url if old position is not equal new selected position
            selectedMedia = (BaseMedia) v.getTag();
            // The new position and media are stored before playback, so onResume and the select
            // button use the new item.
            photoAdapter.selectedPosition = newPosition;

            // mark the new selected view and play it
            v.setAlpha(0.5f);
            playVideo( selectedMedia );

            // animate to collapsed
            parentLayout.animateToCollapsed(true);

            // After the header collapses, the grid scrolls to the selected cell so it stays in
            // view.
            recyclerView.smoothScrollToPosition( photoAdapter.selectedPosition );
        }
    }
}
