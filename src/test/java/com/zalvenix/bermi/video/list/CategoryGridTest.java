package com.zalvenix.bermi.video.list;

import static org.junit.Assert.assertEquals;

import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.retrofit.schema.VideoCategory;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/** An Explore category tab's grid (VideoListFragment's presenter and model) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryGridTest {

    @Rule
    public final AppRule app = new AppRule();

    /** Stands where VideoListFragment does: the titles it shows, in order. */
    static class Grid implements VideoView {
        final List<String> titles = new ArrayList<>();
        int answers;

        @Override public void showError(String error) {
            answers++;
        }

        @Override public void showVideos(List<Video> videos, boolean reset) {
            if (reset) titles.clear();
            for (Video video : videos) titles.add(video.title);
            answers++;
        }

        @Override public boolean isEmpty() {
            return false;
        }
    }

    /**
     * The grid opens on the category's newest 20 videos, scrolling to the end appends the next
     * batch, and pulling to refresh starts again at the first batch.
     */
    @Test
    public void pagesThroughACategory() {
        State.User maya = app.state().addUser("maya", "maya@example.com", "secret1");
        app.state().addVideo(maya.userHash, "Cat", "pets");
        for (int i = 1; i <= 25; i++) app.state().addVideo(maya.userHash, "Dance " + i, "dance");
        VideoCategory dance = new VideoCategory();
        dance.setKey("dance");
        VideoPresenterImpl presenter = new VideoPresenterImpl(dance);
        Grid grid = new Grid();

        presenter.attachView(grid);
        AppRule.waitFor("the first batch", () -> grid.answers == 1);
        assertEquals(20, grid.titles.size());
        assertEquals("Dance 25", grid.titles.get(0));

        presenter.requestVideos(false);
        AppRule.waitFor("the next batch", () -> grid.answers == 2);
        assertEquals(25, grid.titles.size());
        assertEquals("Dance 1", grid.titles.get(24));
        assertEquals(1, presenter.getPage());

        presenter.requestVideos(true);
        AppRule.waitFor("the refresh", () -> grid.answers == 3);
        assertEquals(20, grid.titles.size());
        assertEquals(0, presenter.getPage());
        assertEquals(grid.titles, titles(presenter.getVideos()));
    }

    private static List<String> titles(List<Video> videos) {
        List<String> out = new ArrayList<>();
        for (Video video : videos) out.add(video.title);
        return out;
    }
}
