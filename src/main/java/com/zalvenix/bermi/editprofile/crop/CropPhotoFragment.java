/*
 * Lets the user crop a chosen image and stores the result as the profile photo. The image Uri
 * comes from the arguments and is loaded into the crop view. Done shows an overlay and asks for a
 * 300 by 300 crop; when it completes, the bitmap is saved to a local file and Base64-encoded on
 * the io scheduler. On the main thread the Uri, a fixed file name and the encoding are written to
 * the parent's profile before the page closes. Pausing disposes pending work and hides the
 * overlay.
 */
package com.zalvenix.bermi.editprofile.crop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bermi.imagecropper.CropImageView;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.ui.ImageUtils;
import com.zalvenix.bermi.common.ui.ViewUtils;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.editprofile.EditProfileActivity2;
import com.zalvenix.bermi.profile.ProfileAppBar;
import com.zalvenix.bermi.retrofit.schema.Profile;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CropPhotoFragment extends BaseFragment<EditProfileActivity2> {
  
  private static final String ARG_IMAGE_PATH = "ARG_IMAGE_PATH";
  
  /**
   * Subscription to the save-and-encode work, disposed and cleared in onPause.
   */
  private Disposable disposable;
  private CropImageView cropImageView;
  private ViewGroup uploadOverlay;
  private ProfileAppBar appBar;
  
  public static CropPhotoFragment newInstance(Uri imageUri) {
    final Bundle args = new Bundle();
    args.putParcelable(ARG_IMAGE_PATH, imageUri);
    final CropPhotoFragment fragment = new CropPhotoFragment();
    fragment.setArguments(args);
    return fragment;
  }
  
  private void showError(String message) {
    // Errors arriving after the page is hidden are ignored.
    if (!isVisible()) return;
    // An empty or null message falls back to a generic one.
    if (TextUtils.isEmpty(message)) message = getString(R.string.fail_to_fetch_data);
    uploadOverlay.setVisibility(View.GONE);
    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
  }
  
  private void showUploadingOverlay() {
    uploadOverlay.setVisibility(View.VISIBLE);
    // Asks for a 300 by 300 crop; the result arrives through the listener set in afterViewCreated
    // and goes to onCropComplete.
    cropImageView.getCroppedImageAsync(300, 300);
  }
  
  private void loadImageFromArgs() {
    // Without arguments or an image Uri there is nothing to crop, so the page closes.
    if (getArguments() == null || getArguments().getParcelable(ARG_IMAGE_PATH) == null) {
      navigateBack();
      return;
    }
    
    Uri imageUri = getArguments().getParcelable(ARG_IMAGE_PATH);
    cropImageView.setImageUriAsync(imageUri);
  }
  
  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_crop_photo;
  }
  
  @Override
  public void onPause() {
    super.onPause();
    // Disposing stops a pending result from being delivered after the page is paused.
    if (disposable != null) {
      disposable.dispose();
      disposable = null;
    }
    // Hides the overlay so an interrupted upload does not leave it showing.
    if (uploadOverlay != null) uploadOverlay.setVisibility(View.GONE);
  }
  
  @Override
  protected void afterViewCreated() {
    appBar.setLeftClickListener(v -> navigateBack());
    appBar.setRightTextClickListener(v -> showUploadingOverlay());
    cropImageView.setOnCropImageCompleteListener((view, result) -> onCropComplete(result));
  }
  
  @Override
  protected void initViews(View rootView) {
    appBar = parentListener.getAppBar();
    appBar.setBackEnabled(true)
        .setTitleText("")
        .setRightTextRes(R.string.done, R.color.primaryColorPink);
    
    cropImageView = rootView.findViewById(R.id.crop_area);
    loadImageFromArgs();
    
    uploadOverlay = rootView.findViewById(R.id.uploading_overlay);
    final ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
    ViewUtils.tintProgressBar(progressBar, Color.WHITE);
  }
  
  private void onCropComplete(CropImageView.CropResult result) {
    disposable = cropAndEncode(result.getBitmap())
        .subscribe(this::onPhotoReady,
            e -> {
              CrashLogger.logException(e);
              showError(e.getLocalizedMessage());
            }
        );
  }
  
  // Saves the cropped bitmap and emits its local Uri together with its Base64 encoding
  private Observable<Pair<Uri, String>> cropAndEncode(Bitmap bitmap) {
    return Observable.<Pair<Uri, String>>create(emitter -> {
      try {
        Uri uri = ImageUtils.saveBitmap(getContext(), bitmap);
        Pair<Uri, String> cropData = Pair.create(uri, ImageUtils.encodeToBase64(bitmap));
        emitter.onNext(cropData);
        emitter.onComplete();
      } catch (Exception e) {
        // Any failure while saving or encoding goes to the error handler in onCropComplete, which
        // logs it and shows its message.
        emitter.onError(e);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }
  
  private void onPhotoReady(Pair<Uri, String> cropData) {
    // A result arriving after the page is hidden is dropped without touching the profile.
    if (!isVisible()) return;
    Profile profile = parentListener.getProfile();
    profile.setProfilePhotoLocalUri(cropData.first);
    profile.setProfilePhotoName("profile.jpeg");
    profile.setProfilePhotoBase64(cropData.second);
    uploadOverlay.setVisibility(View.GONE);
    navigateBack();
  }
}
