package com.zalvenix.bermi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalvenix.bermi.common.view.MainTabLayout;
import com.zalvenix.bermi.main.MainActivity;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Job 1, and the app's start command (README: {@code mvn -B test -Dtest=AppStartTest}): the
 * stand-in server with stubs/server/seed.json, BermiApplication booted from the manifest, the
 * launcher started as a new user would; it must end on MainActivity's home tab showing the
 * server's videos. Writes target/start-screen.png and target/start-activity.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStartTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aNewUserStartsOnTheHomeFeed() throws Exception {
        app.seed();

        Activity reached = AppRule.launch();
        String name = reached.getClass().getName();
        Files.write(Paths.get("target", "start-activity.txt"), (name + "\n").getBytes("UTF-8"));
        System.out.println("start: reached " + name);
        try {
            AppRule.waitFor("the home feed to show the server's videos", () -> feedItems(reached) > 0);
        } finally {
            AppRule.screenshot(reached, new File("target", "start-screen.png"));
        }

        assertEquals(MainActivity.class, reached.getClass());
        assertEquals(MainTabLayout.TabType.HOME,
                AppRule.tabs(reached).getCurrentTab());
        assertEquals(0, ((ViewPager) reached.findViewById(R.id.main_tab_view_pager)).getCurrentItem());
        synchronized (app.state()) {
            assertTrue("the server handed the guest its feed", !app.state().feedServed.isEmpty());
        }
    }

    /** Items of the video list in the home tab's pager (the visible home page's feed), once laid out. */
    static int feedItems(Activity activity) {
        View home = activity.findViewById(R.id.pager);
        return home == null ? 0 : countItems(home);
    }

    private static int countItems(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) return adapter.getItemCount();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                int n = countItems(group.getChildAt(i));
                if (n > 0) return n;
            }
        }
        return 0;
    }
}
