/*
 * Base for bottom-sheet dialogs. Subclasses build their content in initViews and load it in
 * initData, which run in that order once the view exists, usually filling the shared adapter that
 * createLayoutManager lays out. The window is dimmed behind the sheet on start, and its own
 * background is made transparent after the view is created.
 */
package com.zalvenix.bermi.common;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.UUID;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * A random suffix per instance, so getInstanceTag differs between two sheets of the same
     * class; ChildFragmentHost.showBottomSheet uses that tag when the caller passes none.
     */
    private final String instanceId = UUID.randomUUID().toString();
    protected ItemAdapter adapter = new ItemAdapter();

    protected abstract void initViews(View view);
    protected abstract void initData();

    protected RecyclerView.LayoutManager createLayoutManager(ItemAdapter adapter) {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 840);
        manager.setSpanSizeLookup(new GridSpanSizeLookup(adapter));
        return manager;
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialog;
    }

    public String getInstanceTag() {
        return this.getClass().getName() + instanceId;
    }

    @Override
    public void onStart() {
        super.onStart();

        // dimAmount only takes effect with FLAG_DIM_BEHIND set, so both are written and the
        // attributes are pushed back with setAttributes; 0.4 darkens what lies behind the sheet by
        // forty percent.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.4f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        initData();

        // Runs after the subclass setup and clears the window's own background, so only the
        // sheet's drawn layout shows.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
