/*
 * A single list item that shows a placeholder message. It passes the no-content stub layout to
 * BaseItem and fills the message text when bound.
 */
package com.zalvenix.bermi.common;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;

public class EmptyStateAdapter extends BaseItem<EmptyStateAdapter.EmptyViewHolder, Object> {

  private int messageRes;

  public EmptyStateAdapter(int messageRes) {
    super(R.layout.stub_no_content);
    this.messageRes = messageRes;
  }

  @Override public EmptyViewHolder wrapViewHolder(View view) {
    return new EmptyViewHolder(view);
  }

  @Override public void onBindViewHolder(EmptyViewHolder holder, int position) {
    TextView errorView = holder.itemView.findViewById(R.id.empty_view);
    // messageRes is a string resource id, so setText looks up the text rather than printing the
    // number.
    errorView.setText(messageRes);
  }

  @Override public int getSpanSize() {
    // Returns the same span of 840 for every instance, whatever the message.
    return 840;
  }

  public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
      super(itemView);
    }
  }
}
