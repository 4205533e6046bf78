// Stands in for the app's backend: check-ins, challenges, balances and rewards, berm conversion,
// PayPal link, withdrawals (try + confirm) and cash-out history; plus the app configuration
// endpoints (ads, resources, announcements, force update, categories, camera prompts, abtest,
// exchange rates, comment blacklist).
package stubserver;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubserver.State.Attempt;
import stubserver.State.Challenge;
import stubserver.State.Conversion;
import stubserver.State.User;
import stubserver.State.Withdraw;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

final class Wallet extends Api {
    Wallet(State st) {
        super(st);
    }

    @Override
    void register(Map<String, Function<Req, Object>> r) {
        r.put("user_check_in", this::checkIn);
        r.put("get_user_daily_task_status", q -> checkInStatus(orBlank(q.s("user_hash"))));
        r.put("get_default_user_challenge_status", q -> challengeStatus(new User()));
        r.put("get_user_challenge_status", q -> challengeStatus(orBlank(q.s("user_hash"))));
        r.put("claim_challenge_bonus", this::claimChallenge);
        r.put("get_balance", q -> balance(known(q, "user_hash")));
        r.put("get_reward_details", this::rewardDetails);
        r.put("convert_berm", this::convert);
        r.put("get_fee_estimate", q -> State.map("min_withdraw_amount_usd", st.ethMinUsd, "fee_estimate_usd", st.ethFeeUsd));
        r.put("get_user_paypal_info", q -> paypalInfo(known(q, "user_hash")));
        r.put("user_connect_paypal_account", this::connectPaypal);
        r.put("user_try_withdraw_paypal", q -> tryWithdraw(q, "PAYPAL"));
        r.put("user_try_withdraw_eth", q -> tryWithdraw(q, "ETH"));
        r.put("user_try_withdraw_emoji", this::tryEmoji);
        r.put("user_confirm_withdraw_paypal", q -> confirm(q, "PAYPAL"));
        r.put("user_confirm_withdraw_eth", q -> confirm(q, "ETH"));
        r.put("user_confirm_withdraw_emoji", q -> confirm(q, "EMOJI"));
        r.put("get_cash_out_history", this::history);

        r.put("get_ads_config", q -> st.adConfig);
        r.put("get_announcements", q -> st.announcements);
        r.put("get_app_resource", q -> State.map("watermark", State.map("link", st.url("watermark.png"), "width", 160, "height", 48)));
        r.put("get_force_update_version", q -> State.map("android", st.forceUpdateAndroid, "iOS", st.forceUpdateIos));
        r.put("get_video_categories", q -> st.categories);
        r.put("get_abtest", q -> st.experiments);
        r.put("get_exchange_rates", q -> st.exchangeRates);
        r.put("get_comments_blacklist", q -> State.map("malicious_words", st.commentBlacklist));
        r.put("get_category_camera_entrance_resource", q -> {
            Map<String, Object> out = new LinkedHashMap<>();
            st.cameraPrompts.forEach((k, v) -> {
                Map<String, Object> p = new LinkedHashMap<>(v);
                p.put("count", st.videosInCategory(k));
                out.put(k, p);
            });
            return out;
        });
    }

    /** Status reads for a hash nobody registered answer as for a new user. */
    private User orBlank(String hash) {
        User u = st.user(hash);
        return u != null ? u : new User();
    }

    // ------------------------------------------------------------------ check-in

    private String today() {
        return st.day(st.now());
    }

    private boolean checkedInToday(User u) {
        return today().equals(u.lastDailyCheckIn);
    }

    /** The streak still counts when the last daily check-in was today or yesterday. */
    private int streak(User u) {
        String yesterday = st.day(st.now().minus(1, ChronoUnit.DAYS));
        return checkedInToday(u) || yesterday.equals(u.lastDailyCheckIn) ? u.consecutiveDays : 0;
    }

    private int nextDailyReward(User u) {
        int s = streak(u);
        return st.dailyRewards.get(s >= st.dailyRewards.size() ? 0 : s);
    }

    private Instant nextMidnight() {
        return st.now().atOffset(st.dayZone).truncatedTo(ChronoUnit.DAYS).plusDays(1).toInstant();
    }

