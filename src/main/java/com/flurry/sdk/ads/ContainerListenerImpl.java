/*
 * Container listener that forwards close requests to the container and passes each event on
 * together with the ad space string given at construction.
 */
package com.flurry.sdk.ads;

public final class ContainerListenerImpl implements AdContainer.ContainerListener {
    final String adSpace;

    final AdContainer container;

    public ContainerListenerImpl(AdContainer adContainer, String adSpace) {
        this.container = adContainer;
        this.adSpace = adSpace;
    }

    @Override
    public final void onClose() {
        this.container.close();
    }

    @Override
    public final void onEvent(String event) {
        this.container.onEvent(event, this.adSpace);
    }
}
