package com.zalvenix.bermi.editprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.FragmentHostActivity;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;
import com.zalvenix.bermi.common.view.FullScreenLoadingView;
import com.zalvenix.bermi.editprofile.bio.BioEditFragment;
import com.zalvenix.bermi.editprofile.crop.CropPhotoFragment;
import com.zalvenix.bermi.profile.ProfileAppBar;
import com.zalvenix.bermi.retrofit.request.EditProfileRequest;
import com.zalvenix.bermi.retrofit.schema.Profile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Edit profile, opened by ProfileFragment for a result with the profile under ARG_PROFILE in the
 * activity bundle. Its page shows the photo and the bio: the photo row picks a picture and crops
 * it in CropPhotoFragment, and Save sends the cropped photo with edit_user_profile; the bio row
 * opens BioEditFragment, which saves the bio itself. Both pages edit the one Profile held here,
 * which goes back to the caller under DATA_PROFILE when the screen closes.
 */
public class EditProfileActivity extends FragmentHostActivity
        implements EditProfileActivity2, FragmentManager.OnBackStackChangedListener {

    private static final int REQUEST_CODE_PICK_PHOTO = 100;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Profile profile;
    private ProfileAppBar appBar;
    private View editPage;
    private BermiSimpleDraweeAvatarView avatarView;
    private TextView usernameView;
    private TextView bioView;
    private FullScreenLoadingView loadingView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void initViews() {
        Bundle args = getIntent().getBundleExtra("com.zalvenix.bermi.Activity.BUNDLE");
        profile = args != null ? args.getParcelable("ARG_PROFILE") : null;

        appBar = findViewById(R.id.appBar);
        editPage = findViewById(R.id.content_layout);
        avatarView = findViewById(R.id.avatar);
        usernameView = findViewById(R.id.username);
        bioView = findViewById(R.id.bio);
        loadingView = findViewById(R.id.loadingView);

        findViewById(R.id.change_photo).setOnClickListener(v -> pickPhoto());
        bioView.setOnClickListener(v -> {
            EventTracker.trackEditProfileClickEditBio(this);
            showFragment(BioEditFragment.newInstance(), true);
        });
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void initData() {
        // Without a profile there is nothing to edit.
        if (profile == null) {
            finish();
            return;
        }
        showEditPage();
    }

    /**
     * The edit page takes the app bar back from the page that was on top and shows the profile as
     * it now stands: a cropped photo that is not saved yet shows from its local file.
     */
    private void showEditPage() {
        editPage.setVisibility(View.VISIBLE);
        appBar.setBackEnabled(true)
                .setTitleRes(R.string.edit_profile)
                .setRightTextRes(R.string.save, R.color.primaryColorPink);
        appBar.setLeftIconClickListener(v -> finish());
        appBar.setRightTextClickListener(v -> saveProfile());

        Uri localPhoto = profile.getProfilePhotoLocalUri();
        avatarView.setProfileURL(localPhoto != null ? localPhoto.toString() : profile.getProfilePhoto());
        usernameView.setText(profile.getUsername());
        bioView.setText(TextUtils.isEmpty(profile.getBio()) ? getString(R.string.profile_empty_bio) : profile.getBio());
    }

    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            showEditPage();
        } else {
            editPage.setVisibility(View.GONE);
        }
    }

    private void pickPhoto() {
        EventTracker.trackEditProfileClickChangeProfilePhoto(this);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            showFragment(CropPhotoFragment.newInstance(data.getData()), true);
        }
    }

    /**
     * Sends the cropped photo (with the name and the saved bio: a bio edit left on the bio page is
     * dropped). Without a new photo there is nothing to send and the screen just closes.
     */
    private void saveProfile() {
        if (TextUtils.isEmpty(profile.getProfilePhotoBase64())) {
            finish();
            return;
        }
        profile.setEditedBio(profile.getBio());

        EventTracker.trackEditProfileSaveProfile(this);
        showLoading();
        disposables.add(BermiApplication.getInstance().getServiceApi()
                .editProfile(new EditProfileRequest(profile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    hideLoading();
                    if (!response.status) {
                        showError(CommonUtils.extractErrorMessage(response.error));
                        return;
                    }
                    // The served photo replaces the local one.
                    profile.setProfilePhoto(response.data.getProfilePhoto());
                    profile.setProfilePhotoBase64(null);
                    profile.setProfilePhotoLocalUri(null);
                    UserSession.getInstance().updateProfile(profile);
                    finish();
                }, throwable -> {
                    hideLoading();
                    showError(null);
                }));
    }

    private void showError(String message) {
        if (message == null) message = getString(R.string.fail_to_fetch_data);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finish() {
        // The caller gets the profile as edited; the result must be set before super.finish().
        if (profile != null) {
            Intent result = new Intent();
            result.putExtra("DATA_PROFILE", profile);
            setResult(Activity.RESULT_OK, result);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public Profile getProfile() {
        return profile;
    }

    @Override
    public ProfileAppBar getAppBar() {
        return appBar;
    }

    @Override
    public void showLoading() {
        loadingView.show();
    }

    @Override
    public void hideLoading() {
        loadingView.hide();
    }
}
