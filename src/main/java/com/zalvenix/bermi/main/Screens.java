package com.zalvenix.bermi.main;

import android.content.Context;
import android.content.Intent;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.FragmentCallbacks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The screens of other areas that the shell (MainActivity, its home tab and drawer menu) opens,
 * found by class name: each comes into the build with its own issue and from then on opens as the
 * call here names it. Until then its tab shows an empty page and the other calls do nothing.
 */
public final class Screens {

    public static final String EXPLORE = "com.zalvenix.bermi.video.explore.ExploreFragment";
    public static final String NOTIFICATIONS = "com.zalvenix.bermi.mvvm.pages.notification.NotificationFragment";
    public static final String PROFILE = "com.zalvenix.bermi.profile.ProfileFragment";
    public static final String PROFILE_ACTIVITY = "com.zalvenix.bermi.profile.ProfileActivity";
    public static final String FOLLOWING = "com.zalvenix.bermi.video.trending.FollowingFragment";
    public static final String TRENDING = "com.zalvenix.bermi.video.trending.TrendingFragment";
    public static final String VIDEO_HOST = "com.zalvenix.bermi.video.VideoHost";
    public static final String SIGN_UP_PROMO = "com.zalvenix.bermi.mvvm.pages.login.SignUpPromoFragment";
    public static final String ANNOUNCEMENT = "com.zalvenix.bermi.mvvm.pages.announcement.AnnouncementDialogFragment";
    public static final String SINGLE_FRAGMENT = "com.zalvenix.bermi.mvvm.pages.SingleFragmentActivity";
    public static final String MEDIA_PICKER = "com.zalvenix.bermi.mvvm.pages.media.MediaPickerFragment";
    public static final String SETTINGS = "com.zalvenix.bermi.setting.SettingActivity";
    public static final String REWARDS = "com.zalvenix.bermi.rewards.RewardsActivity";
    public static final String WALLET = "com.zalvenix.bermi.wallet.WalletActivity";
    public static final String WITHDRAW = "com.zalvenix.bermi.withdraw.WithdrawActivity";
    public static final String REWARDED_VIDEOS = "com.zalvenix.bermi.video.ads.RewardedVideoManager";

    /** SignUpPromoFragment.TAG */
    public static final String SIGN_UP_PROMO_TAG = "SIGNUP_PROMO_FRAGMENT_TAG";

    private Screens() {
    }

    /** The class, or null while it is not in the build. */
    public static Class<?> type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The class of a page, or {@link EmptyPage} while it is not in the build. */
    public static Class<?> pageType(String name) {
        Class<?> type = type(name);
        return type != null ? type : EmptyPage.class;
    }

    /** An intent for the named activity, or null while it is not in the build. */
    public static Intent intent(Context context, String activity) {
        return type(activity) == null ? null : new Intent().setClassName(context, activity);
    }

    /** The page a static factory of the named fragment makes, or an empty page. */
    public static Fragment page(String name, String factory, Object... args) {
        Object page = call(name, factory, args);
        return page != null ? (Fragment) page : new EmptyPage();
    }

    /** Calls a public static method of the named class; null while the class is not in the build. */
    public static Object call(String name, String method, Object... args) {
        Class<?> type = type(name);
        return type == null ? null : run(type, null, method, args);
    }

    /** Calls a public method of {@code target}; nothing when target is null. */
    public static Object invoke(Object target, String method, Object... args) {
        return target == null ? null : run(target.getClass(), target, method, args);
    }

    private static Object run(Class<?> type, Object target, String name, Object[] args) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && (target == null) == Modifier.isStatic(method.getModifiers())
                    && accepts(method.getParameterTypes(), args)) {
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(type.getName() + " has no method " + name);
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) return false;
        for (int i = 0; i < params.length; i++) {
            if (args[i] != null && !params[i].isPrimitive() && !params[i].isInstance(args[i])) return false;
        }
        return true;
    }

    /** The page of a tab whose screen is not in the build yet. */
    public static class EmptyPage extends BaseFragment<FragmentCallbacks> implements MainActivity.MainActivityCallbacks {

        @Override
        protected int getLayoutResId() {
            return R.layout.page_empty;
        }

        @Override
        protected void initViews(View view) {
        }

        @Override
        public void onViewsReady() {
        }

        @Override
        public void onListenersReady() {
        }
    }
}
