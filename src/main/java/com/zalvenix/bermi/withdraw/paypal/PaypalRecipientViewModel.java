/*
 * A list item that shows a PayPal account's email together with a switch-account link and an
 * optional check mark. The PaypalInfo goes to BaseItem as the item data, and bindViewHolder reads
 * it back through the inherited data field. On each bind it wires the listener and toggles the
 * check mark.
 */
package com.zalvenix.bermi.withdraw.paypal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.retrofit.schema.PaypalInfo;

public class PaypalRecipientViewModel extends BaseItem<PaypalRecipientViewModel.PaypalRecipientViewHolder, PaypalInfo> {
    /**
     * Attached to the switch-account link, not to the whole item.
     */
    View.OnClickListener clickListener;
    boolean showCheckMark;
    public PaypalRecipientViewModel(PaypalInfo paypalInfo, View.OnClickListener switchAccountListener, boolean showCheckMark) {
        super(paypalInfo, R.layout.paypal_recipient_view_model);
        clickListener = switchAccountListener;
        this.showCheckMark = showCheckMark;
    }

    @Override
    public PaypalRecipientViewHolder wrapViewHolder(View view) {
        return new PaypalRecipientViewHolder(view);
    }

    @Override
    public void bindViewHolder(PaypalRecipientViewHolder viewHolder, int pos) {
        // Set on every bind, so a recycled holder takes this item's listener.
        viewHolder.switchAccountLink.setOnClickListener(clickListener);
        viewHolder.checkMark.setVisibility(showCheckMark ? View.VISIBLE : View.GONE);
        // With no data the email field keeps whatever text it already had.
        if (data != null) {
            viewHolder.emailField.setText(data.paypalEmail);
        }
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    static class PaypalRecipientViewHolder extends RecyclerView.ViewHolder {
        /**
         * An EditText, but only written here; nothing reads its contents back.
         */
        EditText emailField;
        TextView switchAccountLink;
        ImageView checkMark;
        public PaypalRecipientViewHolder(View itemView) {
            super(itemView);
            emailField = itemView.findViewById(R.id.paypal_email);
            switchAccountLink = itemView.findViewById(R.id.switch_account_link);
            checkMark = itemView.findViewById(R.id.check_mark);
        }
    }
}
