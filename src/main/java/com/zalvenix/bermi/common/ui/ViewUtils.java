/*
 * Small view styling helpers: tinting a progress bar's indeterminate drawable or an ImageView with
 * a color, and building the sign-up privacy sentence with the privacy-policy term in bold.
 */
package com.zalvenix.bermi.common.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zalvenix.bermi.R;

public class ViewUtils {

    public static void tintProgressBar(ProgressBar progressBar, int color) {
        // From Lollipop on, the drawable is tinted in place with a color filter. Older versions
        // wrap it with DrawableCompat so setTint works, then unwrap it and set it back on the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            Drawable wrapDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, color);
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        }
    }

    public static void tintImage(ImageView imageView, int color) {
        // SRC_IN keeps the image's alpha shape and replaces its colors with the given color.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static CharSequence buildPrivacyPolicyText(Context context) {
        String original = context.getString(R.string.sign_up_privacy_policy);
        String bold = context.getString(R.string.term_privacy_policy);
        SpannableString builder = new SpannableString(context.getString(R.string.sign_up_privacy_policy));
        // The bold span covers the first occurrence of the term inside the sentence, so in every
        // locale the term string must appear word for word in the sentence string.
        int boldStart = original.indexOf(bold);
        builder.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldStart + bold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }
}
