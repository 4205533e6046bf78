/*
 * A list item that binds an editable address field to a stored address string and reports each
 * edit through AddressListener. Each bind attaches a fresh AddressTextWatcher and refills the
 * field. The holder keeps that watcher so the next bind can detach it.
 */
package com.zalvenix.bermi.withdraw.b;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;

public class AddressViewModel extends BaseItem<AddressViewModel.AddressViewHolder, String> {

  interface AddressListener {
    void onAddressChanged(String address);
  }

  final AddressListener listener;

  public AddressViewModel(AddressListener listener, String message) {
    super(message, R.layout.eth_view_model_layout);
    this.listener = listener;
  }

  @Override public AddressViewHolder wrapViewHolder(View view) {
    return new AddressViewHolder(view);
  }

  /**
   * Holders are recycled, so the previous item's watcher is removed first; without that, a reused
   * field would also report edits to another item's listener. The watcher is added before setText,
   * so a non-empty stored address reaches the listener on every bind. Empty data leaves the
   * field's text as it was.
   */
  @Override public void onBindViewHolder(AddressViewHolder viewHolder, int position) {
    if (viewHolder.addressWatcher != null) {
      viewHolder.addressInput.removeTextChangedListener(viewHolder.addressWatcher);
    }
    viewHolder.addressWatcher = new AddressTextWatcher(this);
    viewHolder.addressInput.addTextChangedListener(viewHolder.addressWatcher);
    if (!TextUtils.isEmpty(data)) {
      viewHolder.addressInput.setText(data);
    }
  }

  /**
   * Same span size as HelpViewModel's item.
   */
  @Override public int getSpanSize() {
    return 840;
  }

  static class AddressViewHolder extends RecyclerView.ViewHolder {

    EditText addressInput;
    TextWatcher addressWatcher;

    public AddressViewHolder(View itemView) {
      super(itemView);

      addressInput = itemView.findViewById(R.id.eth_address);
    }
  }
}
