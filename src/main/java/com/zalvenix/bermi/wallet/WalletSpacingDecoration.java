/*
 * Item decoration for the wallet account grid. It looks up each child's item in the ItemAdapter
 * and, by item type, sets a bottom gap or aligns the card inside a navigation cell.
 */
package com.zalvenix.bermi.wallet;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.withdraw.item.WithdrawItem;

public class WalletSpacingDecoration extends RecyclerView.ItemDecoration {
  @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
      RecyclerView.State state) {
    Context context = parent.getContext();
    // Views with no layout position get no offsets.
    int childPos = parent.getChildLayoutPosition(view);
    // The cast assumes the grid is backed by an ItemAdapter.
    ItemAdapter baseAdapter = (ItemAdapter) parent.getAdapter();
    if (childPos == RecyclerView.NO_POSITION) {
      return;
    }
    BaseItem item = baseAdapter.getItemAt(childPos);
    if (item instanceof BalanceItem) {
      // Balance cells get a dp_11 bottom gap and withdraw items a dp_5 gap; navigation cells get
      // no offset, only alignment.
      outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.dp_11);
    } else if (item instanceof WithdrawItem) {
      outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
    } else if (item instanceof NavItemAdapter) {
      applyCardAlignment((NavItemAdapter) item, view);
    }
  }

  /**
   * Alignment for left and right
   */
  private void applyCardAlignment(NavItemAdapter item, View view) {
    RelativeLayout.LayoutParams params =
        (RelativeLayout.LayoutParams) view.findViewById(R.id.card).getLayoutParams();
    // Modes 0 and 2 pin the card left and modes 1 and 3 pin it right. addRule with 0 clears the
    // opposite rule so that a recycled view never keeps both. Any other mode leaves the parameters
    // unchanged.
    switch (item.getMode()) {
      case 0:
      case 2:
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        break;
      case 1:
      case 3:
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        break;
      default:
        break;
    }
  }
}
