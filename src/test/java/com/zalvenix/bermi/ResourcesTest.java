/*
 * Checks, under Robolectric's application, that the ViewIds constant for main_tab_view_pager
 * equals R.id's value and resolves back to that entry name, and that app_name reads Bermi from the
 * app's resources.
 */
package com.zalvenix.bermi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void viewIdsAndStringsComeFromTheResourceApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("main_tab_view_pager",
                context.getResources().getResourceEntryName(ViewIds.main_tab_view_pager));
        // Both constants must be the same int, not merely name the same entry.
        assertEquals(R.id.main_tab_view_pager, ViewIds.main_tab_view_pager);
        assertEquals("Bermi", context.getString(R.string.app_name));
    }
}
