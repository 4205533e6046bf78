package com.zalvenix.bermi.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.BermiApplication;
import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.retrofit.request.GetSpecificVideosRequest;
import com.zalvenix.bermi.retrofit.schema.Comment;
import com.zalvenix.bermi.retrofit.schema.Video;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * Pending: moves to src/test/java/com/zalvenix/bermi/comment/ once CommentFragment and CommentItem
 * are in the build (they wait for profile's ProfileActivity and account's SignUpPromoFragment). It
 * passed against temporary stand-ins of those two classes.
 *
 * Job 10: the comment sheet the feed opens (CommentFragment.newInstance) loads the video's top
 * comments; a comment typed in CommentDialog and a reply chosen from a comment's menu reach the
 * stand-in server and show in the sheet; an empty text is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentSheetTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aCommentAndAReplyReachTheServerAndShowInTheSheet() {
        State.User leo = app.state().addUser("leo", "leo@example.com", "secret2");
        State.Video clip = app.state().addVideo(leo.userHash, "sunset", "#sky");
        app.state().addUser("maya", "maya@example.com", "secret1");
        app.signIn("maya@example.com", "secret1");
        Video video = BermiApplication.getInstance().getServiceApi()
                .getSpecificVideos(new GetSpecificVideosRequest("", clip.id)).blockingFirst().data.get(0);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommentFragment sheet = CommentFragment.newInstance(video, null, "feed");
        sheet.show(activity.getSupportFragmentManager(), "comments");
        // the sheet's spinner fades away once the video's top comments have come
        AppRule.waitFor("the top comments", () -> sheet.getView() != null
                && sheet.getView().findViewById(R.id.loading_view).getVisibility() == View.GONE);
        RecyclerView list = sheet.getView().findViewById(R.id.recyclerView);
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        assertEquals(0, adapter.size());

        // an empty text is not sent and the input stays open
        sheet.getView().findViewById(R.id.keyboard_container).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.send).performClick();
        assertTrue(input.isShowing());

        ((EditText) input.findViewById(R.id.input_comment)).setText("what a sky");
        input.findViewById(R.id.send).performClick();
        AppRule.waitFor("the comment to show", () -> adapter.size() == 1);
        State.Comment posted;
        synchronized (app.state()) {
            assertEquals(1, app.state().comments.size());
            posted = app.state().comments.values().iterator().next();
        }
        assertEquals("what a sky", posted.text);
        assertNull(posted.parentId);
        Comment shown = (Comment) adapter.getItemAt(0).data;
        assertEquals(posted.id, shown.commentId);
        assertEquals(1, video.commentCount);

        // reply: the comment's menu, item 0 "Reply", then the input
        layOut(list);
        list.getChildAt(0).findViewById(R.id.commentTapView).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0);
        input = ShadowDialog.getLatestDialog();
        send(input, "thanks!", 2);
        AppRule.waitFor("the reply in the sheet", () -> BermiApplication.getInstance()
                .getString(R.string.reply_posted_string).equals(ShadowToast.getTextOfLatestToast()));
        State.Comment reply;
        synchronized (app.state()) {
            reply = app.state().comments.values().stream().filter(c -> c.parentId != null).findFirst().get();
        }
        assertEquals("thanks!", reply.text);
        assertEquals(Integer.valueOf(posted.id), reply.parentId);
        assertEquals(1, shown.totalReplies);
        layOut(list);
        RecyclerView replies = list.getChildAt(0).findViewById(R.id.reply_recycler);
        assertEquals(View.VISIBLE, replies.getVisibility());
        assertEquals(1, replies.getAdapter().getItemCount());

        // after reporting a comment from its menu, the next comment is top-level
        list.getChildAt(0).findViewById(R.id.commentTapView).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        sheet.getView().findViewById(R.id.keyboard_container).performClick();
        input = ShadowDialog.getLatestDialog();
        send(input, "second look", 3);
        synchronized (app.state()) {
            assertNull(app.state().comments.values().stream().filter(c -> c.text.equals("second look")).findFirst().get().parentId);
        }
    }

    /** Sends the text from the comment input and waits until the server holds that many comments. */
    private void send(Dialog input, String text, int comments) {
        ((EditText) input.findViewById(R.id.input_comment)).setText(text);
        input.findViewById(R.id.send).performClick();
        AppRule.waitFor("the comment to reach the server", () -> {
            synchronized (app.state()) {
                return app.state().comments.size() == comments;
            }
        });
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
    }
}
