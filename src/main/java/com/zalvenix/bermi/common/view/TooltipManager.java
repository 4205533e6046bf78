package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.view.View;

import it.sephiroth.android.library.tooltip.e_2;

import java.util.HashSet;

/**
 * Process-wide singleton that shows each tooltip id at most once until that id is released.
 */
public class TooltipManager {

    private static TooltipManager instance;
    HashSet<Integer> shownTooltipIds = new HashSet<>();

    private TooltipManager() {

    }

    public static TooltipManager getInstance() {
        if (instance == null) {
            instance = new TooltipManager();
        }
        return instance;
    }

    public void showTooltip(Context context, String message,
            View anchorView, e_2.e_3 position,
            final int id,
            int marginPixel,
            long durationInMilliseconds) {
        // A null context returns before the id is recorded, so a later call can still show it.
        if (context == null) {
            return;
        }
        if (shownTooltipIds.contains(id)) {
            // Already shown.
            return;
        }
        // The id is recorded before the tooltip is built; only TooltipListener removes it again.
        shownTooltipIds.add(id);
        e_2.b_2 builder = new e_2.b_2(id);
        builder.a(anchorView, position);
        e_2.d_2 timing = new e_2.d_2();
        timing.a(true, false);
        timing.b(true, false);
        builder.a(timing, durationInMilliseconds);
        builder.a(500L);
        builder.a(message);
        builder.a(800);
        builder.b(marginPixel);
        builder.a(true);
        builder.b(true);
        builder.a(new TooltipListener(this, id));
        builder.a(e_2.a_2.a);
        builder.a();
        e_2.a(context, builder).show();
    }
}
