/*
 * Holds a user's lucky-draw and withdrawal histories as two parsed lists and merges them into one
 * list, ordered newest first by the shared comparator. Both lists are created empty on first
 * access, so merging works when either key was absent.
 */
package com.zalvenix.bermi.retrofit.schema;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TokenHistoryWrapper {
    // Newest first, nulls last.
    public static Comparator<TokenHistory> comparator = (tokenHistory1, tokenHistory2) -> {
        if (tokenHistory1 == tokenHistory2) {
            return 0;
        } else {
            if (tokenHistory1 == null)
                return 1;
            else if (tokenHistory2 == null)
                return -1;
            else
                return Long.compare(tokenHistory2.getCreateTimeStamp(), tokenHistory1.getCreateTimeStamp());
        }
    };

    @SerializedName(value = "lucky_draw_history")
    private List<LuckyDrawHistory> luckyDrawHistories;

    @SerializedName(value = "withdraw_history")
    private List<WithDrawHistory> withDrawHistories;

    public List<LuckyDrawHistory> getLuckyDrawHistories() {
        if (luckyDrawHistories == null) {
            luckyDrawHistories = new ArrayList<>();
        }
        return luckyDrawHistories;
    }

    public List<TokenHistory> getSortedTokenHistories() {
        // The sort runs on this fresh list, so the two parsed lists keep their own order.
        List<TokenHistory> tokenHistories = new ArrayList<>();
        tokenHistories.addAll(new ArrayList<>(getLuckyDrawHistories()));
        tokenHistories.addAll(new ArrayList<>(getWithDrawHistories()));

        Collections.sort(tokenHistories, comparator);
        return tokenHistories;
    }

    public List<WithDrawHistory> getWithDrawHistories() {
        if (withDrawHistories == null) {
            withDrawHistories = new ArrayList<>();
        }
        return withDrawHistories;
    }

    public void setLuckyDrawHistories(List<LuckyDrawHistory> luckyDrawHistories) {
        this.luckyDrawHistories = luckyDrawHistories;
    }

    public void setWithDrawHistories(List<WithDrawHistory> withDrawHistories) {
        this.withDrawHistories = withDrawHistories;
    }

    /**
     * Common view of both history kinds; only the creation timestamp is needed for ordering.
     */
    public interface TokenHistory {
        long getCreateTimeStamp();
    }
}