    /** {next_check_in_reward, next_check_in_time, count, utc_time}: count = intraday check-ins today. */
    private Map<String, Object> intradayRecord(User u) {
        if (!checkedInToday(u)) {
            return State.map("next_check_in_reward", nextDailyReward(u), "next_check_in_time", st.nowText(),
                    "count", 0, "utc_time", st.nowText());
        }
        int count = u.intradayCount;
        Instant next;
        int reward;
        if (count < st.intradayIntervalsMinutes.size()) {
            next = u.intradayLast.plus(st.intradayIntervalsMinutes.get(count), ChronoUnit.MINUTES);
            reward = count + 1 < st.intradayRewards.size() ? st.intradayRewards.get(count + 1) : 0;
            if (!next.isBefore(nextMidnight())) {
                next = nextMidnight();
                reward = nextDailyReward(u);
            }
        } else {
            next = nextMidnight();
            reward = st.dailyRewards.get(u.consecutiveDays >= st.dailyRewards.size() ? 0 : u.consecutiveDays);
        }
        return State.map("next_check_in_reward", reward, "next_check_in_time", State.FMT.format(next),
                "count", count, "utc_time", State.FMT.format(u.intradayLast));
    }

    /**
     * The first call of a UTC day is the daily check-in (streak reward); later calls are intraday
     * check-ins, each open time_intervals_minutes[count] after the last one. A call when neither
     * is open is refused (-2) with details.intraday_check_in_record.
     */
    private Object checkIn(Req r) {
        User u = known(r, "user_hash");
        Map<String, Object> daily, intraday;
        boolean dailyOk = !checkedInToday(u);
        if (dailyOk) {
            int s = streak(u);
            u.consecutiveDays = s >= st.dailyRewards.size() ? 1 : s + 1;
            u.lastDailyCheckIn = today();
            u.intradayCount = 0;
            u.intradayLast = st.now();
            int reward = st.dailyRewards.get(u.consecutiveDays - 1);
            st.credit(u, reward, "other", "daily check-in");
            st.notify(u.userHash, "dailycheckin", true, null, null, null,
                    "Day " + u.consecutiveDays + " check-in: +" + reward + " BERM",
                    "Registro del día " + u.consecutiveDays + ": +" + reward + " BERM", "bermi://open/gotoreward");
            daily = State.map("status", true, "data", State.map("berm_amount", reward,
                    "number_of_consecutive_daily_check_ins", u.consecutiveDays));
        } else {
            daily = State.map("status", false, "error", ApiError.fail("You have already checked in today").toMap(),
                    "data", State.map("berm_amount", 0, "number_of_consecutive_daily_check_ins", u.consecutiveDays));
        }
        boolean intradayOk = !dailyOk && u.intradayCount < st.intradayIntervalsMinutes.size()
                && !st.now().isBefore(u.intradayLast.plus(st.intradayIntervalsMinutes.get(u.intradayCount), ChronoUnit.MINUTES));
        int intradayReward = 0;
        if (intradayOk) {
            u.intradayCount++;
            u.intradayLast = st.now();
            intradayReward = u.intradayCount < st.intradayRewards.size() ? st.intradayRewards.get(u.intradayCount) : 0;
            st.credit(u, intradayReward, "other", "intraday check-in");
        }
        Map<String, Object> record = intradayRecord(u);
        String notOpen = u.intradayCount >= st.intradayIntervalsMinutes.size()
                ? "You have done all of today's check-ins" : "Your next check-in is not open yet";
        intraday = State.map("status", intradayOk,
                "error", intradayOk ? null : ApiError.fail(notOpen).detail("intraday_check_in_record", record).toMap(),
                "data", State.map("berm_amount", intradayReward, "number_of_intraday_check_ins", u.intradayCount,
                        "next_check_in_reward", record.get("next_check_in_reward"),
                        "next_check_in_time", record.get("next_check_in_time")));
        if (!dailyOk && !intradayOk) {
            throw ApiError.fail("You have already checked in today").detail("intraday_check_in_record", record);
        }
        return State.map("daily_check_in_reward", daily, "intraday_check_in_reward", intraday);
    }

    private Object checkInStatus(User u) {
        return State.map(
                "daily_check_in", State.map("consecutive_days_so_far", streak(u), "daily_check_in_rewards", st.dailyRewards,
                        "has_checked_in_today", checkedInToday(u)),
                "intraday_check_in", State.map("intraday_check_in_record", intradayRecord(u),
                        "rewards_at_interval", st.intradayRewards, "time_intervals_minutes", st.intradayIntervalsMinutes),
                "utc_time_now", st.nowText());
    }

