package com.zalvenix.bermi.common.view;

import it.sephiroth.android.library.tooltip.e_2;

/**
 * Holds the id to release in TooltipManager.
 */
class TooltipListener implements e_2.c_2 {

    final TooltipManager owner;
    final int id;

    TooltipListener(TooltipManager owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void a(e_2.f_2 tooltip) {
    }

    @Override
    public void b(e_2.f_2 tooltip) {
    }

    @Override
    public void c(e_2.f_2 tooltip) {
    }

    @Override
    public void a(e_2.f_2 tooltip, boolean fromUser, boolean containsTouch) {
        // Removing the id lets showTooltip display this id again.
        owner.shownTooltipIds.remove(id);
    }
}
