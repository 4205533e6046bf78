/*
 * Sign-up screen: it collects email, username and password. On submit it refuses on an emulator,
 * asks for the phone permission when a device id is required and the permission is missing, or
 * else sends the fields to the presenter. The permission callbacks pick up the same flow: a grant
 * resubmits through startLoginFlow, an update shows a rationale, and a denial shows a settings
 * dialog. Each presenter callback turns loading off, which enables the button again.
 * afterViewCreated needs the fields that initViews sets.
 */
package com.zalvenix.bermi.onboarding.signup;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.view.BermEditTextBlock;
import com.zalvenix.bermi.onboarding.LoadingView;
import com.zalvenix.bermi.onboarding.OnboardingHelper;
import com.zalvenix.bermi.onboarding.ScrollToFocusHelper;
import com.zalvenix.bermi.onboarding.login.BaseLoginFragment;
import com.zalvenix.bermi.webactivities.WebViewActivity;

public class SignUpFragment extends BaseLoginFragment<SignUpPresenter> implements SignUpView{
    /**
     * Tags the phone permission request, so the permission callbacks act only on their own
     * request.
     */
    private static final int REQ_CODE_READ_DEVICE_ID = 300;

    private NestedScrollView scrollView;
    BermEditTextBlock emailBlock, usernameBlock;
    private BermEditTextBlock passwordBlock;
    private TextView termPrivacyView;
    private Button signUpButton;

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.signup_framgent_layout;
    }

    /**
     * Bolds the term_privacy_policy phrase inside the sign-up notice, starting at the index
     * indexOf finds. The notice must contain the phrase. For example, a 5-character phrase at
     * index 25 gets a bold span from 25 to 30.
     */
    private CharSequence createPrivacyPolicyText(){
        String tmp = getString(R.string.sign_up_privacy_policy);
        String tcp = getString(R.string.term_privacy_policy);
        SpannableString policyText = new SpannableString(getString(R.string.sign_up_privacy_policy));
        int tcpIndex = tmp.indexOf(tcp);
        policyText.setSpan(new StyleSpan(Typeface.BOLD), tcpIndex, tcpIndex + tcp.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return policyText;
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull String[] perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Denied for good: only the app settings can grant it now.
        if (requestCode == REQ_CODE_READ_DEVICE_ID) {
            showSettingsDialog();
        }
    }

    /**
     * The reason is not used; the field always gets the fixed invalid_password text after loading
     * is turned off.
     */
    @Override
    public void showPasswordError(String reason) {
        setLoading(false);
        passwordBlock.setErrorText(getString(R.string.invalid_password));
    }

    @Override
    public void showEmailError(String reason) {
        setLoading(false);
        emailBlock.setErrorText(getString(R.string.invalid_email_address));
    }

    /**
     * Username failures show the fixed invalid_username text, and loading is turned off first so
     * the button works again.
     */
    @Override
    public void showUsernameError(String reason) {
        setLoading(false);
        usernameBlock.setErrorText(getString(R.string.invalid_username));
    }

    /**
     * Only the permission request code starts a submit here. It turns loading on and sends the
     * same three fields the button sends. Any other code is ignored.
     */
    @Override
    protected void startLoginFlow(int requestCode) {
        if (requestCode == REQ_CODE_READ_DEVICE_ID){
            setLoading(true);
            presenter.register(emailBlock.getEditText().toString(), usernameBlock.getEditText().toString(), passwordBlock.getEditText().toString());
        }
    }

    /**
     * A null error means the model's throwable handler fired, so the generic fetch-failure text is
     * shown.
     */
    @Override
    public void onError(String error) {
        setLoading(false);
        if(error == null){
            error = getString(R.string.fail_to_fetch_data);
        }
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * The steps match sign-in: loading off, user info refreshed, onboarding run, then the host
     * activity finished.
     */
    @Override
    public void onSuccess() {
        setLoading(false);
        // Update user model
        presenter.updateUserInfo();
        OnboardingHelper.runOnboarding(getActivity());
        getActivity().finish();
    }
    @Override
    protected void afterViewCreated() {
        emailBlock.setInputListener(new EmailWatcher(this));
        usernameBlock.setInputListener(new TaggedDialogFragment(this));

        // The click is tracked, then the privacy url opens in WebViewActivity through
        // parentListener, which must be a LoadingView.
        termPrivacyView.setOnClickListener(v -> {
            EventTracker.trackClickLoginTermsPrivacyLink(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("url", getString(R.string.privacy_url));
            bundle.putString("TITLE", getString(R.string.term_privacy_policy));
            ((LoadingView) parentListener).startActivity2(WebViewActivity.class, false, bundle);
        });

        // The checks run in order. On an emulator, an error shows and nothing is sent. If a device
        // id is required and the phone permission is missing, the permission is requested and the
        // flow stops until onPermissionsGranted. Otherwise loading starts and the fields are sent.
        // For example, a real device that needs an id and lacks the permission gets only the
        // prompt, with no loading.
        signUpButton.setOnClickListener(v -> {
            EventTracker.trackClickSignUp(getContext());
            if(CommonUtils.isEmulator(getContext())){
                onError(getString(R.string.error_message_signup_on_emulator));
            }else if (isDeviceIdRequired() && !hasPhonePermission()){
                requestPhonePermission(REQ_CODE_READ_DEVICE_ID);
            }else{
                setLoading(true);
                presenter.register(emailBlock.getEditText().toString(), usernameBlock.getEditText().toString(), passwordBlock.getEditText().toString());
            }
        });
        ScrollToFocusHelper.attachScrollOnFocus(scrollView, emailBlock);
        ScrollToFocusHelper.attachScrollOnFocus(scrollView, usernameBlock);
        ScrollToFocusHelper.attachScrollOnFocus(scrollView, passwordBlock);
    }

    @Override
    protected void initViews(View rootView) {
        // The views are looked up by id and cast, so the layout must have these ids with matching
        // view types.
        scrollView = (NestedScrollView)rootView.findViewById(R.id.scrollable_container);
        emailBlock = (BermEditTextBlock) rootView.findViewById(R.id.email);
        emailBlock.setEmailInputType();
        usernameBlock = (BermEditTextBlock) rootView.findViewById(R.id.username);
        passwordBlock = (BermEditTextBlock) rootView.findViewById(R.id.password);
        passwordBlock.setPasswordVisible(false);
        termPrivacyView = (TextView) rootView.findViewById(R.id.term_privacy);
        termPrivacyView.setText(createPrivacyPolicyText());
        signUpButton = (Button)rootView.findViewById(R.id.actionButton);
        signUpButton.setText(R.string.sign_up);
    }

    /**
     * After the base handling, a grant for this request code continues the submit that the button
     * started.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull String[] perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQ_CODE_READ_DEVICE_ID) {
            startLoginFlow(requestCode);
        }
    }

    /**
     * A new presenter and model are built each time; the presenter attaches itself to the model in
     * its constructor.
     */
    @Override
    public SignUpPresenter createPresenter() {
        return new SignUpPresenterImpl(new SignUpModelImpl());
    }

    /**
     * For this request code, an update leads to the rationale dialog for the same code.
     */
    @Override
    public void onPermissionsUpdated(int requestCode, String[] names) {
        super.onPermissionsUpdated(requestCode, names);
        if (requestCode == REQ_CODE_READ_DEVICE_ID)  {
            showRationaleDialog(requestCode);
        }
    }

    /**
     * The sign-up button is enabled exactly when loading is off.
     */
    @Override
    protected void setLoading(boolean isLoading){
        super.setLoading(isLoading);
        signUpButton.setEnabled(!isLoading);
    }
}
