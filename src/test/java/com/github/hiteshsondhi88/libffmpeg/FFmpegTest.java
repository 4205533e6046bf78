package com.github.hiteshsondhi88.libffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FFmpegTest {

    @Test
    public void runsTheHostFfmpegAndReportsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File out = new File(app.getCacheDir(), "testsrc.mp4");
        List<String> events = new ArrayList<>();
        String[] cmd = {"-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10",
                "-pix_fmt", "yuv420p", out.getAbsolutePath()};

        FFmpeg.getInstance(app).loadBinary(new LoadBinaryResponseHandler() {
            @Override
            public void onSuccess() {
                try {
                    FFmpeg.getInstance(app).execute(cmd, new ExecuteBinaryResponseHandler() {
                        @Override
                        public void onStart() {
                            events.add("start");
                        }

                        @Override
                        public void onProgress(String message) {
                            if (message.contains("frame=")) {
                                events.add("progress");
                            }
                        }

                        @Override
                        public void onSuccess(String message) {
                            events.add("success");
                        }

                        @Override
                        public void onFailure(String message) {
                            events.add("failure: " + message);
                        }

                        @Override
                        public void onFinish() {
                            events.add("finish");
                        }
                    });
                } catch (Exception e) {
                    events.add("error: " + e);
                }
            }
        });
        assertTrue("no callback inside the call", events.isEmpty());

        long deadline = System.currentTimeMillis() + 60_000;
        while (!events.contains("finish") && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals("start", events.get(0));
        assertTrue(events.toString(), events.contains("progress"));
        assertEquals(events.toString(), "success", events.get(events.size() - 2));
        assertEquals("finish", events.get(events.size() - 1));
        assertTrue(out.length() > 0);
    }
}
