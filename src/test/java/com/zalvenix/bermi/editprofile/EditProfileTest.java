/*
 * Robolectric tests that open the profile edit page with a profile fetched through the app's
 * repository, then edit its bio on a sub-page, pick and crop a photo, and save. Each test starts
 * with open, which seeds and signs in, so the page and the assertions share one server-side user
 * record whose bio and photo flag are read back after each save. Saves and loads answer
 * asynchronously, so results are polled with AppRule.waitFor, while settle(0) follows taps that
 * only run fragment transactions. A back-stack count of 1 means a sub-page (bio or cropper) is
 * still on top and 0 means the edit page shows again.
 */
package com.zalvenix.bermi.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common2.RepositoryProvider;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;

/**
 * Job 17: the profile's edit page (EditProfileActivity, as ProfileFragment opens it with the
 * profile under ARG_PROFILE), its bio page (100-character limit, discard prompt) and its photo
 * crop, against the stand-in server's edit_user_profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * The server-side user record set by open; tests read its bio and photo flag to see what
     * actually reached the server.
     */
    private State.User maya;

    /** Signs maya in and opens the edit page with her profile as the app loads it. */
    private EditProfileActivity open(String bio) {
        app.seed();
        maya = app.state().userByName("maya");
        // The bio is written into server state before sign-in and the fetch, so the profile handed
        // to the page already carries it.
        maya.bio = bio;
        app.signIn("maya@example.com", "secret1");
        // blockingFirst waits for the repository's first emitted profile, giving the page exactly
        // what the app would load.
        Profile profile = RepositoryProvider.provideRepository(BermiApplication.getInstance())
                .fetchProfile(null).blockingFirst();
        // The profile goes into a Bundle under ARG_PROFILE, and that bundle under the activity's
        // bundle extra, the two-level shape the page reads.
        Bundle args = new Bundle();
        args.putParcelable("ARG_PROFILE", profile);
        Intent intent = new Intent(BermiApplication.getInstance(), EditProfileActivity.class)
                .putExtra("com.zalvenix.bermi.Activity.BUNDLE", args);
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void openBio(EditProfileActivity activity) {
        // Tapping the bio row opens the bio sub-page; settle(0) lets its fragment transaction run
        // before its views are looked up.
        text(activity, R.id.bio).performClick();
        AppRule.settle(0);
    }

    /** A save shows the page's loading cover from the tap until its answer has come back. */
    private static void waitForAnySave(EditProfileActivity activity) {
        // Since the cover is up only while a save is under way, this also passes at once when the
        // tap started no save, which the over-limit test relies on.
        AppRule.waitFor("no save on its way",
                () -> activity.findViewById(R.id.loadingView).getVisibility() != View.VISIBLE);
    }

    @Test
    public void bioAndCroppedPhotoAreSavedAndHandedBack() throws Exception {
        EditProfileActivity activity = open("Dancing every day");
        assertEquals("Dancing every day", text(activity, R.id.bio).getText().toString());

        openBio(activity);
        EditText bio = activity.findViewById(R.id.text_area);
        bio.setText("Dancing and cooking");
        // "Dancing and cooking" is 19 characters, so 100 - 19 = 81 remain.
        assertEquals("81", text(activity, R.id.remaining).getText().toString());
        text(activity, R.id.right_text).performClick();
        AppRule.waitFor("the bio to be saved", () -> "Dancing and cooking".equals(maya.bio));
        // The bio sub-page must be popped before the edit page's bio row is read.
        AppRule.waitFor("the edit page", () -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals("Dancing and cooking", text(activity, R.id.bio).getText().toString());
        // a bio edit that is discarded does not go out with the photo
        openBio(activity);
        ((EditText) activity.findViewById(R.id.text_area)).setText("Something else");
        activity.findViewById(R.id.leftIcon).performClick();
        // The latest dialog is the discard prompt; its confirm button leaves the sub-page without
        // saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppRule.settle(0);

        // a picked picture is cropped to at most 300x300 and sent with Save
        File picture = new File(activity.getCacheDir(), "picked.png");
        // A solid 800x600 picture is written as a PNG to the cache dir and later handed back as
        // the picker's result through a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.change_photo).performClick();
        // The photo button starts a GET_CONTENT picker for result; the test answers that same
        // intent with RESULT_OK instead of a real picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // crop_area exists only once the cropper is shown, and its drawable is set only after the
        // picture has loaded, so both are checked.
        AppRule.waitFor("the picture in the cropper",
                () -> activity.findViewById(R.id.crop_area) != null
                        && ((ImageView) activity.findViewById(R.id.crop_area)).getDrawable() != null);
        // Here right_text is the cropper's done action: it puts the cropped picture as base64 on
        // the activity's profile and pops the cropper, but uploads nothing yet.
        text(activity, R.id.right_text).performClick();
        AppRule.waitFor("the cropped photo", () -> activity.getProfile().getProfilePhotoBase64() != null
                && activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertFalse(maya.profilePhotoUploaded);

        // Now right_text is the edit page's Save; the activity finishes once the upload has been
        // answered.
        text(activity, R.id.right_text).performClick();
        AppRule.waitFor("the photo to be saved", activity::isFinishing);
        assertTrue(maya.profilePhotoUploaded);
        assertEquals("Dancing and cooking", maya.bio);
        // The result carries the updated profile under DATA_PROFILE; its photo must equal what the
        // server stored and its bio the earlier bio save.
        Profile result = shadowOf(activity).getResultIntent().getParcelableExtra("DATA_PROFILE");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(maya.profilePhoto, result.getProfilePhoto());
        assertEquals("Dancing and cooking", result.getBio());
    }

    @Test
    public void bioOverOneHundredCharactersIsNotSaved() {
        // A new char array is filled with '\0', which replace turns into 120 'a' characters.
        String longBio = new String(new char[120]).replace('\0', 'a');
        // a bio already over the limit when the page opens
        EditProfileActivity activity = open(longBio);
        openBio(activity);
        // The counter goes negative: 100 - 120 = -20.
        assertEquals("-20", text(activity, R.id.remaining).getText().toString());
        text(activity, R.id.right_text).performClick();
        waitForAnySave(activity);
        assertEquals(longBio, maya.bio);
        // The refused save leaves the sub-page open and the server's bio unchanged.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // typed past the limit
        EditText bio = activity.findViewById(R.id.text_area);
        // Setting a short text first makes the next setText a real change typed past the limit
        // rather than the text the page opened with; 121 characters give -21.
        bio.setText("short");
        bio.setText(longBio + "b");
        assertEquals("-21", text(activity, R.id.remaining).getText().toString());
        text(activity, R.id.right_text).performClick();
        waitForAnySave(activity);
        assertEquals(longBio, maya.bio);
    }

    @Test
    public void leavingAnEditedBioAsksFirstAndKeepsTheSavedOne() {
        EditProfileActivity activity = open("Dancing every day");
        openBio(activity);
        ((EditText) activity.findViewById(R.id.text_area)).setText("Something else");
        activity.findViewById(R.id.leftIcon).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        // The prompt shows while the sub-page is still on the back stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Confirming pops the sub-page without a save, so the server keeps the bio it started
        // with.
        prompt.findViewById(R.id.confirm).performClick();
        AppRule.settle(0);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Dancing every day", maya.bio);
    }
}
