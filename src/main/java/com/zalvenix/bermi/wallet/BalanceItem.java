/*
 * Wallet grid cell that shows the current token balance with its title and unit, binding data from
 * a Balance into a cached view holder.
 */
package com.zalvenix.bermi.wallet;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.retrofit.schema.Balance;

public class BalanceItem extends BaseItem<BalanceItem.BalanceViewHolder, Balance> {
  public BalanceItem(Balance data) {
    super(data, R.layout.stub_balance);
  }

  @Override public BalanceViewHolder wrapViewHolder(View rootView) {
    return new BalanceViewHolder(rootView);
  }

  @Override public void bindViewHolder(BalanceViewHolder holder, int position) {
    holder.titleView.setText(R.string.wallet_current_credit);
    // A null bermToken shows "--". This is what appears while the empty placeholder Balance from
    // loadBalance is displayed before a fetch completes.
    holder.valueView.setText(data.bermToken == null ? "--" : String.valueOf(data.bermToken));
    holder.unitView.setText(R.string.wallet_berm);
    // Only the right divider is made visible here; the left divider is looked up but never
    // changed.
    holder.rightDivider.setVisibility(View.VISIBLE);
  }

  @Override public int getSpanSize() {
    // Evaluates to 420, one third of 1260, which sets this cell's width in the grid's spans.
    return 1260 / 3;
  }

  /**
   * Looks up the cell's views once so that each bind only sets text and visibility.
   */
  public static class BalanceViewHolder extends RecyclerView.ViewHolder {
    View leftDivider;
    TextView titleView;
    TextView valueView;
    TextView unitView;
    View rightDivider;

    public BalanceViewHolder(View rootView) {
      super(rootView);
      leftDivider = rootView.findViewById(R.id.left_divider);
      titleView = (TextView) rootView.findViewById(R.id.title);
      valueView = (TextView) rootView.findViewById(R.id.value);
      unitView = (TextView) rootView.findViewById(R.id.unit);
      rightDivider = rootView.findViewById(R.id.right_divider);
    }
  }
}
