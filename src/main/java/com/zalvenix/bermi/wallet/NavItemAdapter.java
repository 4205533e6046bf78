/*
 * Renders one navigation card whose icon, label and badge are chosen by the integer mode given at
 * construction, and getMode returns that value to callers. bindViewHolder switches on the mode.
 * Only mode 0 reads the current user's bermToken from UserSession to decide the badge.
 */
package com.zalvenix.bermi.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.view.CircleBadge;

public class NavItemAdapter extends BaseItem<NavItemAdapter.NavViewHolder, Object> {
    /**
     * Valid values are 0 to 3, as listed in the switch in bindViewHolder.
     */
    private int mode;

    private View.OnClickListener clickListener;

    public NavItemAdapter(int mode, View.OnClickListener clickListener) {
        super(R.layout.stub_card);
        this.mode = mode;
        this.clickListener = clickListener;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public NavViewHolder wrapViewHolder(View view) {
        return new NavViewHolder(view);
    }

    @Override
    public void bindViewHolder(NavViewHolder holder, int position) {
        int icResId = -1;
        String text = "";

        Context context = holder.itemView.getContext();
        // The badge is hidden first on every bind, so a recycled card never keeps a badge from
        // another mode.
        holder.timeBadge.setVisibility(View.GONE);
        // 0: get cash, 1: cash out, 2: cash out history, 3: invite
        switch (mode) {
            case 0:
                icResId = R.drawable.ic_nav_get_cash;
                text = context.getString(R.string.nav_get_cash);

                int bermToken = UserSession.getInstance().getUser().getBermToken();
                // The badge shows bermToken divided by 100 using integer division. For example,
                // 250 gives 2, 10000 gives 100 and is shown as "99+", and a value of 100 or less
                // shows no badge.
                if (bermToken > 100) {
                    int sec = bermToken / 100;
                    holder.timeBadge.setText(sec > 99 ? "99+" : String.valueOf(sec));
                    holder.timeBadge.setVisibility(View.VISIBLE);
                }

                break;
            case 1:
                icResId = R.drawable.ic_nav_cash_out;
                text = context.getString(R.string.nav_cash_out);
                break;
            case 2:
                icResId = R.drawable.ic_nav_cash_out_history;
                text = context.getString(R.string.nav_cash_out_history);
                break;
            case 3:
                icResId = R.drawable.ic_nav_invite;
                text = context.getString(R.string.nav_invite);
                break;
        }

        holder.icon.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), icResId));
        holder.label.setText(text);
        // The listener goes on the R.id.card view rather than on itemView, so only taps that reach
        // that view trigger it.
        holder.card.setOnClickListener(clickListener);
    }

    @Override
    public int getSpanSize() {
        return 420;
    }

    public class NavViewHolder extends RecyclerView.ViewHolder {
        ViewGroup card;
        ImageView icon;
        TextView label;
        CircleBadge timeBadge;

        public NavViewHolder(View itemView) {
            super(itemView);
            card = (ViewGroup) itemView.findViewById(R.id.card);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.text);
            timeBadge = (CircleBadge) itemView.findViewById(R.id.time_badge);
        }
    }
}
