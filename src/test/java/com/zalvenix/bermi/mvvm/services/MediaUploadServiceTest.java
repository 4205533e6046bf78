/*
 * Runs MediaUploadService end to end against an in-process server started on the default port. The
 * first test resets that server's state and clears the data-source singletons so they bind to this
 * test's application. It then logs in through the app's API client and creates a one-second clip
 * with the ffmpeg command-line tool. It starts the service and pumps the main looper until the
 * service stops itself or 60 s pass. Its last checks are the uploaded record, the analytics event
 * and the kept source file. The second test shows that a start with a null intent stops at once.
 */
package com.zalvenix.bermi.mvvm.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.analytics.event.AnalyticsEvent;
import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.mvvm.common.media.MediaInfo;
import com.zalvenix.bermi.mvvm.model.datasource.LocalStorageDataSource;
import com.zalvenix.bermi.mvvm.model.datasource.MemoryDataSource;
import com.zalvenix.bermi.mvvm.model.datasource.PreferenceDataSource;
import com.zalvenix.bermi.mvvm.model.datasource.RemoteDataSource;
import com.zalvenix.bermi.retrofit.request.LoginRequest;
import com.zalvenix.bermi.retrofit.schema.BermiUser;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A video handed to MediaUploadService is scaled by ffmpeg and posted with user_upload_video; the
 * service leaves the foreground when its queue is done.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadServiceTest {

    @Test
    public void queuedVideoIsProcessedAndUploaded() throws Exception {
        // The server is started on the default port, and its state can hold earlier tests' data,
        // hence the reset.
        State state = StubServer.start(StubServer.DEFAULT_PORT).state();
        state.reset();
        state.addUser("maya", "maya@example.com", "secret1");
        BermiApplication app = BermiApplication.getInstance();
        // the data sources are process singletons: drop those an earlier test's application made
        for (Class<?> source : new Class<?>[]{RemoteDataSource.class, PreferenceDataSource.class,
                MemoryDataSource.class, LocalStorageDataSource.class}) {
            // Clearing the static field makes the next getInstance build a new source with the
            // current application.
            Field instance = source.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Stores the current UTC time, formatted as yyyy-MM-dd HH:mm:ss, as the API's encryption
        // time offset.
        PreferenceDataSource.getInstance(app).setApiEncryptionTimeOffset(
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now()));
        UserSession.getInstance().loadUser();
        // blockingFirst waits for the login answer, so the session holds the user before the
        // service starts.
        BermiUser user = app.getServiceApi().loginUsers(new LoginRequest("maya@example.com", "secret1")).blockingFirst().data;
        UserSession.getInstance().saveUser(user);

        File source = new File(app.getCacheDir(), "picked.mp4");
        // Makes a one-second 160x120 test pattern at 15 fps, so ffmpeg must be on the PATH.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "testsrc=duration=1:size=160x120:rate=15", "-pix_fmt", "yuv420p", source.getPath())
                .redirectErrorStream(true).start();
        // A non-zero exit means no clip was made, and the test stops here.
        assertEquals(0, ffmpeg.waitFor());

        MediaInfo info = new MediaInfo(0, Arrays.asList(source.getPath()), "library", "Sunny day", "#sun",
                false, false, true);
        Intent intent = new Intent(app, MediaUploadService.class)
                .putExtra("com.zalvenix.bermi.Service.EXTRA_MEDIA_INFO", info);
        // startCommand(0, 1) delivers the intent as if the system had started the service.
        MediaUploadService service = Robolectric.buildService(MediaUploadService.class, intent)
                .create().startCommand(0, 1).get();
        // Handling the command puts the service in the foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // 60_000_000_000 ns is 60 s.
        long deadline = System.nanoTime() + 60_000_000_000L;
        while (!shadowOf(service).isStoppedBySelf() && System.nanoTime() < deadline) {
            // Idling runs the main-thread callbacks the service posts, and the sleep lets its
            // background work go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // A false here means the 60 s ran out before the queue finished.
        assertTrue(shadowOf(service).isStoppedBySelf());
        synchronized (state) {
            List<State.Video> uploaded = state.videosOf(user.getUserHash());
            assertEquals(1, uploaded.size());
            assertEquals("Sunny day", uploaded.get(0).title);
            // The one-second clip is recorded as 1000.
            assertEquals(Long.valueOf(1000), uploaded.get(0).duration);
        }
        // the success reaches the tracker
        assertTrue(AnalyticsEvent.getSentEvents().stream()
                .anyMatch(e -> e.getName().equals("upload_flow_upload_success")));
        // removeOriginalFiles is false: the picked video stays
        assertTrue(source.exists());
    }

    /** Restarted by the system with no intent, after its process died, the service has nothing to do and stops. */
    @Test
    public void aRestartWithoutAnIntentStops() {
        MediaUploadService service = Robolectric.buildService(MediaUploadService.class).create().get();
        // A null intent is what the system passes when it restarts the service after its process
        // died.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
