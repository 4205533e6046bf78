package com.zalvenix.bermi.comment;

import android.text.TextUtils;

import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

/**
 * A filter on comment texts. Decides whether we should allow posting of a comment.
 */
public class CommentFilter {

    /**
     * Returns whether the given value matches the given sequence. Matches if and only if every char in sequence is present in value in the same order.
     */
    public static boolean matchesSubsequence(String value, String sequence) {
        // Each char is followed by a class that excludes it; for example, "ab" builds
        // "(?s).*a[^a]*b[^b]*". Both sides are lowercased.
        char[] chars = sequence.toLowerCase().toCharArray();
        StringBuilder expressionBuilder = new StringBuilder("(?s).*");
        for (char ch : chars) {
            expressionBuilder.append(ch).append("[^").append(ch).append("]*");
        }
        value = value.toLowerCase();
        return value.matches(expressionBuilder.toString());
    }

    public static boolean containsLink(String input) {
        input = input.toLowerCase();
        // Matches a dot, one of the listed endings, then a non-letter or the end, as in
        // "site.com/x". Any "http" anywhere also matches.
        String regex = "(?s).*\\.(com|co|edu|gov|info|jobs|net|org|pro|io|me|ly)([^a-z]|\\b)+.*|.*(http(s)?).*";
        return input.matches(regex);
    }

    public static boolean isAllowed(String comment) {
        // Needs a session user. A comment containing the referral code's characters in order is
        // blocked; a user without a referral code has nothing to block.
        String referralCode = UserSession.getInstance().getUser().getReferralCode();
        boolean blockedByFilter = !TextUtils.isEmpty(referralCode) && matchesSubsequence(comment, referralCode);
        return !blockedByFilter && !containsLink(comment) && !containsBlockedWord(comment);
    }

    public static boolean containsBlockedWord(String comment) {
        Set<String> blacklist = AppPreferences.getCommentsBlacklist();
        return containsKeyword(comment, blacklist);
    }

    public static boolean containsKeyword(String comment, Set<String> prevBlackList) {
        String[] blockedWords = {"tery-bit", "terybit", "tyrebit", "terrybit", "jobspayment"};
        ArrayList<String> blockedWordsList = new ArrayList<>(Arrays.asList(blockedWords));
        blockedWordsList.addAll(prevBlackList);
        // The first pass compares letters only, so spaces or digits inside a word do not hide it.
        // For example, "tery 1bit" contains "terybit". The second pass compares the raw lowercased
        // text.
        String letters = comment.replaceAll("[^A-Za-z]+", "");
        letters = letters.toLowerCase(Locale.getDefault());
        for (String blockedWord : blockedWordsList) {
            String word = blockedWord.replaceAll("[^A-Za-z]+", "");
            word = word.toLowerCase(Locale.getDefault());
            if (letters.contains(word)) {
                return true;
            }
        }
        comment = comment.toLowerCase(Locale.getDefault());
        for (String blockedWord : blockedWordsList) {
            if (comment.contains(blockedWord.toLowerCase(Locale.getDefault()))) {
                return true;
            }
        }
        return false;
    }

}
