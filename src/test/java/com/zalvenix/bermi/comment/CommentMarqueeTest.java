/*
 * Posts two comments through the app's BermiServiceApi, fetches their page of floating comments
 * and hands it to a CommentMarquee placed in a bare AppCompatActivity. The listener logs page
 * requests as the page number and taps as the marquee itself, both in one events list, so its
 * contents show which callbacks fired. The first comment shown is the later post, no further page
 * is asked for, and a tap on the comment view reports the marquee.
 */
package com.zalvenix.bermi.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.retrofit.request.MakeCommentRequest;
import com.zalvenix.bermi.retrofit.schema.FloatingVideoComment;
import com.zalvenix.bermi.retrofit.service.BermiServiceApi;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

/**
 * Job 10, floating comments: a page of get_floating_comments handed to the marquee over a video
 * passes by one comment at a time; a tap on it reports the marquee.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentMarqueeTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theVideosCommentsFloatByOneAtATime() {
        State.User leo = app.state().addUser("leo", "leo@example.com", "secret2");
        int videoId = app.state().addVideo(leo.userHash, "sunset", "#sky").id;
        app.signIn("leo@example.com", "secret2");
        BermiServiceApi api = BermiApplication.getInstance().getServiceApi();
        api.makeComment(new MakeCommentRequest(leo.userHash, videoId, "first!")).blockingFirst();
        api.makeComment(new MakeCommentRequest(leo.userHash, videoId, "so calm")).blockingFirst();
        // Page 0 of the video's floating comments, fetched synchronously with blockingFirst; its
        // data is what the marquee receives.
        FloatingVideoComment page = api.getFloatingComments(videoId, 0).blockingFirst().data;

        // A plain activity hosts the marquee, so it can be attached and laid out without any app
        // screen.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentMarquee marquee = new CommentMarquee(activity);
        activity.setContentView(marquee);
        List<Object> events = new ArrayList<>();
        marquee.setInteractionListener(new CommentMarquee.InteractionListener() {
            @Override
            public void onPageNeeded(int next) {
                events.add(next);
            }

            @Override
            public void onMarqueeClicked(CommentMarquee clicked) {
                events.add(clicked);
            }
        });
        marquee.addComments(page);

        AppRule.waitFor("a floating comment", () -> marquee.getChildCount() > 0);
        // The marquee's first child is the comment now passing; only one shows at a time.
        SingleLineCommentView shown = (SingleLineCommentView) marquee.getChildAt(0);
        // The later post, "so calm", is the first one floated.
        assertEquals("so calm", ((TextView) shown.findViewById(R.id.message)).getText().toString());
        // a short last page: no further page is asked for
        assertTrue(events.isEmpty());
        shown.performClick();
        // The tap adds exactly one event, the marquee itself, and still no page request.
        assertEquals(List.of(marquee), events);
        marquee.stop();
    }
}
