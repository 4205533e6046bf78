/*
 * Sign-in screen: it finds the email, password, forgot-password, terms and button views, refuses
 * to sign in on an emulator, and otherwise passes the typed text to a presenter and shows what
 * comes back. afterViewCreated uses the fields that initViews fills, so initViews must have run
 * first. Each presenter callback first turns loading off, which also enables the button again. On
 * success the user info is refreshed, onboarding starts and the host activity is finished.
 */
package com.zalvenix.bermi.onboarding.signin;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.FragmentCallbacks;
import com.zalvenix.bermi.common.util.CommonUtils;
import com.zalvenix.bermi.common.view.BermEditTextBlock;
import com.zalvenix.bermi.mvvm.pages.verification.ForgetPasswordFragment;
import com.zalvenix.bermi.onboarding.LoadingView;
import com.zalvenix.bermi.onboarding.OnboardingHelper;
import com.zalvenix.bermi.onboarding.ScrollToFocusHelper;
import com.zalvenix.bermi.onboarding.login.BaseLoginFragment;
import com.zalvenix.bermi.webactivities.WebViewActivity;

public class LoginFragment extends BaseLoginFragment<LoginPresenter> implements LoginView{
    private NestedScrollView scrollView;
    BermEditTextBlock emailBlock;
    private BermEditTextBlock passwordBlock;
    private TextView forgetPasswordView;
    private TextView termPrivacyView;
    private Button loginButton;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.login_fragment_layout;
    }

    /**
     * Bolds the part of the notice that matches the term_privacy_policy string, using the position
     * indexOf finds in the same notice text. The notice must contain that phrase, because the span
     * starts at the index found. For example, if the phrase starts at index 25 and is 5 characters
     * long, the bold span covers 25 to 30.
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

    /**
     * The reason argument is not used; the field always shows the fixed invalid_password text.
     * Turning loading off first lets the user press the button again.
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
     * A null error comes from the model's throwable handler, which has no server message, so the
     * generic fetch-failure text is shown instead.
     */
    @Override
    public void onError(String error) {
        setLoading(false);
        if(error == null){
            error = getString(R.string.fail_to_fetch_data);
        }
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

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
        emailBlock.setInputListener(new TaggedDialogFragment(this));

        // The host activity must implement FragmentCallbacks, or this cast throws
        // ClassCastException on click. Each click opens a new ForgetPasswordFragment with an empty
        // Bundle.
        forgetPasswordView.setOnClickListener(v -> {
            ((FragmentCallbacks) getActivity()).showFragment(ForgetPasswordFragment.newInstance(new Bundle()), true);
        });

        // The click is tracked, then WebViewActivity opens with the privacy url and the policy
        // phrase as its title. parentListener must be a LoadingView for the cast to work.
        termPrivacyView.setOnClickListener(v -> {
            EventTracker.trackClickLoginTermsPrivacyLink(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("url", getString(R.string.privacy_url));
            bundle.putString("TITLE", getString(R.string.term_privacy_policy));
            ( (LoadingView) parentListener).startActivity2(WebViewActivity.class, false, bundle);
        });

        // The emulator check comes before setLoading(true), so on an emulator no request is sent
        // and only the error toast appears. On a device, the button stays disabled until a
        // presenter callback ends loading, which blocks repeat submits.
        loginButton.setOnClickListener(v -> {
            EventTracker.trackClickLogin(getContext());

            if(CommonUtils.isEmulator(getContext())){
                onError(getString(R.string.error_message_login_on_emulator));
                return;
            }
            setLoading(true);
            presenter.login(emailBlock.getEditText().toString(), passwordBlock.getEditText().toString());
        });
        ScrollToFocusHelper.attachScrollOnFocus(scrollView, emailBlock);
        ScrollToFocusHelper.attachScrollOnFocus(scrollView, passwordBlock);
    }

    @Override
    protected void initViews(View rootView) {
        // Each view is looked up by id and cast, so the layout must have these ids with these view
        // types.
        scrollView = (NestedScrollView)rootView.findViewById(R.id.scrollable_container);

        emailBlock = (BermEditTextBlock) rootView.findViewById(R.id.email);
        emailBlock.setEmailInputType();
        passwordBlock = (BermEditTextBlock) rootView.findViewById(R.id.password);
        passwordBlock.setPasswordVisible(false);

        forgetPasswordView = (TextView) rootView.findViewById(R.id.forget_password);
        termPrivacyView = (TextView) rootView.findViewById(R.id.term_privacy);
        termPrivacyView.setText(createPrivacyPolicyText());
        loginButton = (Button)rootView.findViewById(R.id.actionButton);
        loginButton.setText(R.string.login_sep);

    }

    @Override
    public LoginPresenter createPresenter() {
        // Each call builds a new presenter with a new model. The presenter's constructor attaches
        // itself to the model, which is how results get back to this view.
        return new LoginPresenterImpl(new LoginModelImpl());
    }

    /**
     * The button is enabled exactly when loading is off, so every path that ends loading
     * re-enables it.
     */
    @Override
    protected void setLoading(boolean isLoading){
        super.setLoading(isLoading);
        loginButton.setEnabled(!isLoading);
    }
}
