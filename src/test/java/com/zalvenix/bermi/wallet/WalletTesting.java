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

    /** Gives the user 1234 BERM and a video reward of 20 BERM earned today. */
    public static void rewardTodaysVideo(State st, State.User user) {
        synchronized (st) {
            user.bermToken = 1234;
            State.Reward video = new State.Reward();
            video.kind = "video";
            video.berm = 20;
            video.at = st.nowText();
            user.rewards.add(video);
        }
    }

    /** Records a successful 12 USD ETH withdrawal of the user's (id 1, transaction 0xfeed). */
    public static void addEthWithdrawal(State st, State.User user) {
        synchronized (st) {
            State.Withdraw w = new State.Withdraw();
            w.id = 1;
            w.userHash = user.userHash;
            w.coin = "ETH";
            w.amountUsd = 12;
            w.destination = "0x" + "ab12".repeat(10);
            w.destinationUi = "0xab12…ab12";
            w.createdAt = "2024-05-01 10:00:00";
            w.status = "success";
            w.txnId = "0xfeed";
            st.withdraws.add(w);
        }
    }

    /** Runs the main looper until done holds (AppRule.waitFor). */
    public static void until(BooleanSupplier done) {
        AppRule.waitFor("the app's answer", done);
    }
}
