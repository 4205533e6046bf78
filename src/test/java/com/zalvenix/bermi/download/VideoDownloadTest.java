package com.zalvenix.bermi.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.retrofit.request.GetSpecificVideosRequest;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;
import com.zalvenix.bermi.testing.AppRule;
import com.zalvenix.bermi.video.FeedTest;
import com.zalvenix.bermi.video.trending.TrendingFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/**
 * Job 11 from the app's start: the feed's download button (VideoFeedPresenterImpl hands the video
 * and the app resources' watermark to VideoDownloadScheduler) runs DownloadVideoWorker through
 * WorkManager: the watermark pass and the "@user" text pass through the ffmpeg wrapper, ending as a
 * file in Pictures/Bermi, and the feed shows its success message.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void downloadEndsAsAPictureFileWithTheWatermarkDrawnAndItsSuccessMessage() throws Exception {
        State.User maya = app.state().addUser("maya", "maya@example.com", "secret1");
        int id = app.state().addVideo(maya.userHash, "sunset", "#sky").id;
        BermiServiceApi api = BermiApplication.getInstance().getServiceApi();
        Video video = api.getSpecificVideos(new GetSpecificVideosRequest("", id)).blockingFirst().data.get(0);

        // the app runs in its own default process, named as its package (WorkManager schedules
        // work only there; Robolectric leaves the name unset)
        RuntimeEnvironment.getApplication().getApplicationInfo().processName =
                RuntimeEnvironment.getApplication().getPackageName();
        // WorkManager keeps the Application of the first test of this sandbox that used it: it is
        // set up again for this test's one
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // WorkManager runs the CONNECTED work only on a validated network (API 26+)
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        List<WorkInfo> seen = new ArrayList<>();
        VideoDownloadScheduler.observeDownload().observeForever(seen::addAll);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) AppRule.launch();
        TrendingFragment trending = FeedTest.page(main, TrendingFragment.class);
        FeedTest.loaded(trending, 1);
        trending.getState().requireView().findViewById(R.id.downloadProgressContainer).performClick();
        AppRule.waitFor("the download to finish", () -> !seen.isEmpty()
                && seen.get(seen.size() - 1).getState().isFinished());
        WorkInfo last = seen.get(seen.size() - 1);
        assertEquals(WorkInfo.State.SUCCEEDED, last.getState());
        assertEquals(id, last.getOutputData().getInt("ARG_VIDEO_ID", -1));
        assertEquals("sunset", last.getOutputData().getString("ARG_VIDEO_TITLE"));

        File[] files = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Bermi").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("bermi_video_\\d+\\.mp4"));
        // 320x240 source: the watermark is scaled to 136x41 at (20, 35), "@maya" drawn below it
        byte[] source = firstFrame(video.videoLink);
        byte[] saved = firstFrame(files[0].getPath());
        assertEquals(source.length, saved.length);
        assertTrue("watermark area unchanged", difference(source, saved, 30, 40, 150, 70) > 40);
        assertTrue("frame changed outside the marks", difference(source, saved, 200, 150, 300, 230) < 8);
        View screen = main.getWindow().getDecorView();
        AppRule.waitFor("the success message", () -> screen.findViewById(R.id.videoTitleView) != null);
        assertEquals("sunset", ((TextView) screen.findViewById(R.id.videoTitleView)).getText().toString());
    }

    /** The first frame as 320x240 grey bytes, decoded by the machine's ffmpeg. */
    private static byte[] firstFrame(String video) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-i", video,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-").start();
        byte[] frame = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return frame;
    }

    /** Mean absolute difference of two grey frames inside a rectangle. */
    private static double difference(byte[] a, byte[] b, int x0, int y0, int x1, int y1) {
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                sum += Math.abs((a[y * 320 + x] & 0xff) - (b[y * 320 + x] & 0xff));
            }
        }
        return sum / (double) ((x1 - x0) * (y1 - y0));
    }
}
