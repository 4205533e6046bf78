/*
 * Passes each edit of the address field to the owning AddressViewModel's listener as the field's
 * whole current text. Only onTextChanged acts; the before and after callbacks are empty.
 */
package com.zalvenix.bermi.withdraw.b;

import android.text.Editable;
import android.text.TextWatcher;

class AddressTextWatcher implements TextWatcher {
  final AddressViewModel owner;

  AddressTextWatcher(AddressViewModel owner) {
    this.owner = owner;
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    owner.listener.onAddressChanged(s.toString());
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void afterTextChanged(Editable s) {

  }
}
