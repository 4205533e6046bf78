/*
 * A list item showing help text, an underlined guidelines link and a line whose trailing download
 * phrase is clickable. Clicks reach HelpListener: the guidelines link calls it directly, and the
 * download phrase calls it through a WebLinkSpan that holds this item. The text and links are
 * rebuilt on each bind from the item's data and string resources.
 */
package com.zalvenix.bermi.withdraw.b;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseItem;

public class HelpViewModel extends BaseItem<HelpViewModel.HelpViewHolder, CharSequence> {

  public interface HelpListener {
    void onGuidelinesClicked();

    void onSecryptoLinkClicked();
  }

  final HelpListener listener;

  public HelpViewModel(CharSequence information, HelpListener listener) {
    super(information, R.layout.help_view_model_layout);
    this.listener = listener;
  }

  @Override public HelpViewHolder wrapViewHolder(View view) {
    return new HelpViewHolder(view);
  }

  @Override public void onBindViewHolder(HelpViewHolder viewHolder, int position) {
    Context context = viewHolder.itemView.getContext();

    viewHolder.helpText.setText(data);
    viewHolder.helpLink.setOnClickListener(view -> listener.onGuidelinesClicked());

    // The prompt stays plain. Only the download phrase gets the span, from index 0 to its full
    // length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of it.
    SpannableString contextLink = new SpannableString(context.getString(R.string.mytokens_secrypto_link));

    SpannableString downloadSpan =
        new SpannableString(context.getString(R.string.mytokens_secrypto_link_download));
    WebLinkSpan clickableSpan = new WebLinkSpan(this);
    downloadSpan.setSpan(clickableSpan, 0, downloadSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // A ClickableSpan only receives taps when the TextView has a link movement method.
    viewHolder.secryptoLink.setMovementMethod(new LinkMovementMethod());
    // TextUtils.concat keeps the span on the joined text, which reads prompt, space, download
    // phrase.
    viewHolder.secryptoLink.setText(TextUtils.concat(contextLink, " ", downloadSpan));
  }

  @Override public int getSpanSize() {
    return 840;
  }

  static class HelpViewHolder extends RecyclerView.ViewHolder {

    TextView helpText;
    TextView helpLink;
    TextView secryptoLink;

    public HelpViewHolder(View itemView) {
      super(itemView);

      helpText = itemView.findViewById(R.id.helpTextView);
      helpLink = itemView.findViewById(R.id.helpLink);
      secryptoLink = itemView.findViewById(R.id.secryptoLinkTextView);
      secryptoLink.setMovementMethod(LinkMovementMethod.getInstance());
      // The underline flag is ORed into the existing paint flags so the others are kept.
      helpLink.setPaintFlags(helpLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
  }
}
