/*
 * Shows a help message that can be closed, holding any CharSequence as its data, and reports taps
 * on the close icon to a HelpCloseListener.
 */
package com.zalvenix.bermi.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;

public class ProfileHelpAdapter extends BaseItem<ProfileHelpAdapter.HelpViewHolder, CharSequence> {
    private final HelpCloseListener closeListener;

    public ProfileHelpAdapter(CharSequence helpText, HelpCloseListener listener) {
        super(helpText, R.layout.stub_profile_help);
        closeListener = listener;
    }

    @Override
    public HelpViewHolder wrapViewHolder(View itemView) {
        return new HelpViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(HelpViewHolder holder, int position) {
        holder.label.setText(data);
        // closeListener is called without a null check, so the constructor must receive a non-null
        // listener for the close button to work.
        holder.closeButton.setOnClickListener(v -> {
            closeListener.onClose();
        });
    }

    public void setSequence(CharSequence data) {
        // Only the stored text changes here; the label shows the new text on the next
        // bindViewHolder call.
        this.data = data;
    }

    @Override
    public int getSpanSize() {
        return 840;
    }

    public interface HelpCloseListener {
        void onClose();
    }

    static class HelpViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView closeButton;

        public HelpViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.text);
            closeButton = (ImageView) itemView.findViewById(R.id.close);
        }
    }
}
