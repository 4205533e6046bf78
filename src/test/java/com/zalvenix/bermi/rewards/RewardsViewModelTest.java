/*
 * Checks RewardsViewModel against the StubServer without AppRule. Setup clears four singletons,
 * resets the server, adds ana, logs her in through the app's service API and builds the model from
 * a fresh ViewModelFactory. Tests change ana's server record under the state's lock, trigger a
 * load, claim or check-in, and poll the main looper until the LiveData or the view shows the
 * result. The refresh test reads the activity's own RewardsViewModel instead.
 */
package com.zalvenix.bermi.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.adapters.Event;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common2.ViewModelFactory;
import com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.schema.ChallengeDisplayObject;
import com.zalvenix.bermi.retrofit.schema.ChallengeStatus;
import com.zalvenix.bermi.retrofit.schema.CheckInStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import stubserver.State;
import stubserver.StubServer;

/**
 * The rewards page's data (job 12): the check-in and challenge status of the signed-in user, a
 * challenge claim that credits its bonus once, the check-in of the page's check-in strip, and the
 * page's pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsViewModelTest {

    private State state;
    private State.User ana;
    private RewardsViewModel model;

    @Before
    public void signIn() throws ReflectiveOperationException {
        // Nulling each class's static instance makes its next getInstance build one for this test;
        // a class lacking the field fails setup.
        for (String name : new String[]{"mvvm.model.datasource.RemoteDataSource", "mvvm.model.datasource.MemoryDataSource",
                "mvvm.model.datasource.PreferenceDataSource", "common2.ViewModelFactory"}) {
            Field f = Class.forName("com.zalvenix.bermi." + name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        state = StubServer.start(StubServer.DEFAULT_PORT).state();
        // The token totals checked later, 20 and 10, count from this freshly added ana.
        state.reset();
        ana = state.addUser("ana", "ana@example.com", "secret3");
        UserSession.getInstance().loadUser();
        // Stores the current UTC time, as yyyy-MM-dd HH:mm:ss, as the API encryption time offset
        // before the login, the first request.
        PreferenceDataSource.getInstance(BermiApplication.getInstance()).setApiEncryptionTimeOffset(
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now()));
        // blockingFirst holds the test thread until the answer, so the session holds ana before
        // the model exists.
        UserSession.getInstance().saveUser(BermiApplication.getInstance().getServiceApi()
                .loginUsers(new LoginRequest("ana@example.com", "secret3")).blockingFirst().data);
        model = ViewModelFactory.getInstance(BermiApplication.getInstance()).create(RewardsViewModel.class);
    }

    /**
     * Tests the condition before idling, so one already true returns at once. Otherwise it idles
     * the main looper, sleeps 20 ms for background requests, and fails after 20 s.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Pair<CheckInStatus, ChallengeStatus> page() {
        model.loadChallenges();
        // A one-slot array is used because the lambda can't assign a local. observeForever also
        // delivers a value already set, so an early answer still counts. The observer stays
        // attached, but only the first non-null pair is returned: check-in status first, challenge
        // status second.
        Pair<CheckInStatus, ChallengeStatus>[] shown = new Pair[1];
        model.getChallenges().observeForever(p -> shown[0] = p);
        waitFor(() -> shown[0] != null);
        return shown[0];
    }

    @Test
    public void claimACompleteChallengeOnce() {
        // Locked because server request threads read the state; the flag makes the upload-photo
        // challenge claimable.
        synchronized (state) {
            ana.profilePhotoUploaded = true;
        }
        ChallengeDisplayObject photo = page().getSecond().getUploadPhotoDisplayObject();
        assertTrue(photo.getChallengeObject().isWaitingToClaim());

        Event<Pair<ChallengeDisplayObject, Integer>>[] claimed = new Event[1];
        model.getClaimResult().observeForever(e -> claimed[0] = e);
        model.claimChallenge(photo);
        waitFor(() -> claimed[0] != null);
        // getContentIfNotHandled yields the pair on its first read; its second value is the bonus,
        // 20.
        assertEquals(Integer.valueOf(20), claimed[0].getContentIfNotHandled().getSecond());
        synchronized (state) {
            assertEquals(Integer.valueOf(20), ana.challengeClaims.get("UPLOAD_PROFILE_PICTURE_BONUS"));
            assertEquals(20, ana.bermToken);
        }
        // the page reloads: the claimed challenge offers no claim any more
        waitFor(() -> model.getChallenges().getValue().getSecond().getUploadPhotoDisplayObject().getChallengeObject().isClaimed());
    }

    @Test
    public void aPullToRefreshLoadsThePageAgain() {
        // The first load ends before the flag flips below, so only a reload can show the claim.
        RewardsActivity activity = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loading_view);
        waitFor(() -> loading.getVisibility() == View.GONE);
        synchronized (state) {
            ana.profilePhotoUploaded = true;
        }
        View pull = activity.findViewById(R.id.challengesRecyclerView);
        // Climbs from the challenge list to the nearest SwipeRefreshLayout ancestor and calls the
        // private mListener's onRefresh, as a pull would.
        while (!(pull instanceof SwipeRefreshLayout)) {
            pull = (View) pull.getParent();
        }
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // The activity's own ViewModel, not the one built in setup, holds the refreshed page.
        RewardsViewModel page = ViewModelProviders.of(activity).get(RewardsViewModel.class);
        waitFor(() -> loading.getVisibility() == View.GONE
                && page.getChallenges().getValue().getSecond().getUploadPhotoDisplayObject().getChallengeObject().isWaitingToClaim());
    }

    @Test
    public void theCheckInStripChecksInOnce() {
        assertFalse(page().getFirst().getDailyCheckIn().isCheckedInToday());
        // onLoginVerified checks in; the wait sees the reloaded status, and the server credits 10
        // tokens once.
        model.onLoginVerified();
        waitFor(() -> model.getChallenges().getValue().getFirst().getDailyCheckIn().isCheckedInToday());
        synchronized (state) {
            assertEquals(10, ana.bermToken);
        }
    }
}
