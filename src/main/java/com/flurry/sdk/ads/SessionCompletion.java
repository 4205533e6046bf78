/*
 * Stage completion hook that finishes the AdSession it was built with when the stage reports
 * completion.
 */
package com.flurry.sdk.ads;

final class SessionCompletion implements AdFlow.Stage.Completion {

    final AdSession session;

    SessionCompletion(AdSession adSession) {
        this.session = adSession;
    }

    @Override
    public final void onComplete() {
        this.session.finish();
    }
}
