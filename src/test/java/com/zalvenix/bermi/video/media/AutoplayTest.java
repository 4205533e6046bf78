package com.zalvenix.bermi.video.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalvenix.bermi.retrofit.schema.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed's autoplay rules on its player views (as VideoFragment drives them by position): only
 * the view at the feed's current position starts once prepared, the others wait prepared; moving
 * to another page stops the old one and plays the new one, and the feed's event hub tells which
 * video is shown, loaded and started.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoplayTest {

    private static Video video(int id) {
        Video video = new Video();
        video.id = id;
        video.videoLink = "http://localhost:8975/media/video" + id + ".mp4";
        video.previewLink = "http://localhost:8975/media/preview" + id + ".jpg";
        video.resolution = "720x1280";
        return video;
    }

    @Test
    public void onlyTheCurrentPagePlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object feed = new Object();
        List<String> events = new ArrayList<>();
        BermiVideoManager.getRelay(feed).subscribe(e -> events.add(e.type + ":" + (e.video == null ? 0 : e.video.id)));
        BermiVideoManager.setAutoPlay(feed, true);
        BermiVideoManager.updatePosition(feed, 0);

        BermiVideoView first = new BermiVideoView(activity);
        BermiVideoView second = new BermiVideoView(activity);
        first.playVideo(feed, video(1), 0, "trending");
        second.playVideo(feed, video(2), 1, "trending");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.isPlayingState());
        assertTrue(second.isPrepared());
        assertFalse(second.isPlayingState());

        // the feed snaps to page 1: the old page is stopped, the new one preloaded and started
        events.clear();
        BermiVideoManager.updatePosition(feed, 1);
        BermiVideoManager.getInstance(feed, 0).resetView();
        BermiVideoManager.getInstance(feed, 1).syncPlayerState();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(second.isPlayingState());
        assertFalse(first.isPlayingState());
        assertEquals("[4:2, 3:2, 0:2]", events.toString());

        // autoplay off (the page is paused): a prepared page is not restarted
        BermiVideoManager.setAutoPlay(feed, false);
        BermiVideoManager.getInstance(feed, 1).resumeView();
        shadowOf(Looper.getMainLooper()).idle();
        BermiVideoManager.getInstance(feed, 1).syncPlayerState();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isPlayingState());
    }
}
