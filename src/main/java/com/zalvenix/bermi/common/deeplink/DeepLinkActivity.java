/*
 * Entry screen for incoming links and notification taps. onCreate records a notification-open
 * event when the intent is marked as one, then hands the intent to a DeepLinkRouter, which calls
 * back openTarget for in-app links or openUri for others. openTarget starts the resolved activity
 * with its extras, the link as tracking URL and the notification flag carried over. openUri asks
 * the system to open the link and falls back to WelcomeActivity if that throws. The router is
 * detached in onDestroy so it keeps no reference to this activity.
 */
package com.zalvenix.bermi.common.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.CrashLogger;
import com.zalvenix.bermi.mvvm.pages.welcome.WelcomeActivity;

public class DeepLinkActivity extends AppCompatActivity implements DeepLinkNavigator {

    private DeepLinkProcessor router;

    @Override
    public void openUri(Uri data) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, data);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Throwable th) {
            CrashLogger.logException(th);
            Intent i = new Intent(this, WelcomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    public void trackNotification(Intent intent) {
        if (intent.getBooleanExtra("IS_NOTIFICATION", false)) {
            String nid = intent.getStringExtra("NOTIFICATION_ID");
            if (nid == null) {
                // A notification with no id is tracked as none.
                nid = "none";
            }
            EventTracker.trackNotificationOpened(this, nid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deeplink_layout);
        router = new DeepLinkRouter();
        // attach has to come before handleIntent, because the router calls back into this activity
        // while handling the intent.
        router.attach(this);
        trackNotification(intent);
        router.handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        router.detach();
    }

    @Override
    public void openTarget(DeepLinkTarget target, String trackerUrl) {
        Intent targetIntent = new Intent(this, target.activityClass);
        // setFlags replaces the intent's flags with the target's rather than adding to them.
        targetIntent.setFlags(target.flags);
        targetIntent.putExtra("deep_link_data", target.extras);
        targetIntent.putExtra("DEEP_LINK_TRACKING_URL", trackerUrl);
        // Read from this activity's own launch intent, so the target can tell that the link came
        // from a notification.
        targetIntent.putExtra("IS_NOTIFICATION", getIntent().getBooleanExtra("IS_NOTIFICATION", false));
        startActivity(targetIntent);
    }
}
