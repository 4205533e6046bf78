/*
 * Spaces the rows of the profile list according to the type of item in each row, which it looks up
 * through the ItemAdapter. The info header, bio and nav-card rows get fixed top or bottom gaps
 * taken from dimension resources. Video rows get padding set on the view itself instead of an
 * offset.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.ItemAdapter;

public class ProfileItemDecoration extends RecyclerView.ItemDecoration {

    private int offset = 0;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Context context = parent.getContext();
        int viewLayoutPosition = parent.getChildLayoutPosition(view);
        // The cast requires the list's adapter to be an ItemAdapter.
        ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
        // A position of -1 is RecyclerView's NO_POSITION, returned for a view that is not in the
        // current layout; such views get no offsets.
        if (viewLayoutPosition == -1) return;

        BaseItem item = adapter.getItemAt(viewLayoutPosition);
        if (item instanceof ProfileInfoItem) {
            outRect.top = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
            outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.dp_13);
        } else if (item instanceof ProfileBioItem) {
            outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.dp_9);
        } else if (item instanceof NavCardsItem) {
            outRect.bottom = context.getResources().getDimensionPixelSize(R.dimen.dp_9);
        } else if (item instanceof VideoPreviewAdapter || item instanceof VideoDraftAdapter) {
            applyVideoPreviewPadding(context, view, viewLayoutPosition);
        } else {
            // Rows of any other type fall back to the base decoration.
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    private void applyVideoPreviewPadding(Context context, View view, int adapterPosition) {
        // Uses half the preview padding, rounded: a 9 px resource gives 4.5, which rounds to 5, so
        // the view gets 5 px on each side, 0 on top and 10 px below.
        int padding = Math.round(context.getResources().getDimensionPixelSize(R.dimen.profile_video_preview_padding) / 2f);
        view.setPadding(padding, 0, padding, padding * 2);
    }
}
