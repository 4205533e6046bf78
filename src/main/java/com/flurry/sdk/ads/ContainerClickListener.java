/*
 * Click listener that closes the given ad container on any click, whatever view was clicked.
 */
package com.flurry.sdk.ads;

import android.view.View;

final class ContainerClickListener implements View.OnClickListener {

    final AdContainer container;

    ContainerClickListener(AdContainer adContainer) {
        this.container = adContainer;
    }

    @Override
    public final void onClick(View view) {
        this.container.close();
    }
}
