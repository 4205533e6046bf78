/*
 * Drives the BermiServiceApi that BermiApplication builds against a StubServer on its default
 * port, checking login, the session cookie, the 1007 time-offset reset, and how RemoteDataSource
 * turns failures into integer codes. setUp resets the server's State, adds one user, loads the
 * session user and seeds the signing offset with the current UTC time, so each test starts signing
 * from the right clock. The tests share the server, its State and the api, and login() must run
 * before ownProfile(), which reads the hash login() saved. tearDown calls StubServer.start on the
 * same port again, after one test has stopped the server.
 */
package com.zalvenix.bermi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.mvvm.exceptions.RemoteApiException;
import com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource;
import com.zalvenix.bermi.mvvm.model.datasource.RemoteDataSource;
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.request.ProfileRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;
import com.zalvenix.bermi.retrofit.schema.Profile;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import stubserver.State;
import stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The API client as BermiApplication builds it, against the stand-in server: request signing
 * (X-CONNMAC and the 1007 time reset), the session cookie (1005) and the repository's error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    private StubServer server;
    private State state;
    private BermiServiceApi api;

    @Before
    public void setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        state = server.state();
        state.reset();
        state.addUser("maya", "maya@example.com", "secret1");
        api = BermiApplication.getInstance().getServiceApi();
        // the app reads its (guest) user before anything signs in
        UserSession.getInstance().loadUser();
        // a signature from the right clock: what a first 1007 reply leaves behind
        PreferenceDataSource.getInstance(BermiApplication.getInstance())
                .setApiEncryptionTimeOffset(serverTimeText(0));
    }

    @After
    public void tearDown() {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    /**
     * Formats the current instant plus the given seconds as "yyyy-MM-dd HH:mm:ss" in UTC; for
     * example, -3600 yields the time an hour ago, the text setApiEncryptionTimeOffset takes.
     */
    private static String serverTimeText(long plusSeconds) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                .format(Instant.now().plusSeconds(plusSeconds));
    }

    /**
     * Logs in as the user setUp added, fails the test unless status is true, and stores the
     * returned user in UserSession so later requests carry its hash and cookie.
     */
    private BaseResponse<BermiUser> login() {
        BaseResponse<BermiUser> response = api.loginUsers(new LoginRequest("maya@example.com", "secret1")).blockingFirst();
        assertTrue(response.status);
        UserSession.getInstance().saveUser(response.data);
        return response;
    }

    private BaseResponse<Profile> ownProfile() {
        String hash = UserSession.getInstance().getUserHash();
        // The same hash goes in both fields of ProfileRequest, asking for the signed-in user's own
        // profile.
        return api.getUserProfile(new ProfileRequest(hash, hash)).blockingFirst();
    }

    @Test
    public void signedRequestsCarryTheSessionCookie() {
        login();
        // Exactly one server session exists after a single login.
        assertEquals(1, state.sessions.size());
        assertTrue(UserSession.getInstance().isLoggedIn());

        BaseResponse<Profile> profile = ownProfile();
        assertTrue(profile.status);
        assertEquals("maya", profile.data.getUsername());

        // the server forgets the session: the cookie the client still sends is refused with 1005,
        // and the client clears its user
        state.sessions.clear();
        BaseResponse<Profile> expired = ownProfile();
        assertFalse(expired.status);
        assertEquals(1005, expired.error.errCode);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void staleSignatureResetsTheTimeOffset() {
        PreferenceDataSource preferences = PreferenceDataSource.getInstance(BermiApplication.getInstance());
        // the client believes the server's clock is an hour behind
        preferences.setApiEncryptionTimeOffset(serverTimeText(-3600));
        // Read back as an int so it can be compared once the refused request has run.
        int staleOffset = preferences.getApiEncryptionTimeOffset();

        BaseResponse<BermiUser> refused = api.loginUsers(new LoginRequest("maya@example.com", "secret1")).blockingFirst();
        assertFalse(refused.status);
        assertEquals(1007, refused.error.errCode);
        assertNotNull(refused.error.details.get("utc_time"));
        // The 1007 reply replaced the stored offset, which is what lets the login() below succeed.
        assertNotEquals(staleOffset, preferences.getApiEncryptionTimeOffset());

        // the next request is signed with the server's time
        login();
    }

    @Test
    public void transportErrorsBecomeRepositoryCodes() {
        // LinkedHashMap keeps insertion order, so cases run and fail in the listed order:
        // connection and host failures map to 2000, a timeout to 2001, an HTTP 502 to 500, and any
        // other throwable to 3000.
        Map<Throwable, Integer> codes = new LinkedHashMap<>();
        codes.put(new ConnectException(), 2000);
        codes.put(new UnknownHostException(), 2000);
        codes.put(new SocketTimeoutException(), 2001);
        codes.put(new HttpException(Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), ""))), 500);
        codes.put(new IllegalStateException(), 3000);
        for (Map.Entry<Throwable, Integer> entry : codes.entrySet()) {
            RemoteDataSource remote = new RemoteDataSource(failingApi(entry.getKey()));
            // The throwable's toString names the failing case in the assertion message.
            assertEquals(entry.getKey().toString(), entry.getValue().intValue(), remoteErrorCode(remote));
        }

        // an API error comes back as 500 with the server's error and its message for the user
        login();
        state.sessions.clear();
        // With the sessions cleared, the server refuses the cookie, and the repository wraps that
        // refusal as code 500 carrying the API error.
        RemoteApiException apiError = remoteError(new RemoteDataSource(api));
        assertEquals(500, apiError.getCode());
        assertEquals(1005, apiError.getApiError().errCode);

        // nothing listens on the API's port
        server.stop();
        // A refused connection on the real client maps to the same 2000 as the ConnectException
        // case above.
        assertEquals(2000, remoteErrorCode(new RemoteDataSource(api)));
    }

    private static BermiServiceApi failingApi(Throwable error) {
        // Every BermiServiceApi method, whatever its arguments, returns Observable.error with the
        // given throwable.
        return (BermiServiceApi) Proxy.newProxyInstance(BermiServiceApi.class.getClassLoader(),
                new Class<?>[]{BermiServiceApi.class}, (proxy, method, args) -> Observable.error(error));
    }

    private static RemoteApiException remoteError(RemoteDataSource remote) {
        // materialize turns the failure into a notification, so blockingFirst returns it instead
        // of throwing; the cast throws ClassCastException if the error is not a
        // RemoteApiException.
        Throwable error = remote.fetchProfile("").materialize().blockingFirst().getError();
        return (RemoteApiException) error;
    }

    private static int remoteErrorCode(RemoteDataSource remote) {
        return remoteError(remote).getCode();
    }
}
