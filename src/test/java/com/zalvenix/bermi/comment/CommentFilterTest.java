/*
 * Tests CommentFilter's two checks for a user signed in against the test server's State.
 * matchesSubsequence finds the code's characters in order, ignoring case and anything between
 * them. isAllowed rejects text that holds the signed-in user's invite code, a link or a blocked
 * word, and a line break inside the text does not change the outcome.
 */
package com.zalvenix.bermi.comment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The rules CommentRepositoryImpl asks before it sends a comment or a reply. */
@RunWith(RobolectricTestRunner.class)
public class CommentFilterTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theReferralCodeIsFoundInOrderWhateverTheCase() {
        assertTrue(CommentFilter.matchesSubsequence("use k 3 j 9 for coins", "K3J9"));
        assertTrue(CommentFilter.matchesSubsequence("USE K3J9", "k3j9"));
        // The same characters out of order do not match.
        assertFalse(CommentFilter.matchesSubsequence("j9 k3", "K3J9"));
    }

    @Test
    public void commentsWithTheUsersCodeLinksOrBlockedWordsStayLocal() {
        // isAllowed tests against the signed-in user's invite code, so the user is added and
        // signed in before any call.
        State.User maya = app.state().addUser("maya", "maya@example.com", "secret1");
        maya.inviteCode = "QX7Z";
        app.signIn("maya@example.com", "secret1");

        assertTrue(CommentFilter.isAllowed("lovely sunset"));
        // Spaces between the characters and lower case still match the code "QX7Z".
        assertFalse(CommentFilter.isAllowed("my code: q x 7 z"));
        assertFalse(CommentFilter.isAllowed("more at site.com/free"));
        // Rejected though it holds neither the code nor a link, so it is caught as a blocked word.
        assertFalse(CommentFilter.isAllowed("tery 1bit pays"));
        // a line break hides neither
        assertTrue(CommentFilter.isAllowed("lovely\nsunset"));
        assertFalse(CommentFilter.isAllowed("my code:\nq x 7 z"));
        assertFalse(CommentFilter.isAllowed("more at\nsite.com/free"));
        assertFalse(CommentFilter.isAllowed("see http://x\nbye"));
    }

    @Test
    public void aUserWithoutAReferralCodeCanPostPlainComments() {
        State.User leo = app.state().addUser("leo", "leo@example.com", "secret2");
        leo.inviteCode = "";
        app.signIn("leo@example.com", "secret2");

        assertTrue(CommentFilter.isAllowed("lovely sunset"));
    }
}
