/*
 * Task whose run step calls perform() on the delegate of the AdController it was built with,
 * reading the delegate when the task runs.
 */
package com.flurry.sdk.ads;

final class AdControllerTask extends AdTask {
    final AdController controller;

    AdControllerTask(AdController adController) {
        this.controller = adController;
    }

    @Override
    public final void execute() {
        this.controller.delegate.perform();
    }
}
