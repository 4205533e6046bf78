/*
 * Renders a fixed menu row from an icon resource, a label string resource and an optional red dot,
 * with the click listener on the whole row. The row carries no data object; everything it shows
 * comes from the constructor's fields.
 */
package com.zalvenix.bermi.wallet;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;

public class ListItemAdapter extends BaseItem<ListItemAdapter.ListItemViewHolder, Object> {

    private int iconRes;
    private int labelRes;
    private View.OnClickListener clickListener;
    private boolean showRedDot;

    public ListItemAdapter(int iconRes, int labelRes, View.OnClickListener clickListener) {
        // Callers that leave out the flag get a row without the red dot.
        this(iconRes, labelRes, clickListener, false);
    }

    public ListItemAdapter(int iconRes, int labelRes, View.OnClickListener clickListener, boolean showRedDot) {
        super(R.layout.stub_list_item);
        this.iconRes = iconRes;
        this.labelRes = labelRes;
        this.clickListener = clickListener;
        this.showRedDot = showRedDot;
    }

    @Override
    public ListItemViewHolder wrapViewHolder(View itemView) {
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(ListItemViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.label.setText(context.getString(labelRes));
        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, iconRes));
        holder.itemView.setOnClickListener(clickListener);
        // Visibility is set on every bind, both ways, because a recycled holder keeps whatever
        // state the previous item left on it.
        holder.redDot.setVisibility(showRedDot ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;
        View redDot;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once here, so binding does not repeat findViewById.
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.text);
            redDot = itemView.findViewById(R.id.red_dot);
        }
    }
}
