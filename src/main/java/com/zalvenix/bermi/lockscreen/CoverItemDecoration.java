/*
 * Spaces a horizontal list of lock-screen covers: neighbouring covers are separated by a fixed
 * gap, while the first and last cover get half of the screen width left over beside one cover as
 * outer padding, so either end can sit centered.
 */
package com.zalvenix.bermi.lockscreen;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;

public class CoverItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public CoverItemDecoration(Context context) {
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Can be RecyclerView.NO_POSITION for a view being removed; it then matches neither end
        // and gets the plain gap.
        final int pos = parent.getChildAdapterPosition(view);
        final int coverWidth = view.getContext().getResources().getDimensionPixelSize(R.dimen.lock_screen_cover_width);
        // Example: a 1080 px wide screen and a 600 px cover give 480, so the first cover starts
        // 240 px in and spans 240 to 840, centered.
        final int sideSpace = view.getContext().getResources().getDisplayMetrics().widthPixels - coverWidth;

        // First and last covers get half of the free width so they can sit centered on screen
        outRect.left = pos == 0 ? sideSpace / 2 : spacing;
        // With a single item both sides get sideSpace / 2, which centers it alone.
        outRect.right= pos == parent.getAdapter().getItemCount() - 1 ? sideSpace / 2 : spacing;
    }
}
