/*
 * A lazily created singleton that shows tooltips through the Tooltip library, with at most one
 * open at a time for each id. An id is recorded when its tooltip is shown, and TooltipListener
 * removes it when that tooltip closes.
 */
package com.zalvenix.bermi.common.view;

import android.content.Context;
import android.view.View;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.HashSet;

public class TooltipManager {

    private static TooltipManager instance;
    /**
     * Package-visible so TooltipListener can remove ids. An id that is never closed stays here and
     * blocks that tooltip from showing again.
     */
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
            View anchorView, Tooltip.Gravity position,
            final int id,
            int marginPixel,
            long durationInMilliseconds) {
        // A null context returns before the id is recorded, so a later call with a valid context
        // can still show the tooltip.
        if (context == null) {
            return;
        }
        if (shownTooltipIds.contains(id)) {
            // Already shown.
            return;
        }
        // The id is recorded before the tooltip is built, so a second call for the same id returns
        // early while the first tooltip is open.
        shownTooltipIds.add(id);
        Tooltip.Builder builder = new Tooltip.Builder(id);
        builder.anchor(anchorView, position);
        Tooltip.ClosePolicy timing = new Tooltip.ClosePolicy();
        // Touches inside and outside the tooltip get the same close settings. The caller's
        // duration goes with this policy.
        timing.insidePolicy(true, false);
        timing.outsidePolicy(true, false);
        builder.closePolicy(timing, durationInMilliseconds);
        builder.activateDelay(500L);
        builder.text(message);
        builder.maxWidth(800);
        builder.withStyleId(marginPixel);
        builder.withArrow(true);
        builder.withOverlay(true);
        // The callback carries this manager and id, so closing the tooltip frees the id in
        // shownTooltipIds.
        builder.withCallback(new TooltipListener(this, id));
        builder.floatingAnimation(Tooltip.AnimationBuilder.DEFAULT);
        builder.build();
        Tooltip.make(context, builder).show();
    }
}
