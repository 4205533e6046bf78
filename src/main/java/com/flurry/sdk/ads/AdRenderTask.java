/*
 * Task that hands its loader, asset, view group and callback to AdImageLoader.renderAsset when
 * executed, so rendering happens wherever the task is run rather than where it was created.
 */
package com.flurry.sdk.ads;

import android.view.ViewGroup;

final class AdRenderTask extends AdTask {
    final AdImageLoader loader;

    final AdAsset asset;

    final ViewGroup viewGroup;

    final ViewCallback callback;

    AdRenderTask(AdImageLoader adImageLoader, AdAsset adAsset, ViewGroup viewGroup, ViewCallback viewCallback) {
        this.loader = adImageLoader;
        this.asset = adAsset;
        this.viewGroup = viewGroup;
        this.callback = viewCallback;
    }

    @Override
    public final void execute() {
        // The callback is cast to AdRenderCallback here, so a ViewCallback of any other type fails
        // with ClassCastException only when the task runs.
        AdImageLoader.renderAsset(this.loader, this.asset, this.viewGroup, (AdRenderCallback) this.callback);
    }
}
