/*
 * Keeps the bio page in step with typing: after each change it stores the text in the presenter
 * and recomputes the characters left. It saves that count on the fragment for the done guard and
 * recolours done.
 */
package com.zalvenix.bermi.editprofile.bio;

import android.text.Editable;
import android.text.TextWatcher;

class BioTextWatcher implements TextWatcher {
  
  final BioEditFragment fragment;
  
  BioTextWatcher(BioEditFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
  
  @Override
  public void afterTextChanged(Editable s) {
    int length = s.length();
    fragment.presenter.updateBio(s.toString());
    fragment.remainingCount = fragment.updateRemainingCount(length);
    fragment.updateDoneColor(fragment.remainingCount);
  }
}
