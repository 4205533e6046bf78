package com.zalvenix.bermi.wallet;

import com.zalvenix.bermi.testing.AppRule;

import java.util.function.BooleanSupplier;

import stubserver.State;

/** What the wallet-area tests add to AppRule: a user of their own, and waiting for an answer. */
public final class WalletTesting {

    private WalletTesting() {
    }

    /** Registers a user on the stand-in server and signs in as the app does (AppRule.signIn). */
    public static State.User signIn(AppRule app, String name) {
        State.User user;
        synchronized (app.state()) {
            user = app.state().addUser(name, name + "@example.com", "secret1");
        }
        app.signIn(user.email, "secret1");
        return user;
    }

    /** Runs the main looper until done holds (AppRule.waitFor). */
    public static void until(BooleanSupplier done) {
        AppRule.waitFor("the app's answer", done);
    }
}
