/*
 * Tests DeviceInfo under Robolectric: its connection-type codes, its weighted random picks, and
 * the device parameters its shared instance reports. setNetwork drives the connectivity shadow so
 * each connection type can be forced, or cleared by passing null.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private static void setNetwork(Context context, Integer type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type clears the active network, so the device appears to have no connection.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void connectionTypeNamesWifiMobileOrNone() {
        Application app = RuntimeEnvironment.getApplication();
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        // Wi-Fi maps to "2" and mobile to "6". Ethernet, no network and a null context all map to
        // "0".
        assertEquals("2", DeviceInfo.getConnectionType(app));
        setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        assertEquals("6", DeviceInfo.getConnectionType(app));
        setNetwork(app, ConnectivityManager.TYPE_ETHERNET);
        assertEquals("0", DeviceInfo.getConnectionType(app));
        setNetwork(app, null);
        assertEquals("0", DeviceInfo.getConnectionType(app));
        assertEquals("0", DeviceInfo.getConnectionType(null));
    }

    @Test
    public void weightedPicksNeverTakeAZeroWeightWhileOthersRemain() {
        assertNull(DeviceInfo.pickWeightedKey(null));
        assertNull(DeviceInfo.pickWeightedKey(new HashMap<String, Integer>()));
        // A sole key is returned even with zero weight, while null or empty maps give null.
        assertEquals("only", DeviceInfo.pickWeightedKey(Map.of("only", 0)));
        Map<String, Integer> weights = new LinkedHashMap<>();
        weights.put("never", 0);
        weights.put("always", 3);
        // If the weight were ignored, twenty draws would almost surely hit the zero-weight key at
        // least once; every draw must land on the positive key.
        for (int i = 0; i < 20; i++) {
            assertEquals("always", DeviceInfo.pickWeightedKey(weights));
        }

        Candidate first = new Candidate();
        Candidate zero = new Candidate();
        Candidate third = new Candidate();
        Map<Candidate, Integer> candidates = new LinkedHashMap<>();
        candidates.put(first, 5);
        candidates.put(zero, 0);
        candidates.put(third, 5);
        // pickAllWeighted returns every key, zero weights included. The zero-weight entry must
        // come last even though it was inserted in the middle.
        List<Candidate> order = DeviceInfo.pickAllWeighted(candidates);
        assertEquals(3, order.size());
        assertEquals(new HashSet<>(Arrays.asList(first, zero, third)), new HashSet<>(order));
        assertSame(zero, order.get(2));
    }

    @Test
    public void paramsDescribeTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        DeviceInfo info = DeviceInfo.getInstance(app);

        // getInstance returns the same object on each call with the same application.
        assertSame(info, DeviceInfo.getInstance(app));
        assertEquals("4.8.6", info.getParam("sdk_version"));
        assertEquals(app.getPackageName(), info.getParam("package_name"));
        // con_type uses the same code as getConnectionType, here "2" for the Wi-Fi network set
        // above.
        assertEquals("2", info.getParam("con_type"));
        assertEquals("35", info.getParam("sdk"));
        // Unknown parameter names give null rather than throwing.
        assertNull(info.getParam("no_such_key"));
    }
}
