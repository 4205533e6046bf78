package com.zalvenix.bermi.video;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BermiVideoLayoutManager extends LinearLayoutManager {

    private int pageHeight;

    public BermiVideoLayoutManager(Context context, int pageHeight) {
        super(context);
        this.pageHeight = pageHeight;
    }

    /**
     * Multiplies super.h() by pageHeight. For example, 3 and 800 give 2400, and a pageHeight of 0
     * gives 0.
     */
    @Override
    protected int h(RecyclerView.t state) {
        return pageHeight * super.h();
    }

}
