/*
 * Builds a list row showing a withdraw destination address with an optional prompt under it. Each
 * bind sets the address and the prompt text and shows or hides the prompt from the flag given at
 * construction.
 */
package com.zalvenix.bermi.withdraw.mvp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;

public class EthAddressItem extends BaseItem<EthAddressItem.AddressViewHolder, Object> {
    private final boolean showPrompt;
    private final String address;

    public EthAddressItem(boolean showPrompt, String address) {
        super(R.layout.eth_address_view_model_layout);
        this.showPrompt = showPrompt;
        this.address = address;
    }

    @Override
    public AddressViewHolder wrapViewHolder(View view) {
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        holder.addressView.setText(address);
        // GONE takes the prompt out of the layout so the row shrinks, and the text is set either
        // way.
        holder.promptView.setVisibility(showPrompt ? View.VISIBLE : View.GONE);
        holder.promptView.setText(context.getText(R.string.mytokens_withdraw_prompt));
    }

    @Override
    public int getSpanSize() {
        // Uses the same span size as WithdrawAttemptItem, so both rows take the same share of the
        // list's width.
        return 840;
    }

    /**
     * Looks up the address and prompt views once per inflated row, so binding does no view
     * lookups.
     */
    static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView addressView;
        TextView promptView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            this.addressView = (TextView) itemView.findViewById(R.id.eth_address);
            this.promptView = (TextView) itemView.findViewById(R.id.prompt_text);
        }
    }
}