    // ------------------------------------------------------------------ challenges

    private int completed(User u, String challenge) {
        switch (challenge) {
            case "INVITE_BUDDY":
                return u.inviteCode == null ? 0
                        : (int) st.users.values().stream().filter(x -> u.inviteCode.equalsIgnoreCase(x.invitedBy)).count();
            case "CLAIM_BUDDY_BONUS":
                return u.invitedBy == null ? 0 : 1;
            case "UPLOAD_VIDEO_BONUS":
                return (int) st.videos.values().stream().filter(v -> v.userHash.equals(u.userHash)).count();
            case "UPLOAD_PROFILE_PICTURE_BONUS":
                return u.profilePhotoUploaded ? 1 : 0;
            default:
                return 0;
        }
    }

    private Map<String, Object> challengeStatus(User u) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Challenge c : st.challenges.values()) {
            out.put(c.name, State.map("name", c.name, "bonus_amount", c.bonus, "required_count", c.required,
                    "user_record", State.map("completed_count", completed(u, c.name),
                            "bonus_claimed", u.challengeClaims.getOrDefault(c.name, 0))));
        }
        return out;
    }

    private Object claimChallenge(Req r) {
        User u = known(r, "user_hash");
        Challenge c = st.challenges.get(r.need("challenge_name"));
        if (c == null) throw ApiError.fail("Unknown challenge");
        if (u.challengeClaims.containsKey(c.name)) throw ApiError.fail("This bonus has already been claimed");
        if (completed(u, c.name) < c.required) throw ApiError.fail("This challenge is not complete yet");
        u.challengeClaims.put(c.name, c.bonus);
        st.credit(u, c.bonus, "other", "challenge " + c.name);
        return State.map("bonus_claimed", c.bonus, "challenge_status", challengeStatus(u));
    }

    // ------------------------------------------------------------------ balance

    private Object balance(User u) {
        return State.map("id", u.id, "user_hash", u.userHash, "berm_token", u.bermToken, "usd", u.usd,
                "emoji_rate_usd", st.bermRateUsd);
    }

    /** Balance in berm with its USD value, and today's (UTC) rewards split into video and other. */
    private Object rewardDetails(Req r) {
        User u = known(r, "user_hash");
        String day = today();
        int video = 0, other = 0;
        for (State.Reward w : u.rewards) {
            if (!w.at.startsWith(day)) continue;
            if ("video".equals(w.kind)) video += w.berm;
            else other += w.berm;
        }
        return State.map("balance", State.map("id", u.id, "user_hash", u.userHash, "berm_token", u.bermToken,
                        "emoji_value_usd", cents(u.bermToken * st.bermRateUsd), "emoji_rate_usd", st.bermRateUsd,
                        "emoji_fee_emoji", st.emojiFee),
                "today_total_rewards", video + other, "today_video_rewards", video, "today_other_rewards", other,
                "withdraw_min_amount_usd", st.withdrawMinUsd);
    }

    private Object convert(Req r) {
        User u = known(r, "user_hash");
        int amount = r.i("berm_amount", 0);
        if (amount <= 0) throw ApiError.fail("There is no BERM to convert");
        if (amount > u.bermToken) throw ApiError.fail("You do not have that much BERM");
        double usd = Math.round(amount * st.bermRateUsd * 1e6) / 1e6;
        u.bermToken -= amount;
        u.usd = Math.round((u.usd + usd) * 1e6) / 1e6;
        Conversion c = new Conversion();
        c.id = st.conversions.size() + 1;
        c.userHash = u.userHash;
        c.berm = amount;
        c.usd = usd;
        c.createdAt = st.nowText();
        st.conversions.add(c);
        return State.map("id", c.id, "user_hash", u.userHash, "berm_token", u.bermToken, "usd", u.usd,
                "converted_to_usd", usd, "convertedBermAmount", amount);
    }

    // ------------------------------------------------------------------ PayPal and withdrawals

    /** paypal_info is null until the user has linked a PayPal account (the app then opens PayPal's page). */
    private Object paypalInfo(User u) {
        if (u.paypalEmail == null) return State.map("paypal_info", null);
        return State.map("paypal_info", State.map("fee_info", State.map("min_withdraw_amount_usd", st.paypalMinUsd),
                "full_name", u.paypalName, "email", u.paypalEmail));
    }

    /** Any fresh authorization code links the user's PayPal account; a code works once. */
    private Object connectPaypal(Req r) {
        User u = known(r, "user_hash");
        String code = r.need("code");
        if (!st.usedPaypalCodes.add(code)) throw ApiError.fail("This PayPal authorization has already been used");
        // The code is never sent to PayPal, so nothing is checked beyond its being unused. The
        // linked email is the user's own email, or one built from the user id when there is none,
        // and the name comes from Accounts.name; PayPal's authorization flow exchanges the code
        // for a token that gives the account holder's details.
        u.paypalEmail = u.email != null ? u.email : "user" + u.id + "@paypal.example";
        u.paypalName = Accounts.name(u);
        return paypalInfo(u);
    }

    private static String key(String userHash, String coin, String tryAt) {
        return userHash + "|" + coin + "|" + tryAt;
    }

    /** PayPal or ETH: amount_usd from the USD balance, refused (-2) under the minimum. */
    private Object tryWithdraw(Req r, String coin) {
        User u = known(r, "user_hash");
        double amount = r.d("amount_usd");
        boolean eth = coin.equals("ETH");
        double min = eth ? st.ethMinUsd : st.paypalMinUsd;
        String destination;
        if (eth) {
            destination = r.need("destination").trim();
            if (!destination.matches("0x[0-9a-fA-F]{40}")) throw ApiError.fail("Please enter a valid ETH address");
        } else {
            if (u.paypalEmail == null) throw ApiError.fail("Please connect a PayPal account first");
            destination = u.paypalEmail;
        }
        if (amount < min) throw ApiError.fail(String.format(Locale.US, "The minimum withdrawal is %.2f USD", min));
        if (amount > u.usd + 1e-9) throw ApiError.fail("Your balance is too low for this amount");
        Attempt a = new Attempt();
        a.userHash = u.userHash;
        a.coin = coin;
        a.at = st.now();
        a.tryAt = State.FMT.format(a.at);
        a.destination = destination;
        a.amountUsd = amount;
        a.feeUsd = eth ? st.ethFeeUsd : cents(amount * st.paypalFeeRate);
        a.netUsd = cents(amount - a.feeUsd);
        if (eth) {
            a.ethPriceUsd = cents(1 / ((Number) st.exchangeRates.get("eth").get("value")).doubleValue());
            a.netEth = Math.round(a.netUsd / a.ethPriceUsd * 1e8) / 1e8;
        }
        st.attempts.put(key(u.userHash, a.coin, a.tryAt), a);
        return State.map("amount_eth", eth ? Math.round(amount / a.ethPriceUsd * 1e8) / 1e8 : 0.0, "amount_usd", amount,
                "destination", destination, "coin", coin, "destination_ui", display(coin, destination),
                "expire_in_seconds", st.attemptExpireSeconds, "eth_price_usd", a.ethPriceUsd, "fee_usd", a.feeUsd,
                "net_amount_eth", a.netEth, "net_amount_usd", a.netUsd, "remaining_balance_usd", cents(u.usd - amount),
                "try_withdraw_at", a.tryAt, "user_balance_usd", u.usd, "user_hash", u.userHash);
    }

    private static String display(String coin, String destination) {
        return coin.equals("PAYPAL") || destination.length() <= 12 ? destination
                : destination.substring(0, 6) + "…" + destination.substring(destination.length() - 4);
    }

    /** Emoji: amount_emoji berm tokens to a wallet address; the minimum is withdrawMinUsd in berm. */
    private Object tryEmoji(Req r) {
        User u = known(r, "user_hash");
        int amount = r.i("amount_emoji", 0);
        String destination = r.need("destination").trim();
        long min = Math.round(st.withdrawMinUsd / st.bermRateUsd);
        if (amount < min) throw ApiError.fail("The minimum withdrawal is " + min + " BERM");
        if (amount > u.bermToken) throw ApiError.fail("Your balance is too low for this amount");
        Attempt a = new Attempt();
        a.userHash = u.userHash;
        a.coin = "EMOJI";
        a.at = st.now();
        a.tryAt = State.FMT.format(a.at);
        a.destination = destination;
        a.amountEmoji = amount;
        a.feeEmoji = st.emojiFee;
        a.netEmoji = amount - st.emojiFee;
        a.amountUsd = cents(amount * st.bermRateUsd);
        a.netUsd = cents(a.netEmoji * st.bermRateUsd);
        st.attempts.put(key(u.userHash, a.coin, a.tryAt), a);
        return State.map("user_hash", u.userHash, "amount_emoji", (double) amount, "amount_usd", a.amountUsd,
                "net_amount_emoji", a.netEmoji, "net_amount_usd", a.netUsd, "emoji_fee_emoji", a.feeEmoji,
                "destination", destination, "coin", "EMOJI", "try_withdraw_at", a.tryAt);
    }

    /** Confirms the attempt of try_withdraw_at: the balance goes down and the withdrawal joins the history. */
    private Object confirm(Req r, String coin) {
        User u = known(r, "user_hash");
        String k = key(u.userHash, coin, r.need("try_withdraw_at"));
        Attempt a = st.attempts.get(k);
        if (a == null) throw ApiError.fail("This withdrawal was not found or is already done");
        if (st.now().isAfter(a.at.plusSeconds(st.attemptExpireSeconds))) {
            st.attempts.remove(k);
            throw ApiError.fail("This withdrawal has expired, please try again");
        }
        boolean emoji = coin.equals("EMOJI");
        if (emoji ? Math.abs(r.d("amount_emoji") - a.amountEmoji) > 0.5 : Math.abs(r.d("amount_usd") - a.amountUsd) > 0.005) {
            throw ApiError.fail("The amount does not match the withdrawal summary");
        }
        if (coin.equals("ETH") && !a.destination.equals(r.s("destination"))) {
            throw ApiError.fail("The address does not match the withdrawal summary");
        }
        if (emoji ? a.amountEmoji > u.bermToken : a.amountUsd > u.usd + 1e-9) {
            throw ApiError.fail("Your balance is too low for this amount");
        }
        // The withdrawal is marked success at once and no PayPal payout or Ethereum transaction is
        // sent. For ETH, txn_id is 64 hex digits cut from random UUIDs, whereas on Ethereum a
        // transaction id is the hash of a transaction actually sent to the network.
        st.attempts.remove(k);
        if (emoji) u.bermToken -= a.amountEmoji;
        else u.usd = Math.round((u.usd - a.amountUsd) * 1e6) / 1e6;
        Withdraw w = new Withdraw();
        w.id = st.newWithdrawId();
        w.userHash = u.userHash;
        w.coin = coin;
        w.amountUsd = a.amountUsd;
        w.amountEmoji = a.amountEmoji;
        w.destination = a.destination;
        w.destinationUi = display(coin, a.destination);
        w.createdAt = st.nowText();
        w.status = "success";
        w.txnId = coin.equals("ETH") ? "0x" + hex(64) : coin.toLowerCase(Locale.ROOT) + "-" + hex(16);
        st.withdraws.add(w);
        return State.map("net_amount_eth", a.netEth, "txn_id", w.txnId, "ui_status", w.status, "internal_status", "completed");
    }

    private static String hex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(java.util.UUID.randomUUID().toString().replace("-", ""));
        return sb.substring(0, n);
    }

    /** Conversions (lucky_draw_history) and withdrawals of the user, newest first. */
    private Object history(Req r) {
        User u = known(r, "user_hash");
        List<Object> draws = new ArrayList<>(), out = new ArrayList<>();
        for (Conversion c : st.conversions) {
            if (c.userHash.equals(u.userHash)) draws.add(State.map("berm_token", c.berm, "created_at", c.createdAt, "id", c.id, "usd", c.usd));
        }
        for (Withdraw w : st.withdraws.stream().filter(w -> w.userHash.equals(u.userHash)).collect(Collectors.toList())) {
            out.add(State.map("id", w.id, "amount_usd", w.amountUsd, "amount_emoji", w.amountEmoji, "coin", w.coin,
                    "destination", w.destination, "destination_ui", w.destinationUi, "created_at", w.createdAt,
                    "ui_status", w.status, "user_hash", w.userHash, "txn_id", w.txnId));
        }
        Collections.reverse(draws);
        Collections.reverse(out);
        return State.map("lucky_draw_history", draws, "withdraw_history", out);
    }
}
