/*
 * Base for centred dialogs. The subclass names a layout, which is inflated without a title bar,
 * and then initViews and initData run in that order on the new view. On each resume the window is
 * resized to a share of the display width with a wrapped height, and it gets a rounded or a plain
 * transparent background depending on setRoundedBackground.
 */
package com.zalvenix.bermi.common;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;

import java.util.UUID;

public abstract class BaseDialogFragment extends DialogFragment {

    private final String instanceId = UUID.randomUUID().toString();
    /**
     * Read in onResume, so a change made before the dialog resumes takes effect then; it defaults
     * to the rounded drawable.
     */
    private boolean roundedBackground = true;
    protected ItemAdapter adapter = new ItemAdapter();

    protected abstract int getLayoutResId();
    protected abstract void initViews(View parent);
    protected abstract void initData();

    protected RecyclerView.LayoutManager createLayoutManager(ItemAdapter adapter) {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 840);
        manager.setSpanSizeLookup(new GridSpanSizeLookup(adapter));
        return manager;
    }

    public void setRoundedBackground(boolean roundedBackground) {
        this.roundedBackground = roundedBackground;
    }

    public String getInstanceTag() {
        return this.getClass().getName() + instanceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, and
        // DialogFragment sets that content only after onCreateView returns, so the request can
        // still be made here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display displayObject = manager.getDefaultDisplay();
        Point point = new Point();
        displayObject.getSize(point);

        // Dialog takes 80% of the screen width
        int width = point.x;
        // On a display 1080 pixels wide the width becomes 864; -2 is
        // WindowManager.LayoutParams.WRAP_CONTENT, so the height follows the content.
        getDialog().getWindow().setLayout((int) (width * 0.8), -2);
        if (roundedBackground)
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent_round_filled);
        else
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.transparent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initData();
    }
}
