/*
 * Final step of the media picker: shows a preview of the chosen media, takes a caption with
 * hashtags, and either starts the upload service or saves the edited draft. onCreate reads the
 * media info and an optional hashtag from the arguments and gets the repository; onViewCreated
 * then binds the views, prefills the caption and wires the buttons. Posting and saving a draft
 * both require a logged-in session, otherwise a sign-up promo fragment is shown instead. Each
 * successful path closes the activity, and a draft save still pending is dropped in onStop.
 */
package com.zalvenix.bermi.photopicker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.deeplink.DeepLinkTarget;
import com.zalvenix.bermi.common.state.DeepLinkHolder;
import com.zalvenix.bermi.common.state.SwitchMainTabEvent;
import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.mvvm.common.media.MediaInfo;
import com.zalvenix.bermi.mvvm.common.media.VideoDraft;
import com.zalvenix.bermi.mvvm.model.IRepository;
import com.zalvenix.bermi.mvvm.pages.AppBarActivity;
import com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity;
import com.zalvenix.bermi.mvvm.pages.mediadetail.MediaDetailFragment;
import com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment;
import com.zalvenix.bermi.mvvm.pages.mediaprocessing.PreviewLoaderTask;
import com.zalvenix.bermi.mvvm.pages.drafts.PagePresenterFragment;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;
import com.zalvenix.bermi.mvvm.services.MediaUploadService;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.common.collections.FragmentActivityExtKt;
import com.zalvenix.bermi.common.collections.ViewExtKt;
import com.zalvenix.bermi.util.KeyboardHelper;
import com.zalvenix.bermi.social.HashtagUtils;
import com.zalvenix.bermi.adapters.HashtagTextWatcher;
import com.google.android.material.textfield.TextInputEditText;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class PhotoPickerConfirmFragment extends Fragment {

    /**
     * Argument keys; ARG_MEDIA_INFO doubles as the extra key when the preview opens the media
     * detail page.
     */
    private static final String ARG_MEDIA_INFO = "ARG_MEDIA_INFO";
    private static final String ARG_HASHTAG = "ARG_HASHTAG";

    private Toolbar toolbar;
    private ImageView previewImage;
    private TextInputEditText captionEdit;
    private TextView hashtagHint;
    private MediaInfo mediaInfo;
    private String hashtag;
    private View draftButton;
    /**
     * Package-private so KeyboardLayoutListener can reach this button's tree observer to
     * unregister itself.
     */
    View postButton;
    /**
     * Holds the draft-save subscription; cleared in onStop, so a save still running when the
     * screen stops never calls back into the fragment.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private IRepository repository;

    /**
     * Used after a successful draft save: opens the drafts page in AppBarActivity, posts a deep
     * link to the profile tab of WelcomeActivity on the default EventBus, then closes this
     * activity.
     */
    private void openProfileAndFinish() {
        Intent activityIntent = new Intent(getContext(), AppBarActivity.class);
        activityIntent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", PagePresenterFragment.class);
        startActivity(activityIntent);
        DeepLinkTarget.Builder deepLinkBuilder = DeepLinkTarget.Builder.create();
        deepLinkBuilder.setTab(MainTabLayout.TabType.PROFILE);
        deepLinkBuilder.setActivity(WelcomeActivity.class);
        DeepLinkTarget deepLinkTarget = deepLinkBuilder.build();
        DeepLinkHolder deepLinkHolder = new DeepLinkHolder(deepLinkTarget);
        EventBus.getDefault().post(deepLinkHolder);
        getActivity().finish();
    }

    private void submitPost() {
        // Tracked before validation, so taps with an empty caption are counted too.
        EventTracker.trackUploadFlowPostVideo(getContext());
        if (!validateTitle()) return;

        // Guests get the sign-up promo and nothing is uploaded.
        if (!UserSession.getInstance().isLoggedIn()) {
            Bundle arguments = new Bundle();
            SignUpPromoFragment fragment = SignUpPromoFragment.newInstance(arguments);
            FragmentActivityExtKt.showFragment(getActivity(),fragment,SignUpPromoFragment.TAG);
        } else {
            startUpload();
        }
    }

    private void hideKeyboard() {
        KeyboardHelper.hide(getContext(), getView());
    }

    private void saveDraft() {
        // Tracked before the null checks, so the event is logged even when there is no draft to
        // save.
        EventTracker.trackClickUploadSaveDraft(getContext());
        if (mediaInfo == null || mediaInfo.getDraft() == null) return;

        if (!UserSession.getInstance().isLoggedIn()) {
            Bundle arguments = new Bundle();
            SignUpPromoFragment fragment = SignUpPromoFragment.newInstance(arguments);
            FragmentActivityExtKt.showFragment(getActivity(),fragment,SignUpPromoFragment.TAG);
        } else {
            VideoDraft draft = mediaInfo.getDraft();
            // The current caption overwrites the draft's title before saving.
            draft.setTitle(captionEdit.getText().toString());
            // Results are observed on the main thread, where success leaves for the profile and
            // failure only shows a toast and keeps the screen open.
            disposables.add(repository.saveVideoDraft(draft)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(created -> {
                        openProfileAndFinish();
                    }, throwable -> {
                        Toast.makeText(getContext(), R.string.fail_to_fetch_data,
                                Toast.LENGTH_SHORT).show();
                    }));
        }
    }

    private void setupCaptionWatcher() {
        HashtagTextWatcher watcher = new HashtagTextWatcher(hashtag -> {

        }, HashtagUtils.createLinkStyle(getContext(), 0));
        captionEdit.addTextChangedListener(watcher);
    }

    private void loadPreview() {
        // Only the first path is previewed; no media info or an empty path list leaves the image
        // blank.
        if (mediaInfo == null || mediaInfo.getPaths().isEmpty()) return;
        File mediaPath = new File((String) mediaInfo.getPaths().get(0));

        // A clip start of zero or less is passed as -1; for example 0 gives -1 while 1500 is
        // passed unchanged.
        long clipStart = -1;
        if (mediaInfo.getClipStart() > 0) {
            clipStart = mediaInfo.getClipStart();
        }

        new PreviewLoaderTask(previewImage, clipStart).execute(mediaPath);
    }

    private void setupToolbar() {
        // Outside an AppCompatActivity the toolbar keeps its inflated state and gets no back
        // handling.
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_navy);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationOnClickListener(new BackClickListener(this));
        }
    }

    private void startUpload() {
        if (mediaInfo == null) return;

        // The keyboard is hidden before the activity finishes below.
        hideKeyboard();
        mediaInfo.setTitle(captionEdit.getText().toString());
        // Hashtags are recomputed from the final caption and joined with single spaces into one
        // string stored on the media info.
        mediaInfo.setHashTags(TextUtils.join(" ", HashtagUtils.extractHashtags(captionEdit.getText().toString())));

        Intent uploadIntent = new Intent(getActivity(), MediaUploadService.class);
        uploadIntent.putExtra("com.zalvenix.bermi.Service.EXTRA_MEDIA_INFO", mediaInfo);

        // API 26 and later restrict background services, so the upload is started as a foreground
        // service there and as a plain service below that.
        if(Build.VERSION.SDK_INT >= 26){
            getActivity().startForegroundService(uploadIntent);
        }else{
            getActivity().startService(uploadIntent);
        }

        // Asks subscribers to switch the main tabs to HOME, then closes this screen, leaving the
        // upload to the service.
        EventBus.getDefault().post(new SwitchMainTabEvent(MainTabLayout.TabType.HOME, false));
        getActivity().finish();
    }

    private boolean validateTitle() {
        String title = captionEdit.getText().toString();
        // TextUtils.isEmpty checks only for null or zero length, so a caption made of spaces
        // passes.
        if (TextUtils.isEmpty(title)) {
            EventTracker.trackUploadFlowPostVideoShortCaption(getContext());
            Toast.makeText(getContext(), R.string.photo_picker_invalid_title_message,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mediaInfo and hashtag stay null; every use of mediaInfo in this
        // fragment checks it first, and an empty hashtag is skipped.
        if (getArguments() != null) {
            mediaInfo = getArguments().getParcelable(ARG_MEDIA_INFO);
            hashtag = getArguments().getString(ARG_HASHTAG);
        }
        // The repository is used only by saveDraft, so a draft save relies on onCreate having run.
        repository = RepositoryProvider.getRepository(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_picker_confirm, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden on pause and shown again on resume; the null check skips this
        // when the view was never bound.
        if (captionEdit != null) {
            KeyboardHelper.hide(getContext(), captionEdit);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (captionEdit != null) {
            KeyboardHelper.show(getContext(), captionEdit);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear disposes the subscriptions but keeps the container usable, so a save started after
        // a later restart still works.
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.tool_bar);
        previewImage = view.findViewById(R.id.preview_image_view);
        captionEdit = view.findViewById(R.id.caption_edit_text);
        hashtagHint = view.findViewById(R.id.hashtag_hint);
        draftButton = view.findViewById(R.id.draftButton);
        postButton = view.findViewById(R.id.postButton);

        // These helpers run only after all views are found, since each reads the bound fields.
        loadPreview();
        setupToolbar();
        // The watcher is attached before the hashtag and draft title are appended below, so that
        // prefilled text passes through it as well.
        setupCaptionWatcher();

        hashtagHint.setOnClickListener(v -> {
            // Tapping the hint appends a bare # at the end of the caption.
            captionEdit.getEditableText().append("#");
        });

        if (!TextUtils.isEmpty(hashtag)) {
            captionEdit.getEditableText().append(hashtag);
        }
        previewImage.setOnClickListener(v -> {
            if (mediaInfo == null) return;
            Intent activityIntent = new Intent(getContext(), SingleFragmentActivity.class);
            activityIntent.putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", MediaDetailFragment.class);
            activityIntent.putExtra(ARG_MEDIA_INFO, mediaInfo);
            startActivity(activityIntent);
        });

        // The draft title is appended after any prefilled hashtag with no separator, and the draft
        // button is wired only in this branch, so saveDraft is reachable only when a draft was
        // passed in.
        if (mediaInfo != null && mediaInfo.getDraft() != null) {
            String title = mediaInfo.getDraft().getTitle();
            captionEdit.getEditableText().append(title == null ? "" : title);
            draftButton.setVisibility(View.VISIBLE);
            // The Kotlin listener type expects a Unit result, hence the explicit return.
            ViewExtKt.setDebouncedClickListener(draftButton,view1 -> {
                saveDraft();
                return Unit.INSTANCE;
            });
        } else {
            draftButton.setVisibility(View.GONE);
        }

        ViewExtKt.setDebouncedClickListener(postButton,(view1 -> {
            submitPost();
            return Unit.INSTANCE;
        }));

        // Registered on the root view; the listener removes itself after the first layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this));
    }

    /**
     * Either argument may be null; onViewCreated skips an empty hashtag and handles a missing
     * draft by hiding the draft button.
     */
    public static PhotoPickerConfirmFragment newInstance(MediaInfo mediaInfo, String hashtag) {
        PhotoPickerConfirmFragment fragment = new PhotoPickerConfirmFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA_INFO, mediaInfo);
        args.putString(ARG_HASHTAG, hashtag);
        fragment.setArguments(args);
        return fragment;
    }

}
