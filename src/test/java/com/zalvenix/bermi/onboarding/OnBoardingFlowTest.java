package com.zalvenix.bermi.onboarding;

import static com.zalvenix.bermi.onboarding.AccountTestSupport.errorOf;
import static com.zalvenix.bermi.onboarding.AccountTestSupport.find;
import static com.zalvenix.bermi.onboarding.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.onboarding.signin.LoginFragment;
import com.zalvenix.bermi.onboarding.signup.SignUpFragment;
import com.zalvenix.bermi.testing.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Jobs 2 and 3: sign up and sign in with e-mail, from OnBoardingActivity's pages 2 and 3. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingFlowTest {
    @Rule public final AppRule app = new AppRule();

    private OnBoardingActivity open(int page) {
        UserSession.getInstance().getDeviceId();        // the guest the app holds from its start
        AccountTestSupport.grantPhoneState();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity.class)
            .putExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE", page);
        OnBoardingActivity activity = (OnBoardingActivity) AppRule.start(intent);
        // the pager makes its pages when it is measured
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        AppRule.settle(200);
        return activity;
    }

    @Test
    public void signInWithAWrongThenTheRightPassword() {
        app.state().addUser("maya", "maya@bermi.test", "secret1");
        OnBoardingActivity activity = open(3);
        View page = find(activity, LoginFragment.class).getView();

        type(page, R.id.email, "maya@bermi.test");
        type(page, R.id.password, "wrong-one");
        page.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(page, R.id.password, "secret1");
        page.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("the sign-in", activity::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(app.state().userByEmail("maya@bermi.test").userHash, UserSession.getInstance().getUserHash());
    }

    @Test
    public void signUpRefusesAnEmptyFieldThenRegisters() {
        OnBoardingActivity activity = open(2);
        View page = find(activity, SignUpFragment.class).getView();

        type(page, R.id.email, "lua@bermi.test");
        type(page, R.id.password, "longenough");
        page.findViewById(R.id.actionButton).performClick();       // no username
        assertNotNull(errorOf(page, R.id.username));
        assertNull(app.state().userByEmail("lua@bermi.test"));

        type(page, R.id.username, "lua");
        page.findViewById(R.id.actionButton).performClick();
        AppRule.waitFor("put_users", activity::isFinishing);
        State.User lua = app.state().userByEmail("lua@bermi.test");
        assertNotNull(lua);
        assertEquals(lua.userHash, UserSession.getInstance().getUserHash());
    }
}
