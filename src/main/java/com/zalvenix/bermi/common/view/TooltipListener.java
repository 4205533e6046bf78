/*
 * A tooltip callback tied to one id. Only the close event does anything: it removes the id from
 * the manager's shown set, so showTooltip will display that id again.
 */
package com.zalvenix.bermi.common.view;

import it.sephiroth.android.library.tooltip.Tooltip;

class TooltipListener implements Tooltip.Callback {

    final TooltipManager owner;
    final int id;

    TooltipListener(TooltipManager owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void onTooltipFailed(Tooltip.TooltipView tooltip) {
    }

    @Override
    public void onTooltipShown(Tooltip.TooltipView tooltip) {
    }

    @Override
    public void onTooltipHidden(Tooltip.TooltipView tooltip) {
    }

    @Override
    public void onTooltipClose(Tooltip.TooltipView tooltip, boolean fromUser, boolean containsTouch) {
        // The int id is boxed to Integer to match the HashSet entry added by showTooltip.
        owner.shownTooltipIds.remove(id);
    }
}
