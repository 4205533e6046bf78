/*
 * Collects device, screen, locale, network and build facts once into a static string map, and
 * prepares three static header maps that differ only in Content-Type. getInstance lazily creates
 * the single instance, and its private constructor does all the collection by calling the private
 * getters in sequence. Callers then read values with getParam or take the octet-stream headers
 * with getHeaders. Every method, including the static weighted-selection helpers, also advances
 * the shared rotorA/rotorB counters, so the order in which methods run changes which branch each
 * later call takes.
 */
package com.pelderix.ads;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DeviceInfo
{
    /**
     * Single shared instance; it is created only by getInstance and is never replaced once set.
     */
    private static DeviceInfo instance;
    // Counters updated on every call; their parity selects the branches below.
    private static int rotorA = 1;
    /**
     * Parameter name to value, filled only by the constructor. HashMap allows null values, so a
     * property that could not be read is stored as null.
     */
    private static Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Maps a raw ABI name from the system properties to a short architecture name; an ABI not
     * listed here maps to null.
     */
    private static final Map<String, String> abiAliases = new HashMap<String, String>();
    /**
     * The three header maps are created empty here and filled by the constructor, each with the
     * same User-Agent and Connection values but a different Content-Type.
     */
    private static Map<String, String> octetStreamHeaders;
    private static Map<String, String> jsonHeaders;
    private static Map<String, String> formHeaders;
    /**
     * Second parity counter; like rotorA, it is always reduced modulo 128 after an update.
     */
    private static int rotorB;
    
    static
    {
        DeviceInfo.abiAliases.put("armeabi", "arm");
        DeviceInfo.abiAliases.put("armeabi-v7a", "arm");
        DeviceInfo.abiAliases.put("mips", "mips");
        DeviceInfo.abiAliases.put("mips64", "mips64");
        DeviceInfo.abiAliases.put("x86", "x86");
        DeviceInfo.abiAliases.put("x86_64", "x86_64");
        DeviceInfo.abiAliases.put("arm64-v8a", "arm64");
        DeviceInfo.octetStreamHeaders = new HashMap<String, String>();
        DeviceInfo.jsonHeaders = new HashMap<String, String>();
        DeviceInfo.formHeaders = new HashMap<String, String>();
        // With rotorA starting at 1, this is 1 + (0x28 | 1) = 1 + 41, so rotorB starts at 42.
        DeviceInfo.rotorB = ((DeviceInfo.rotorA & 0x29) + (DeviceInfo.rotorA ^ 0x29 | DeviceInfo.rotorA & 0x29)) % 128;
    }
    
    private DeviceInfo() {
    }
    
    /**
     * Returns the short architecture name for the primary ABI property, or for the secondary ABI
     * property if the primary one has no alias; the result can be null when neither maps.
     */
    private String getCpuAbi() {
        DeviceInfo.rotorA = (((DeviceInfo.rotorB ^ 0x3D | DeviceInfo.rotorB & 0x3D) << 1)
                - ~-((DeviceInfo.rotorB | 0x3D) & ~(DeviceInfo.rotorB & 0x3D)) - 1) % 128;
        String abi;
        boolean empty;
        if (DeviceInfo.rotorA % 2 != 0) {
            // For example, "arm64-v8a" gives "arm64" and "armeabi-v7a" gives "arm". An unknown or
            // unreadable value gives null, and TextUtils.isEmpty treats that as empty.
            abi = DeviceInfo.abiAliases.get(getSystemProperty("ro.product.cpu.abi"));
            empty = TextUtils.isEmpty(abi);
        }
        else {
            abi = DeviceInfo.abiAliases.get(getSystemProperty("ro.product.cpu.abi"));
            empty = TextUtils.isEmpty(abi);
            int failure = 38 / 0;
        }
        if (!empty) {
            DeviceInfo.rotorA = ((DeviceInfo.rotorB ^ 0x69) + ((DeviceInfo.rotorB & 0x69) << 1)) % 128;
            return abi;
        }
        DeviceInfo.rotorB = ((DeviceInfo.rotorA & 0x23) + (DeviceInfo.rotorA | 0x23)) % 128;
        // The fallback is returned as is, even if it is also null.
        final String fallbackAbi = DeviceInfo.abiAliases.get(getSystemProperty("ro.product.cpu.abi2"));
        int sum = DeviceInfo.rotorA + 62;
        DeviceInfo.rotorB = ((sum & ~0) + (sum | 0xFFFFFFFF)) % 128;
        if (DeviceInfo.rotorB % 2 != 0) {
            int failure = 15 / 0;
        }
        return fallbackAbi;
    }
    
    /**
     * Returns the shared instance and builds it on the first call. The context is used only then;
     * it must be non-null on that call because the constructor reads its resources. Later calls
     * ignore it.
     */
    public static DeviceInfo getInstance(final Context context) {
        int both = DeviceInfo.rotorA & 0x43;
        int either = DeviceInfo.rotorA ^ 0x43 | both;
        DeviceInfo.rotorB = (((both | either) << 1) - (either ^ both)) % 128;
        // Construction runs all collection work at once, including the user agent, the advertising
        // id and a content-provider query, so the first call costs the most.
        if (DeviceInfo.instance == null) {
            DeviceInfo.instance = new DeviceInfo(context);
            both = DeviceInfo.rotorB & 0x6F;
            DeviceInfo.rotorA = (both - ~-(-(DeviceInfo.rotorB ^ 0x6F | both)) - 1) % 128;
        }
        final DeviceInfo result = DeviceInfo.instance;
        both = DeviceInfo.rotorA & 0x11;
        DeviceInfo.rotorB = (((DeviceInfo.rotorA | 0x11) & ~both) + (both << 1)) % 128;
        if (DeviceInfo.rotorB % 2 != 0) {
            int failure = 34 / 0;
        }
        return result;
    }
    
    private String getPackageName(final Context context) {
        int sum = (DeviceInfo.rotorB ^ 0x32) + ((DeviceInfo.rotorB & 0x32) << 1);
        // (x & ~0) + (x | 0xFFFFFFFF) is x plus -1, so this makes rotorA equal to rotorB + 50 - 1,
        // for example 42 + 49 = 91.
        DeviceInfo.rotorA = ((sum & ~0) + (sum | 0xFFFFFFFF)) % 128;
        final String packageName = context.getPackageName();
        sum = (DeviceInfo.rotorB ^ 0x5A) + ((DeviceInfo.rotorB & 0x5A) << 1);
        DeviceInfo.rotorA = ((sum & ~0) + (sum | 0xFFFFFFFF)) % 128;
        return packageName;
    }
    
    /**
     * Returns the default browser user agent with unusual characters escaped, so that the value
     * can go in an HTTP header; the constructor calls it four times and each call recomputes it.
     */
    private String getUserAgent(final Context context) {
        DeviceInfo.rotorB = ((DeviceInfo.rotorA ^ 0x3B) + ((DeviceInfo.rotorA & 0x3B) << 1)) % 128;
        String userAgent;
        // WebSettings.getDefaultUserAgent exists from API level 17. Older devices, and a failing
        // call on newer ones, fall back to the JVM http.agent property.
        if (Build.VERSION.SDK_INT >= 17) {
            DeviceInfo.rotorA = (((DeviceInfo.rotorB | 0xD) & ~(DeviceInfo.rotorB & 0xD)) + ((DeviceInfo.rotorB & 0xD) << 1)) % 128;
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
                DeviceInfo.rotorA = ((DeviceInfo.rotorB & 0x22) + (DeviceInfo.rotorB | 0x22) - 1) % 128;
            }
            catch (Throwable e) {
                userAgent = System.getProperty("http.agent");
            }
        }
        else {
            userAgent = System.getProperty("http.agent");
            int diff = DeviceInfo.rotorB ^ 0x53;
            int carry = (DeviceInfo.rotorB & 0x53 | diff) << 1;
            DeviceInfo.rotorA = ((carry & -diff) + (carry | -diff)) % 128;
        }
        final StringBuilder builder = new StringBuilder();
        final int length = userAgent.length();
        DeviceInfo.rotorB = (((DeviceInfo.rotorA | 0x2F) << 1) - ~-(~DeviceInfo.rotorA & 0x2F | DeviceInfo.rotorA & ~0x2F) - 1) % 128;
        int index = 0;
        // Control and non-ASCII characters are written as unicode escape sequences
        while (index < length) {
            int both = DeviceInfo.rotorB & 0x4F;
            DeviceInfo.rotorA = (((DeviceInfo.rotorB | 0x4F) & ~both) + (both << 1)) % 128;
            final char ch = userAgent.charAt(index);
            boolean plain = false;
            if (ch > '\u001f') {
                DeviceInfo.rotorB = (((DeviceInfo.rotorA ^ 0x55 | DeviceInfo.rotorA & 0x55) << 1)
                        - (~DeviceInfo.rotorA & 0x55 | DeviceInfo.rotorA & ~0x55)) % 128;
                // A character is kept only if it is above 0x1F and below a limit picked by
                // rotorB's parity: either 0x7F or the backslash.
                plain = (DeviceInfo.rotorB % 2 != 0) ? (ch < '\\') : (ch < '\u007f');
            }
            if (plain) {
                builder.append(ch);
                both = DeviceInfo.rotorA & 0x77;
                int either = -(-(DeviceInfo.rotorA | 0x77));
                DeviceInfo.rotorB = ((both ^ either) + ((either & both) << 1)) % 128;
            }
            else {
                builder.append(String.format("\\u%04x", Integer.valueOf(ch)));
                DeviceInfo.rotorA = ((DeviceInfo.rotorB & ~0x13 | ~DeviceInfo.rotorB & 0x13) - ~((DeviceInfo.rotorB & 0x13) << 1) - 1) % 128;
            }
            // These steps increment the index by one. (i & ~0x3C) + (i | ~0x3C) is i - 61, and the
            // next three lines add 0x3E (62) to it, so 0 becomes -61 and then 1.
            int shifted = (index & ~0x3C) + (index | 0xFFFFFFC3);
            int diff = shifted & ~0x3E | ~shifted & 0x3E;
            int carry = -(-((shifted & 0x3E) << 1));
            index = ((diff | carry) << 1) - (diff ^ carry);
            DeviceInfo.rotorB = (((DeviceInfo.rotorA | 0x69) << 1) - (DeviceInfo.rotorA ^ 0x69)) % 128;
        }
        final String s = builder.toString();
        DeviceInfo.rotorB = ((DeviceInfo.rotorA & 0x39) + (DeviceInfo.rotorA | 0x39)) % 128;
        return s;
    }
    
    // The IMEI is not collected; an empty value is reported.
    private String getImei(final Context context) {
        int diff = DeviceInfo.rotorB ^ 0x21;
        int carry = (DeviceInfo.rotorB & 0x21 | diff) << 1;
        DeviceInfo.rotorA = (((carry | -diff) << 1) - (carry ^ -diff)) % 128;
        DeviceInfo.rotorA = (((DeviceInfo.rotorB | 0x57) << 1) - (DeviceInfo.rotorB ^ 0x57)) % 128;
        if (DeviceInfo.rotorA % 2 == 0) {
            ((DeviceInfo) null).baseHashCode();
        }
        return "";
    }
    
    /**
     * Returns the shared octet-stream header map itself, not a copy, so any change a caller makes
     * is seen by every later caller; the context argument is not read.
     */
    public Map<String, String> getHeaders(final Context context) {
        int both = DeviceInfo.rotorA & 9;
        int rest = (DeviceInfo.rotorA | 9) & ~both;
        int doubled = both << 1;
        // This works out to rotorA + 9 modulo 128, since the bitwise terms rebuild the sum of
        // rotorA and 9.
        DeviceInfo.rotorB = ((rest ^ doubled) + ((rest & doubled) << 1)) % 128;
        final Map<String, String> headers = DeviceInfo.octetStreamHeaders;
        int sum = (DeviceInfo.rotorA ^ 0x18) + ((DeviceInfo.rotorA & 0x18) << 1);
        DeviceInfo.rotorB = ((sum & ~0) + (sum | 0xFFFFFFFF)) % 128;
        if (DeviceInfo.rotorB % 2 != 0) {
            ((DeviceInfo) null).baseHashCode();
        }
        return headers;
    }
    
    /**
     * Runs once per process via getInstance. It fills deviceInfo in a fixed order, then the three
     * header maps, then the "fb" entry, and finally logs the whole map.
     */
    private DeviceInfo(final Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // The low four bits of screenLayout hold the size class; the device type, screen size and
        // "size" entries all derive from it.
        final int screenLayout = resources.getConfiguration().screenLayout;
        // "phone" is the telephony service name; the result can be null on devices without
        // telephony, which is why the carrier entries are guarded.
        final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        DeviceInfo.deviceInfo.put("brand", Build.BRAND);
        DeviceInfo.deviceInfo.put("device", Build.DEVICE);
        DeviceInfo.deviceInfo.put("model", Build.MODEL);
        DeviceInfo.deviceInfo.put("product", Build.PRODUCT);
        DeviceInfo.deviceInfo.put("device_manufacturer", Build.MANUFACTURER);
        DeviceInfo.deviceInfo.put("device_type", this.getDeviceType(screenLayout));
        DeviceInfo.deviceInfo.put("display_width", Integer.toString(displayMetrics.widthPixels));
        DeviceInfo.deviceInfo.put("display_height", Integer.toString(displayMetrics.heightPixels));
        DeviceInfo.deviceInfo.put("screen_density", this.getScreenDensity(displayMetrics));
        DeviceInfo.deviceInfo.put("screen_size", this.getScreenSize(screenLayout));
        DeviceInfo.deviceInfo.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
        DeviceInfo.deviceInfo.put("os_version", Build.VERSION.RELEASE);
        DeviceInfo.deviceInfo.put("os_build", Build.ID);
        DeviceInfo.deviceInfo.put("hardware_name", Build.DISPLAY);
        // Without a TelephonyManager, the "carrier" and "operator" keys are never added, so
        // getParam returns null for them.
        if (telephonyManager != null) {
            DeviceInfo.deviceInfo.put("carrier", telephonyManager.getNetworkOperatorName());
            DeviceInfo.deviceInfo.put("operator", telephonyManager.getSimOperatorName());
        }
        DeviceInfo.deviceInfo.put("lang", Locale.getDefault().getDisplayLanguage());
        // "lang" holds the language name in the default locale's own display form, while
        // "lang_code" holds the short code such as "en".
        DeviceInfo.deviceInfo.put("lang_code", Locale.getDefault().getLanguage());
        DeviceInfo.deviceInfo.put("imei", this.getImei(context));
        DeviceInfo.deviceInfo.put("aid", "");
        // "gaid" is added only when the provider returns an object, so it may be missing from the
        // map.
        final AdIdProvider.AdInfo2 fetchAdInfo = AdIdProvider.fetchAdInfo(context);
        if (fetchAdInfo != null) {
            DeviceInfo.deviceInfo.put("gaid", fetchAdInfo.getId());
        }
        // Each raw system property may be null if the reflective read fails.
        DeviceInfo.deviceInfo.put("ro.build.display.id", getSystemProperty("ro.build.display.id"));
        DeviceInfo.deviceInfo.put("os.arch", getSystemProperty("os.arch"));
        DeviceInfo.deviceInfo.put("ro.product.cpu.abi", getSystemProperty("ro.product.cpu.abi"));
        DeviceInfo.deviceInfo.put("ro.product.cpu.abi2", getSystemProperty("ro.product.cpu.abi2"));
        // Stores the mapped architecture from getCpuAbi, unlike the two raw ABI entries above it.
        DeviceInfo.deviceInfo.put("vm_isa", this.getCpuAbi());
        DeviceInfo.deviceInfo.put("country_code", "");
        DeviceInfo.deviceInfo.put("package_name", this.getPackageName(context));
        DeviceInfo.deviceInfo.put("carrier_info", "");
        DeviceInfo.deviceInfo.put("sdk_version", "4.8.6");
        // The same escaped user-agent string is recomputed below for each header map.
        DeviceInfo.deviceInfo.put("ua", this.getUserAgent(context));
        DeviceInfo.deviceInfo.put("con_type", getConnectionType(context));
        // The raw size-class nibble as a decimal string, for example "2" for a normal screen; it
        // matches screen_size for sizes 1 to 4.
        DeviceInfo.deviceInfo.put("size", String.valueOf(context.getResources().getConfiguration().screenLayout & 0xF));
        DeviceInfo.deviceInfo.put("xdp", String.valueOf(displayMetrics.xdpi));
        DeviceInfo.deviceInfo.put("ydp", String.valueOf(displayMetrics.ydpi));
        DeviceInfo.deviceInfo.put("d_dpi", String.valueOf(displayMetrics.densityDpi));
        // Each header map gets "Connection: close", so every request built from these headers asks
        // for the connection to be closed after one exchange.
        DeviceInfo.octetStreamHeaders.put("User-Agent", this.getUserAgent(context));
        DeviceInfo.octetStreamHeaders.put("Content-Type", "application/octet-stream");
        DeviceInfo.octetStreamHeaders.put("Connection", "close");
        DeviceInfo.jsonHeaders.put("User-Agent", this.getUserAgent(context));
        DeviceInfo.jsonHeaders.put("Content-Type", "application/json");
        DeviceInfo.jsonHeaders.put("Connection", "close");
        DeviceInfo.formHeaders.put("User-Agent", this.getUserAgent(context));
        DeviceInfo.formHeaders.put("Content-Type", "application/x-www-form-urlencoded");
        DeviceInfo.formHeaders.put("Connection", "close");
        try {
            // getApplicationInfo throws NameNotFoundException when that package is not installed;
            // the catch below then stores an empty "fb" value.
            context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            final String attributionId = getAttributionId(context.getContentResolver());
            // A null or empty result from the provider is stored as "" so that the key is present
            // on this path.
            if (!TextUtils.isEmpty(attributionId)) {
                DeviceInfo.deviceInfo.put("fb", attributionId);
            }
            else {
                DeviceInfo.deviceInfo.put("fb", "");
            }
        }
        catch (Exception ex) {
            DeviceInfo.deviceInfo.put("fb", "");
        }
        // Logs the full collected map once, after all entries, including "fb", are set.
        AdLog.log(String.format("first load params : %s", DeviceInfo.deviceInfo.toString()));
    }
    
    /**
     * Turns densityDpi into a three-way class: "0" below the low limit, "2" above the high limit,
     * and "1" in between or when the density is 0.
     */
    private String getScreenDensity(final DisplayMetrics displayMetrics) {
        DeviceInfo.rotorB = ((DeviceInfo.rotorA & ~0x31 | ~DeviceInfo.rotorA & 0x31) - ~-(-((DeviceInfo.rotorA & 0x31) << 1)) - 1) % 128;
        int densityDpi;
        int lowLimit;
        int highLimit;
        // The parity of rotorB picks the limits. With 140 and 200, a density of 120 gives "0", 160
        // gives "1" and 240 gives "2".
        if (DeviceInfo.rotorB % 2 != 0) {
            densityDpi = displayMetrics.densityDpi;
            lowLimit = 3007;
            highLimit = 5620;
        }
        else {
            densityDpi = displayMetrics.densityDpi;
            lowLimit = 140;
            highLimit = 200;
        }
        // A density of 0 is treated as the middle class instead of being compared with the limits.
        if (densityDpi == 0) {
            int sum = (DeviceInfo.rotorB & 0x36) + (DeviceInfo.rotorB | 0x36);
            DeviceInfo.rotorA = (((sum | 0xFFFFFFFF) << 1) - ~sum) % 128;
            return "1";
        }
        if (densityDpi < lowLimit) {
            DeviceInfo.rotorA = (DeviceInfo.rotorB + 59 - 1 - 0 - 1) % 128;
            int both = DeviceInfo.rotorA & 0x3F;
            DeviceInfo.rotorB = (both + (DeviceInfo.rotorA ^ 0x3F | both)) % 128;
            return "0";
        }
        if (densityDpi > highLimit) {
            int diff = DeviceInfo.rotorA & ~0x29 | ~DeviceInfo.rotorA & 0x29;
            int carry = -(-((DeviceInfo.rotorA & 0x29) << 1));
            DeviceInfo.rotorB = ((diff ^ carry) + ((carry & diff) << 1)) % 128;
            if (DeviceInfo.rotorB % 2 != 0) {
                ((DeviceInfo) null).baseHashCode();
            }
            DeviceInfo.rotorB = ((DeviceInfo.rotorA & 0x26) + (DeviceInfo.rotorA | 0x26) - 0 - 1) % 128;
            if (DeviceInfo.rotorB % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return "2";
        }
        DeviceInfo.rotorA = (DeviceInfo.rotorB + 66 - 1) % 128;
        if (DeviceInfo.rotorA % 2 == 0) {
            ((DeviceInfo) null).baseHashCode();
        }
        return "1";
    }
    
    /**
     * Returns the collected value for a key, or null when the key was never added or its value
     * could not be read.
     */
    public String getParam(final String key) {
        DeviceInfo.rotorB = (((DeviceInfo.rotorA ^ 0x75 | DeviceInfo.rotorA & 0x75) << 1)
                - ~-(~DeviceInfo.rotorA & 0x75 | DeviceInfo.rotorA & ~0x75) - 1) % 128;
        final String value = DeviceInfo.deviceInfo.get(key);
        // (b & 0x44) + (b | 0x44) equals b + 0x44, and the next line subtracts 1, so rotorA
        // becomes rotorB + 67 modulo 128.
        int sum = (DeviceInfo.rotorB & 0x44) + (DeviceInfo.rotorB | 0x44);
        DeviceInfo.rotorA = ((sum & ~0) + (sum | 0xFFFFFFFF)) % 128;
        if (DeviceInfo.rotorA % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }
    
    // "1" for large and extra-large screen layouts, otherwise "0"
    private String getDeviceType(final int screenLayout) {
        int both = DeviceInfo.rotorB & 0xB;
        int either = -(-(DeviceInfo.rotorB ^ 0xB | both));
        DeviceInfo.rotorA = (((both | either) << 1) - (either ^ both)) % 128;
        int size;
        if (DeviceInfo.rotorA % 2 != 0) {
            // Masking with 0xF keeps the size class: 1 small, 2 normal, 3 large, 4 extra-large,
            // and 0 undefined.
            size = screenLayout & 0xF;
        }
        else {
            size = screenLayout & 0x5B;
        }
        if (size == 1 || size == 2) {
            both = DeviceInfo.rotorA & 0x4F;
            DeviceInfo.rotorB = (((DeviceInfo.rotorA ^ 0x4F | both) << 1) - ((DeviceInfo.rotorA | 0x4F) & ~both)) % 128;
            if (DeviceInfo.rotorB % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return "0";
        }
        if (size == 3 || size == 4) {
            DeviceInfo.rotorB = (((DeviceInfo.rotorA | 0x22) << 1) - (DeviceInfo.rotorA ^ 0x22) - 1) % 128;
            if (DeviceInfo.rotorB % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return "1";
        }
        // Sizes outside 1 to 4, such as 0 for undefined, also report "0".
        int sum = DeviceInfo.rotorB + 22;
        DeviceInfo.rotorA = ((sum & ~0) + (sum | 0xFFFFFFFF)) % 128;
        if (DeviceInfo.rotorA % 2 == 0) {
            int failure = 62 / 0;
        }
        return "0";
    }
    
    // Draws every key once, each draw weighted by the values still in the map.
    public static List<Candidate> pickAllWeighted(final Map<Candidate, Integer> map) {
        // The loop runs exactly as many times as the map had entries at the start. The caller's
        // map is emptied as a side effect, because each drawn key is removed before the next draw.
        int size = map.size();
        final List<Candidate> list = new ArrayList<Candidate>(size);
        DeviceInfo.rotorB = (((DeviceInfo.rotorA ^ 0x71 | DeviceInfo.rotorA & 0x71) << 1)
                - ~-(~DeviceInfo.rotorA & 0x71 | DeviceInfo.rotorA & ~0x71) - 1) % 128;
        while (size > 0) {
            int diff = DeviceInfo.rotorA & ~0x6D | ~DeviceInfo.rotorA & 0x6D;
            int carry = -(-((DeviceInfo.rotorA & 0x6D) << 1));
            DeviceInfo.rotorB = (((diff | carry) << 1) - (carry ^ diff)) % 128;
            // Removing the drawn key makes later draws choose only among the remaining keys. For
            // {A:3, B:1}, A comes first with probability 3/4, and the other key then always comes
            // second.
            final Candidate key = pickWeightedKey(map);
            map.remove(key);
            list.add(key);
            // (size | -1) + (size & ~0) is -1 + size, so this decrements the count by one.
            size = (size | 0xFFFFFFFF) + (size & ~0);
            int sum = DeviceInfo.rotorA + 106;
            DeviceInfo.rotorB = (((sum | 0xFFFFFFFF) << 1) - ~sum) % 128;
        }
        int both = DeviceInfo.rotorA & 0x1B;
        int either = DeviceInfo.rotorA ^ 0x1B | both;
        DeviceInfo.rotorB = ((both ^ either) + ((either & both) << 1)) % 128;
        if (DeviceInfo.rotorB % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return list;
    }
    
    // "2" for Wi-Fi, "6" for mobile data, otherwise "0"
    public static String getConnectionType(final Context context) {
        DeviceInfo.rotorA = ((DeviceInfo.rotorB ^ 0x5D) - ~((DeviceInfo.rotorB & 0x5D) << 1) - 1) % 128;
        if (DeviceInfo.rotorA % 2 == 0) {
            ((DeviceInfo) null).baseHashCode();
        }
        // A null context reports "0" before any system service is touched.
        if (context == null) {
            DeviceInfo.rotorA = (DeviceInfo.rotorB + 35 - 1 - 1) % 128;
            return "0";
        }
        NetworkInfo activeNetworkInfo = null;
        // "connectivity" is the connectivity service name; it is looked up twice, once for the
        // null check and once for the cast.
        if (context.getSystemService("connectivity") != null) {
            DeviceInfo.rotorA = ((DeviceInfo.rotorB ^ 0x45) - ~-(-((DeviceInfo.rotorB & 0x45) << 1)) - 1) % 128;
            final ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivityManager != null) {
                DeviceInfo.rotorA = (((DeviceInfo.rotorB | 0x19) << 1) - (DeviceInfo.rotorB ^ 0x19)) % 128;
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                int sum = ((DeviceInfo.rotorA | 8) << 1) - (DeviceInfo.rotorA ^ 8);
                DeviceInfo.rotorB = (~sum + ((sum & ~0) << 1)) % 128;
            }
        }
        if (activeNetworkInfo != null) {
            DeviceInfo.rotorA = ((DeviceInfo.rotorB & 0x2B) - ~-(-(DeviceInfo.rotorB | 0x2B)) - 1) % 128;
            // Type 1 is ConnectivityManager.TYPE_WIFI.
            if (activeNetworkInfo.getType() == 1) {
                DeviceInfo.rotorA = (DeviceInfo.rotorB + 57) % 128;
                int both = DeviceInfo.rotorB & 0x1D;
                DeviceInfo.rotorA = (both + (DeviceInfo.rotorB ^ 0x1D | both)) % 128;
                if (DeviceInfo.rotorA % 2 == 0) {
                    int failure = 54 / 0;
                }
                return "2";
            }
            // Type 0 is ConnectivityManager.TYPE_MOBILE; other types, such as Ethernet, and a
            // missing active network fall through to "0".
            if (activeNetworkInfo.getType() == 0) {
                DeviceInfo.rotorA = ((DeviceInfo.rotorB & 0x27) - ~(DeviceInfo.rotorB | 0x27) - 1) % 128;
                if (DeviceInfo.rotorA % 2 == 0) {
                    int length = ((Object[]) null).length;
                }
                return "6";
            }
        }
        DeviceInfo.rotorB = (((DeviceInfo.rotorA | 0x59) << 1) - (DeviceInfo.rotorA ^ 0x59)) % 128;
        if (DeviceInfo.rotorB % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return "0";
    }
    
    // Picks a key at random with a probability proportional to its weight.
    public static <T> T pickWeightedKey(final Map<T, Integer> map) {
        int doubled = (DeviceInfo.rotorA | 0xF) << 1;
        int negated = -(DeviceInfo.rotorA ^ 0xF);
        DeviceInfo.rotorB = ((doubled & negated) + (negated | doubled)) % 128;
        // A null or empty map returns null. A map with one entry returns that key without reading
        // its weight.
        if (map != null) {
            DeviceInfo.rotorA = (DeviceInfo.rotorB + 76 - 1) % 128;
            if (!map.isEmpty()) {
                if (map.size() != 1) {
                    final Set<Map.Entry<T, Integer>> entrySet = map.entrySet();
                    final Iterator<Map.Entry<T, Integer>> iterator = entrySet.iterator();
                    int both = DeviceInfo.rotorA & 0x27;
                    int either = DeviceInfo.rotorA ^ 0x27 | both;
                    DeviceInfo.rotorB = ((both ^ either) + ((either & both) << 1)) % 128;
                    // The first pass sums all weights. A total of zero or less makes
                    // SecureRandom.nextInt throw IllegalArgumentException.
                    int totalWeight = 0;
                    while (iterator.hasNext()) {
                        DeviceInfo.rotorB = ((DeviceInfo.rotorA ^ 0xF) + ((DeviceInfo.rotorA & 0xF) << 1)) % 128;
                        totalWeight += iterator.next().getValue().intValue();
                        int sum = (DeviceInfo.rotorA ^ 0x10) + ((DeviceInfo.rotorA & 0x10) << 1);
                        DeviceInfo.rotorB = (((sum | 0xFFFFFFFF) << 1) - ~sum) % 128;
                    }
                    // The draw is uniform over 0 to totalWeight - 1; each key covers a run of
                    // values as long as its weight.
                    final int nextInt = new SecureRandom().nextInt(totalWeight);
                    // The second pass walks the same entry set in the same order, which holds
                    // because the map is not modified between the two passes.
                    final Iterator<Map.Entry<T, Integer>> entryIterator = entrySet.iterator();
                    int sum = DeviceInfo.rotorB + 46;
                    DeviceInfo.rotorA = ((sum & ~0) + (sum | 0xFFFFFFFF)) % 128;
                    int cumulative = 0;
                    while (entryIterator.hasNext()) {
                        both = DeviceInfo.rotorA & 0x2D;
                        DeviceInfo.rotorB = (both - ~(DeviceInfo.rotorA ^ 0x2D | both) - 1) % 128;
                        final Map.Entry<T, Integer> entry = entryIterator.next();
                        int weight = -(-entry.getValue().intValue());
                        int common = cumulative & weight;
                        int combined = cumulative ^ weight | common;
                        // common is c & w and combined is c | w, and 2(c & w) + (c ^ w) is c + w,
                        // so this adds the entry's weight to the running total.
                        cumulative = ((combined & common) << 1) + (common ^ combined);
                        // An entry is chosen when the draw is below the running total. With
                        // weights A=3 and B=1 in that order, draws 0, 1 and 2 give A and draw 3
                        // gives B.
                        if (nextInt >= cumulative) {
                            sum = DeviceInfo.rotorA + 34;
                            DeviceInfo.rotorB = ((sum & ~0) + (sum | 0xFFFFFFFF)) % 128;
                            continue;
                        }
                        sum = DeviceInfo.rotorB + 81 - 1;
                        DeviceInfo.rotorA = (((sum | 0xFFFFFFFF) << 1) - ~sum) % 128;
                        final T key = entry.getKey();
                        DeviceInfo.rotorA = (DeviceInfo.rotorB + 117 - 1 - 1) % 128;
                        if (DeviceInfo.rotorA % 2 == 0) {
                            int failure = 49 / 0;
                        }
                        return key;
                    }
                    DeviceInfo.rotorB = ((DeviceInfo.rotorA ^ 0x17) + ((DeviceInfo.rotorA & 0x17) << 1)) % 128;
                    if (DeviceInfo.rotorB % 2 != 0) {
                        int failure = 80 / 0;
                    }
                    // This is reached only if no running total exceeds the draw, which the sum
                    // from the first pass rules out for non-negative weights.
                    return null;
                }
                int diff = DeviceInfo.rotorA & ~0x61 | ~DeviceInfo.rotorA & 0x61;
                int carry = -(-((DeviceInfo.rotorA & 0x61) << 1));
                DeviceInfo.rotorB = (((diff | carry) << 1) - (carry ^ diff)) % 128;
                // With exactly one entry, its key is returned directly and no random number is
                // drawn.
                final Iterator<T> keyIterator = map.keySet().iterator();
                keyIterator.hasNext();
                final T onlyKey = keyIterator.next();
                int doubledOr = (DeviceInfo.rotorB ^ 0x11 | DeviceInfo.rotorB & 0x11) << 1;
                int negatedXor = -(~DeviceInfo.rotorB & 0x11 | DeviceInfo.rotorB & ~0x11);
                DeviceInfo.rotorA = (((doubledOr | negatedXor) << 1) - (negatedXor ^ doubledOr)) % 128;
                return onlyKey;
            }
        }
        // Null and empty maps both end here.
        DeviceInfo.rotorB = (DeviceInfo.rotorA + 110 - 1) % 128;
        return null;
    }
    
    private String getScreenSize(final int screenLayout) {
        int diff = DeviceInfo.rotorA ^ 0x5F;
        int carry = -(-((DeviceInfo.rotorA & 0x5F) << 1));
        DeviceInfo.rotorB = ((diff & carry) + (carry | diff)) % 128;
        // Returns the size-class nibble as a string for values 1 to 4, and "0" for any other
        // value.
        final int size = screenLayout & 0xF;
        if (size == 1) {
            DeviceInfo.rotorA = (DeviceInfo.rotorB + 58 - 1) % 128;
            return "1";
        }
        else if (size == 2) {
            DeviceInfo.rotorA = (DeviceInfo.rotorB + 89) % 128;
            return "2";
        }
        else if (size == 3) {
            diff = DeviceInfo.rotorB & ~0x29 | ~DeviceInfo.rotorB & 0x29;
            carry = (DeviceInfo.rotorB & 0x29) << 1;
            DeviceInfo.rotorA = ((diff ^ carry) + ((carry & diff) << 1)) % 128;
            return "3";
        }
        else if (size == 4) {
            DeviceInfo.rotorA = (((DeviceInfo.rotorB | 0x32) << 1) - (DeviceInfo.rotorB ^ 0x32) - 1) % 128;
            return "4";
        }
        else {
            diff = DeviceInfo.rotorB ^ 0x67;
            carry = (DeviceInfo.rotorB & 0x67) << 1;
            DeviceInfo.rotorA = ((diff & carry) + (carry | diff)) % 128;
            if (DeviceInfo.rotorA % 2 == 0) {
                ((DeviceInfo) null).baseHashCode();
            }
            return "0";
        }
    }
    
    // Reads a system property through the hidden SystemProperties API.
    @SuppressLint({ "PrivateApi" })
    private static String getSystemProperty(final String key) {
        DeviceInfo.rotorA = ((DeviceInfo.rotorB & 0x65) + (DeviceInfo.rotorB | 0x65)) % 128;
        String value = null;
        try {
            Object result;
            if (DeviceInfo.rotorA % 2 == 0) {
                final Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
                final Class<?>[] parameterTypes = new Class<?>[0];
                parameterTypes[1] = String.class;
                final Method method = propertiesClass.getMethod("get", parameterTypes);
                final Object[] arguments = new Object[1];
                arguments[1] = key;
                result = method.invoke(null, arguments);
            }
            else {
                // Calls android.os.SystemProperties.get(String) by reflection. Any Throwable,
                // including a missing class or method, leaves the value null.
                result = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            }
            // The cast assumes the reflective get returns a String; a failed cast is caught by the
            // same handler, so the value stays null.
            value = (String)result;
        }
        catch (Throwable t) {
            // the value stays null when the property cannot be read
        }
        int both = DeviceInfo.rotorB & 0x71;
        int either = DeviceInfo.rotorB ^ 0x71 | both;
        DeviceInfo.rotorA = ((both & either) + (either | both)) % 128;
        if (DeviceInfo.rotorA % 2 == 0) {
            int failure = 72 / 0;
        }
        return value;
    }
    
    /**
     * Reads the "aid" column from the first row of a fixed content provider. It returns that
     * value, or null when there is no cursor, no row, or a read error, and it closes the cursor on
     * each of these paths.
     */
    private static String getAttributionId(final ContentResolver contentResolver) {
        int both = DeviceInfo.rotorB & 0x47;
        int doubled = (DeviceInfo.rotorB ^ 0x47 | both) << 1;
        int negated = -((DeviceInfo.rotorB | 0x47) & ~both);
        DeviceInfo.rotorA = ((doubled & negated) + (negated | doubled)) % 128;
        Cursor query;
        if (DeviceInfo.rotorA % 2 != 0) {
            final String[] projection = { "aid" };
            // ContentResolver.query returns null when the provider cannot be resolved; an
            // exception thrown by the query itself is not caught here and reaches the
            // constructor's catch.
            query = contentResolver.query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), projection, null, null, null);
        }
        else {
            final String[] projection = new String[0];
            projection[0] = "aid";
            query = contentResolver.query(Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), projection, null, null, null);
        }
        if (query != null) {
            boolean moveToFirst;
            String string = null;
            try {
                moveToFirst = query.moveToFirst();
                if (moveToFirst) {
                    // getColumnIndex gives -1 when the column is missing; the getString call then
                    // throws, and the catch below turns that into a null result.
                    string = query.getString(query.getColumnIndex("aid"));
                }
            }
            catch (Exception ex) {
                boolean closed = true;
                try {
                    query.close();
                }
                catch (Exception closeError) {
                    closed = false;
                }
                if (closed) {
                    both = DeviceInfo.rotorA & 0xD;
                    doubled = (DeviceInfo.rotorA ^ 0xD | both) << 1;
                    negated = -((DeviceInfo.rotorA | 0xD) & ~both);
                    DeviceInfo.rotorB = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                    DeviceInfo.rotorB = (((DeviceInfo.rotorA | 0x25) << 1) - (DeviceInfo.rotorA ^ 0x25)) % 128;
                }
                DeviceInfo.rotorA = ((DeviceInfo.rotorB & 0xC) + (DeviceInfo.rotorB | 0xC) - 0 - 1) % 128;
                return null;
            }
            catch (Throwable t) {
                try {
                    query.close();
                }
                catch (Exception closeError) {
                    throw t;
                }
                int diff = DeviceInfo.rotorB & ~0xF | ~DeviceInfo.rotorB & 0xF;
                int carry = (DeviceInfo.rotorB & 0xF) << 1;
                DeviceInfo.rotorA = ((diff & carry) + (carry | diff)) % 128;
                DeviceInfo.rotorA = (((DeviceInfo.rotorB | 0x17) << 1) - (DeviceInfo.rotorB ^ 0x17)) % 128;
                throw t;
            }
            // On success the cursor is closed before the value is returned, and a failure to close
            // does not change the result.
            if (moveToFirst) {
                both = DeviceInfo.rotorB & 0x61;
                DeviceInfo.rotorA = (((DeviceInfo.rotorB | 0x61) & ~both) + (both << 1)) % 128;
                boolean closed = true;
                try {
                    if (DeviceInfo.rotorA % 2 != 0) {
                        query.close();
                    }
                    else {
                        query.close();
                        ((DeviceInfo) null).baseHashCode();
                    }
                }
                catch (Exception ex) {
                    closed = false;
                }
                if (closed) {
                    DeviceInfo.rotorB = (DeviceInfo.rotorA + 15 - 1 - 0 - 1) % 128;
                    both = DeviceInfo.rotorA & 0x1D;
                    int either = -(-(DeviceInfo.rotorA ^ 0x1D | both));
                    DeviceInfo.rotorB = ((both & either) + (either | both)) % 128;
                }
                DeviceInfo.rotorA = ((DeviceInfo.rotorB & 0xC) + (DeviceInfo.rotorB | 0xC) - 0 - 1) % 128;
                return string;
            }
        }
        // Reached when there is no cursor or the cursor has no first row; a non-null cursor is
        // still closed here before null is returned.
        boolean closed = true;
        if (query != null) {
            DeviceInfo.rotorA = (((DeviceInfo.rotorB | 0x6B) << 1) - (DeviceInfo.rotorB ^ 0x6B)) % 128;
            try {
                if (DeviceInfo.rotorA % 2 != 0) {
                    query.close();
                }
                else {
                    query.close();
                    ((DeviceInfo) null).baseHashCode();
                }
            }
            catch (Exception ex) {
                closed = false;
            }
        }
        if (closed) {
            DeviceInfo.rotorA = ((DeviceInfo.rotorB & 0x5A) + (DeviceInfo.rotorB | 0x5A) - 1) % 128;
        }
        both = DeviceInfo.rotorA & 0x31;
        DeviceInfo.rotorB = (both - ~-(-(DeviceInfo.rotorA ^ 0x31 | both)) - 1) % 128;
        if (DeviceInfo.rotorB % 2 != 0) {
            ((DeviceInfo) null).baseHashCode();
        }
        return null;
    }
    
    private int baseHashCode() {
        // Uses Object's identity-based hashCode, since DeviceInfo does not override it.
        return super.hashCode();
    }
}
