package com.zalvenix.bermi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.friends.FriendsActivity;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.State;

/**
 * Pending (ProfileFragment, ProfileActivity and the friends fragments wait for classes of other
 * areas; see excluded-sources.txt). Passed with stand-ins for those classes and with
 * common.BaseDialogFragment's requestWindowFeature left out (it runs after the dialog has its
 * content: the own profile's WalletTutorialDialog throws). Move to
 * src/test/java/com/zalvenix/bermi/profile/ once they are in the build.
 * Jobs 16 and 18 from their screens: another user's profile (ProfileActivity) with unfollow and
 * follow, its following list (FriendsActivity) with a row's follow handed back as the followee
 * change, which only one's own profile adds to its count.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @Rule
    public final AppRule app = new AppRule();

    private static String count(Activity a, int id) {
        View stack = ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewById(id);
        return stack == null ? null : ((TextView) stack.findViewById(R.id.top_text)).getText().toString();
    }

    private static Activity openProfile(String userHash) {
        Intent intent = ProfileActivity.createIntent(BermiApplication.getInstance(), userHash);
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    @Test
    public void anotherUsersProfileUnfollowFollowAndFollowingList() {
        app.seed();
        State.User maya = app.state().userByName("maya");
        State.User leo = app.state().userByName("leo");
        State.User ana = app.state().userByName("ana");
        app.signIn("maya@example.com", "secret1");
        // the followee ids as the start-up prefetch (WelcomeViewModel) stores them
        AppPreferences.setFolloweeUserHashesFromList(Collections.singletonList(leo.userHash));

        Activity profile = openProfile(leo.userHash);
        RecyclerView list = profile.findViewById(R.id.recyclerView);
        AppRule.waitFor("leo's header and videos", () -> "1".equals(count(profile, R.id.followers))
                && list.getAdapter().getItemCount() == 7); // 5 header rows and 2 videos
        assertEquals("2", count(profile, R.id.following));

        list.findViewById(R.id.sub_button).performClick();
        AppRule.waitFor("the unfollow", () -> "0".equals(count(profile, R.id.followers)));
        assertFalse(maya.followees.contains(leo.userHash));
        list.findViewById(R.id.main_button).performClick();
        AppRule.waitFor("the follow", () -> "1".equals(count(profile, R.id.followers)));
        assertTrue(maya.followees.contains(leo.userHash));

        // leo's following list: ana (not followed) and maya (oneself: no button)
        list.findViewById(R.id.following).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity friends = Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
        RecyclerView rows = friends.findViewById(R.id.recyclerView);
        AppRule.waitFor("the rows", () -> rows.getChildCount() == 2);
        View anaRow = rows.getChildAt(0);
        assertEquals("ana", ((TextView) anaRow.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.button).getVisibility());
        anaRow.findViewById(R.id.button).performClick();
        AppRule.waitFor("the row's follow", () -> maya.followees.contains(ana.userHash)
                && "Following".equals(((TextView) rows.getChildAt(0).findViewById(R.id.button)).getText().toString()));
        rows.getChildAt(0).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        friends.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
        Intent result = shadowOf(friends).getResultIntent();
        assertEquals(1, result.getIntExtra("DATA_FOLLOWEE_CHANGE", 0));

        // my followee change does not touch leo's following count
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, result);
        AppRule.settle(0);
        assertEquals("2", count(profile, R.id.following));
    }

    @Test
    public void ownProfileAddsTheFolloweeChangeAndShowsTheEditedProfile() {
        app.seed();
        State.User maya = app.state().userByName("maya");
        app.state().videosOf(maya.userHash).get(0).earnedBerm = 10;
        app.signIn("maya@example.com", "secret1");
        Activity profile = openProfile(maya.userHash);
        AppRule.waitFor("the header", () -> "1".equals(count(profile, R.id.following)));
        // her video's cell shows its views ("0") and BERM reward ("10") apart, not as "010"
        RecyclerView grid = profile.findViewById(R.id.recyclerView);
        AppRule.waitFor("the video's cell", () -> grid.findViewById(R.id.bermAmountTextView) != null);
        assertTrue("views apart from the reward", grid.findViewById(R.id.viewCountTextView).getRight()
                < grid.findViewById(R.id.bermAmountTextView).getLeft());
        ((RecyclerView) profile.findViewById(R.id.recyclerView)).findViewById(R.id.following).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("DATA_FOLLOWEE_CHANGE", -1));
        AppRule.settle(0);
        assertEquals("0", count(profile, R.id.following));

        // the edit button opens EditProfileActivity with the profile; the edited one comes back
        RecyclerView list = profile.findViewById(R.id.recyclerView);
        list.findViewById(R.id.sub_button).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.zalvenix.bermi.editprofile.EditProfileActivity", edit.getComponent().getClassName());
        Profile edited = edit.getBundleExtra("com.zalvenix.bermi.Activity.BUNDLE").getParcelable("ARG_PROFILE");
        assertEquals("Dancing every day", edited.getBio());
        edited.setBio("Dancing and cooking");
        shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("DATA_PROFILE", edited));
        AppRule.settle(0);
        assertEquals("Dancing and cooking", ((TextView) list.findViewById(R.id.bio)).getText().toString());
    }
}
