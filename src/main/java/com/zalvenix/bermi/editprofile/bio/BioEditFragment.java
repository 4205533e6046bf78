/*
 * Edit page for the profile bio, which allows up to 100 characters. Each keystroke goes through
 * BioTextWatcher, which passes the text to the presenter and refreshes the remaining count and the
 * colour of the done button. Done starts a save only when the count is zero or more, and back asks
 * for confirmation only when the presenter reports changes. The presenter is built on the parent's
 * profile. Save results come back through onSaveComplete or showError, and both hide the loading
 * indicator that was shown before saving.
 */
package com.zalvenix.bermi.editprofile.bio;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.view.ConfirmDialog;
import com.zalvenix.bermi.editprofile.EditProfileActivity2;
import com.zalvenix.bermi.mvp.MvpPageFragment;
import com.zalvenix.bermi.profile.ProfileAppBar;
import com.zalvenix.bermi.retrofit.schema.Profile;

import androidx.core.content.ContextCompat;

public class BioEditFragment extends MvpPageFragment<EditProfilePresenter, EditProfileActivity2>
    implements EditProfileView {
  
  private EditText bioText;
  private TextView remainingText;
  private ProfileAppBar appBar;
  /**
   * Characters left, kept current by initViews and BioTextWatcher and read by the done listener;
   * 120 typed characters give -20, which blocks saving.
   */
  int remainingCount = 100;
  
  /**
   * Done is pink while the bio is within the limit and grey once it goes over.
   */
  final void updateDoneColor(int remainingCount) {
    int colorRes = remainingCount >= 0 ? R.color.primaryColorPink : R.color.grey;
    appBar.setRightTextRes(R.string.done, colorRes);
  }
  
  // Shows how many of the 100 allowed characters are left; negative when over the limit
  final int updateRemainingCount(int stringLength) {
    int remaining = 100 - stringLength;
    remainingText.setText(String.valueOf(remaining));
    // The count uses the opposite colours to the done button: grey within the limit, pink once
    // over it.
    int color = ContextCompat.getColor(getContext(), remaining >= 0 ? R.color.grey : R.color.primaryColorPink);
    remainingText.setTextColor(color);
    return remaining;
  }
  
  public static BioEditFragment newInstance() {
    return new BioEditFragment();
  }
  
  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_edit_bio;
  }
  
  @Override
  public void onSaveComplete() {
    parentListener.hideLoading();
    navigateBack();
  }
  
  @Override
  protected void afterViewCreated() {
    final ConfirmDialog.ConfirmDialogListener discardListener = new DiscardDialogListener(this);
    
    appBar.setLeftClickListener(v -> {
      if(!presenter.hasChanges()) {
        navigateBack();
        return;
      }
  
      ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "STYLE_VERTICAL_BUTTONS");
      confirmDialog.withTitle(R.string.confirm_title_discard);
      confirmDialog.withMessage(R.string.confirm_message_discard);
      confirmDialog.withCancelText(R.string.keep_editing);
      confirmDialog.withConfirmText(R.string.discard_changes);
      confirmDialog.withListener(discardListener);
      confirmDialog.show();
    });
    
    appBar.setRightTextClickListener(v -> {
      // Over the limit nothing happens, so neither the tracking event nor the loading indicator
      // fires.
      if (remainingCount < 0) return;

      EventTracker.trackEditProfileSaveBio(getContext());
      parentListener.showLoading();
      presenter.saveProfile();
    });
    
    bioText.addTextChangedListener(new BioTextWatcher(this));
  }
  
  @Override
  public EditProfilePresenter createPresenter() {
    return new EditProfilePresenterImpl(parentListener.getProfile());
  }
  
  @Override
  protected void initViews(View rootView) {
    bioText = rootView.findViewById(R.id.text_area);
    remainingText = rootView.findViewById(R.id.remaining);
    
    appBar = parentListener.getAppBar();
    appBar.setBackEnabled(true)
        .setTitleRes(R.string.bio)
        .setRightTextRes(R.string.done, R.color.primaryColorPink);
    
    Profile profile = parentListener.getProfile();
    if (profile != null) {
      bioText.setText(profile.getBio());
      // Seeds the edited bio with the saved one so hasChanges starts false and back leaves without
      // a dialog.
      profile.setEditedBio(profile.getBio());
      remainingCount = updateRemainingCount(profile.getBio().length());
      updateDoneColor(remainingCount);
    }
  }
  
  @Override
  public void showError(String message) {
    parentListener.hideLoading();
    // The model passes null when the request itself fails, so a generic message is shown instead.
    if (message == null) message = getString(R.string.fail_to_fetch_data);
    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
  }
}
