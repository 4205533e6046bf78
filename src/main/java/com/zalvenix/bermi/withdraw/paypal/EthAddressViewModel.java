/*
 * A list item that shows a receiving address under a fixed label, with an optional prompt line
 * below it. The constructor passes only the layout resource to BaseItem and keeps the address and
 * prompt flag itself. The holder looks up its three text views once, and bindViewHolder fills them
 * from the stored values on every bind.
 */
package com.zalvenix.bermi.withdraw.paypal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;

public class EthAddressViewModel extends BaseItem<EthAddressViewModel.EthAddressViewHolder, Object> {

    /**
     * Shown as given; a null address leaves the address view empty.
     */
    private final String ethAddress;
    private final boolean showPrompt;

    public EthAddressViewModel(boolean showPrompt, String ethAddress) {
        super(R.layout.eth_address_view_model_layout);
        this.showPrompt = showPrompt;
        this.ethAddress = ethAddress;
    }

    @Override
    public EthAddressViewHolder wrapViewHolder(View view) {
        return new EthAddressViewHolder(view);
    }

    @Override
    public void bindViewHolder(EthAddressViewHolder ethAddressViewHolder, int pos) {
        // The item view's context resolves the string resources for the label and prompt.
        Context context = ethAddressViewHolder.itemView.getContext();
        ethAddressViewHolder.labelView.setText(context.getText(R.string.withdraw_paypal_receiving_account));
        ethAddressViewHolder.addressView.setText(ethAddress);
        // GONE also removes the prompt's space from the layout, not just its text.
        ethAddressViewHolder.promptView.setVisibility(showPrompt ? View.VISIBLE : View.GONE);
        // The prompt text is set even while hidden, so it is ready if the visibility changes.
        ethAddressViewHolder.promptView.setText(context.getText(R.string.withdraw_paypal_prompt_text));
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    static class EthAddressViewHolder extends RecyclerView.ViewHolder{
        TextView labelView;
        TextView addressView;
        TextView promptView;
        public EthAddressViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.receive_address_label);
            addressView = itemView.findViewById(R.id.eth_address);
            promptView = itemView.findViewById(R.id.prompt_text);
        }
    }
}
