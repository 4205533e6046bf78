/*
 * Profile list item that shows three navigation cards, a rewards badge and balance subtitles
 * derived from a Balance. On bind it fills the subtitles and shows or hides the badge. It also
 * wires each card's click to report its type to the CardClickListener. badgeCount is read only
 * while binding, so a value from setBadgeCount appears only after a rebind.
 */
package com.zalvenix.bermi.profile;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.view.CircleBadge;
import com.zalvenix.bermi.retrofit.schema.Balance;

public class NavCardsItem extends BaseItem<NavCardsItem.NavCardsViewHolder,Balance> {

    private CardClickListener listener;
    private int badgeCount;

    public NavCardsItem(Balance balance, CardClickListener listener, int badgeCount) {
        super(balance, R.layout.stub_nav_cards);
        this.listener = listener;
        this.badgeCount = badgeCount;
    }

    @Override
    public NavCardsViewHolder wrapViewHolder(View itemView) {
        return new NavCardsViewHolder(itemView);
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    @Override
    public void onBindViewHolder(NavCardsItem.NavCardsViewHolder holder, int position) {
        bindBalances(holder, data);
        bindBadge(holder);

        // Card types passed to the listener: 0 for game center, 1 for rewards, 2 for wallet.
        bindCardClick(holder.gameCenterCard,0);
        bindCardClick(holder.rewardsCard,1);
        bindCardClick(holder.walletCard,2);
    }

    private void bindBadge(NavCardsViewHolder holder) {
        TextView view = holder.rewardBadge;
        int badge = badgeCount;
        // Zero or negative counts hide the badge entirely, leaving no space for it.
        if (badge > 0) {
            view.setText(String.valueOf(badge));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void bindBalances(NavCardsViewHolder holder, Balance balance) {
        Context context = holder.itemView.getContext();
        holder.rewardsCard.setSubTitle(balance.formatEmogi(context));
        holder.walletCard.setSubTitle(balance.formatEmogiIntoFiatCurrency(Currency.US_DOLLAR));
    }

    private void bindCardClick(final NavCard card, int cardType) {
        card.setOnClickListener(view -> {
            // With a null listener, clicks do nothing.
            if (listener!=null)  listener.onCardClick(cardType);
        });

    }


    @Override
    public int getSpanSize() {
        return 840;
    }

    public class NavCardsViewHolder extends RecyclerView.ViewHolder {
        NavCard gameCenterCard, rewardsCard, walletCard;
        CircleBadge rewardBadge;

        public NavCardsViewHolder(View view) {
            super(view);

            gameCenterCard = view.findViewById(R.id.gameCenter);
            rewardsCard = view.findViewById(R.id.rewards);
            walletCard = view.findViewById(R.id.wallet);
            rewardBadge = view.findViewById(R.id.rewardCenterBadge);
            // Sets an initial rewards subtitle from the session user's token count, which
            // bindBalances replaces on bind; the session must hold a user when the holder is
            // created.
            String balance = view.getContext().getString(R.string.berm_balance_format, UserSession.getInstance().getUser().getBermToken());
            rewardsCard.setSubTitle(balance);
        }
    }

    public interface CardClickListener {
        void onCardClick(int cardType);
    }
}
