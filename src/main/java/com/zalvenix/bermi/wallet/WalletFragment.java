/*
 * Wallet screen. It shows the user's greeting and avatar in an app bar that shrinks as the content
 * scrolls, an account grid of balance, rate and navigation cards, and a list of navigation
 * actions. On each resume it relabels the currency and asks the presenter to load the balance. The
 * presenter then calls showBalance to rebuild the grid, or refresh to redraw it after the shared
 * Balance has changed. The grid can hold a help card at index 2, and swipe and click listeners in
 * separate classes drive a developer panel through package-visible fields.
 */
package com.zalvenix.bermi.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.mvp.MvpBasicFragment;
import com.zalvenix.bermi.common.BaseItem;
import com.zalvenix.bermi.common.Currency;
import com.zalvenix.bermi.common.EventTracker;
import com.zalvenix.bermi.common.ItemAdapter;
import com.zalvenix.bermi.common.UserSession;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.common.view.BermiSimpleDraweeAvatarView;
import com.zalvenix.bermi.retrofit.schema.Balance;
import com.zalvenix.bermi.retrofit.schema.BermiUser;
import com.zalvenix.bermi.webactivities.BuddyActivity;
import com.zalvenix.bermi.webactivities.GamesActivity;
import com.zalvenix.bermi.webactivities.WebViewActivity;
import com.zalvenix.bermi.withdraw.CurrencyChooserSheet;
import com.zalvenix.bermi.withdraw.WithdrawActivity;
import com.zalvenix.bermi.withdraw.history.RateDialog;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WalletFragment extends MvpBasicFragment<WalletPresenter>
    implements WalletView {

  private ViewGroup appBarView;
  private BermiSimpleDraweeAvatarView avatarView;
  private LinearLayout greetingContainer;
  private TextView greetingView;
  private TextView accountTitleView;
  private NestedScrollView contentScroll;
  private ViewGroup currencyPickerContainer;
  private TextView currencyPickerView;
  private CurrencyChooserSheet currencyPickerDialog;
  private RecyclerView accountPanel;
  private RecyclerView actionsList;

  private ItemAdapter accountAdapter;
  private ItemAdapter actionsAdapter;

  private int expandedAvatarSize;
  private int collapsedAvatarSize;
  private int expandedAppBarHeight;
  private int collapsedAppBarHeight;

  private ListItemAdapter redeemItem;

  /**
   * Package-visible so that CopyClickListener and SwipeGestureListener can show, hide and fill the
   * panel.
   */
  LinearLayout devConsole;
  TextInputEditText webviewHostInput;
  private Button webviewConfirmButton;

  /**
   * Swipe progress written by SwipeGestureListener; it starts at zero with each new fragment
   * instance.
   */
  int gestureStage = 0;
  int leftSwipeCount = 0;

  /**
   * Assumes UserSession already holds a user; a null user name becomes an empty string so that the
   * greeting still formats.
   */
  private void showUserGreeting() {
    BermiUser user = UserSession.getInstance().getUser();
    avatarView.setProfileURL(user.getProfileUrl());
    String username = user.getUserName();
    if (username == null) {
      username = "";
    }
    greetingView.setText(getString(R.string.wallet_greeting, username));
  }

  /**
   * Shown when the withdraw screen returns RESULT_OK for request 100; logEvent then records that
   * the rate dialog was displayed.
   */
  private void showWithdrawDialog() {
    RateDialog rateDialog = RateDialog.newInstance();
    rateDialog.setListener(new WithdrawDialogListener(this));
    rateDialog.show(getChildFragmentManager(), rateDialog.getInstanceTag());
    presenter.logEvent();
  }

  /**
   * Builds the game, channel-link and FAQ rows. The FAQ row passes its url and title to
   * WebViewActivity through the parent listener.
   */
  private void setupNavItems() {
    List<BaseItem> items = new ArrayList<>();
    items.add(new ListItemAdapter(R.drawable.ic_nav_game, R.string.nav_games, (v) -> {
      EventTracker.trackClickAccountGameCenter(getContext());
      startActivity(new Intent(getContext(), GamesActivity.class));
    }, true));
    items.add(new ListItemAdapter(R.drawable.ic_nav_telegram, R.string.nav_telegram, (v) -> {
      EventTracker.trackClickAccountTelegram(getContext());
      Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleChannel"));
      startActivity(telegramIntent);
    }));
    items.add(new ListItemAdapter(R.drawable.ic_nav_faq, R.string.nav_faq, (v) -> {
      EventTracker.trackClickWalletFaq(getContext());
      Bundle b = new Bundle();
      b.putString("url", getString(R.string.faq_url));
      b.putString("TITLE", getString(R.string.nav_faq));
      parentListener.startActivity2(WebViewActivity.class, false, b);
    }));
    actionsAdapter.setItems(items, true);
  }

  /**
   * Appends the bolded rate string, built from one ether converted into the default currency, to
   * the help text after a single space. The bold style covers the whole rate string.
   */
  private CharSequence buildHelpText() {
    Currency currency = AppPreferences.getDefaultCurrency();
    String helpText = getString(R.string.wallet_help_text);
    String currencyRate = getString(R.string.wallet_help_text_rate,
        Currency.ETHER.convertTo(currency, 1.d), currency.getDisplayName(getContext()));
    SpannableString ss = new SpannableString(currencyRate);
    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, currencyRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return TextUtils.concat(helpText, " ", ss);
  }

  private void openBuddy() {
    EventTracker.trackClickAccountInvite(getContext());
    startActivity(new Intent(getContext(), BuddyActivity.class));
  }

  /**
   * The help card, when present, sits right after the balance and rate cards, so index 2
   * identifies it.
   */
  private boolean isHelpItemShown() {
    return accountAdapter.getItemAt(2) instanceof ProfileHelpAdapter;
  }

  /**
   * Removes the redeem row only when one is held and the user has already redeemed.
   */
  private void removeRedeemItem() {
    if (redeemItem != null && UserSession.getInstance().getUser().isRedeemed()) {
      actionsAdapter.removeItem(redeemItem);
      redeemItem = null;
    }
  }

  @SuppressLint("ClickableViewAccessibility") private void setupDevConsole() {
    webviewConfirmButton.setOnClickListener(new CopyClickListener(this));
    accountTitleView.setOnTouchListener(new SwipeGestureListener(this, getContext()));
  }

  /**
   * Rebuilds the help text first so that it reflects any currency change. It then redraws every
   * card, so the cells re-bind against the Balance object that the presenter updated in place.
   */
  @Override public void refresh() {
    if (isHelpItemShown()) {
      ProfileHelpAdapter adapter = (ProfileHelpAdapter) accountAdapter.getItemAt(2);
      adapter.setSequence(buildHelpText());
    }
    accountAdapter.notifyDataSetChanged();
    removeRedeemItem();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 100 matches the one used in openWithdraw.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
      showWithdrawDialog();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onResume() {
    super.onResume();
    updateCurrencyLabel(AppPreferences.getDefaultCurrency());
    // loadBalance is skipped if no presenter exists yet.
    if (presenter != null)
      presenter.loadBalance();
  }

  @Override protected void afterViewCreated() {
    contentScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
      // Scrollable distance is the content height minus the viewport height, e.g. 2000 - 1500 =
      // 500 px.
      int avaliableScrollDistance = v.getChildAt(0).getHeight() - v.getHeight();
      updateAppBarLayout(avaliableScrollDistance, scrollY);
    });
    currencyPickerContainer.setOnClickListener(v -> currencyPickerDialog.show());
    // Choosing a currency saves it, relabels the picker, rebuilds the help text and then closes
    // the sheet.
    currencyPickerDialog.setListener((currency) -> {
      AppPreferences.setDefaultCurrency(currency);
      updateCurrencyLabel(currency);
      refresh();
      currencyPickerDialog.dismiss();
    });
  }

  @Override public WalletPresenter createPresenter() {
    return new WalletPresenterImpl();
  }

  public static WalletFragment newInstance(Bundle args) {
    WalletFragment fragment = new WalletFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * A WithdrawActivity request with EXTRA_PAGE 2 goes through openWithdraw so that its result
   * comes back here; any other page or class takes the default path.
   */
  @Override protected void startNextActivity(Class nextActivity, Bundle bundle) {
    if (nextActivity == null) {
      return;
    }
    if (nextActivity == WithdrawActivity.class) {
      int pageId = bundle.getInt("EXTRA_PAGE", 0);
      if (pageId == 2) {
        openWithdraw(bundle);
        return;
      }
    }
    super.startNextActivity(nextActivity, bundle);
  }

  private void updateAppBarLayout(int totalScrollDistance, int scrollY) {
    // Collapse completes at 60% of the scrollable distance. With 500 px, scrollY 150 gives 150 /
    // 300 = 0.5, so the bar and avatar sit halfway between their collapsed and expanded sizes and
    // the greeting is half transparent. At scrollY 300 or more the factor is capped at 1.
    float scrollFactor = Math.min((float) scrollY / (totalScrollDistance * .6f), 1.f);
    float divFactor = 1.f - scrollFactor;
    int newAppBarHeight = Math.round(collapsedAppBarHeight +
        (expandedAppBarHeight - collapsedAppBarHeight) * divFactor);
    int newAvatarSize =
        Math.round(collapsedAvatarSize + (expandedAvatarSize - collapsedAvatarSize) * divFactor);
    appBarView.getLayoutParams().height = newAppBarHeight;
    // The mutated parameters are set again so that the view requests a new layout.
    appBarView.setLayoutParams(appBarView.getLayoutParams());
    avatarView.getLayoutParams().height = newAvatarSize;
    avatarView.getLayoutParams().width = newAvatarSize;
    avatarView.setLayoutParams(avatarView.getLayoutParams());
    greetingView.setAlpha(divFactor);
    int verticalOffset = getResources().getDimensionPixelSize(R.dimen.dp_8);
    // The greeting block moves up by as much as dp_8 as it fades.
    greetingContainer.setTranslationY(-verticalOffset * scrollFactor);
  }

  private void updateCurrencyLabel(Currency currency) {
    Locale locale = Locale.getDefault();
    // Produces "symbol CODE" with the code upper-cased in the default locale.
    String currencyLabel =
        String.format(locale, "%s %s", currency.getSymbol(), currency.getCode().toUpperCase(locale));
    currencyPickerView.setText(currencyLabel);
  }

  /**
   * Order matters here: the avatar and greeting views are bound before showUserGreeting, the
   * adapters exist before setupNavItems, and the panel views are found before setupDevConsole
   * attaches its listeners.
   */
  @Override protected void initViews(View rootView) {
    appBarView = rootView.findViewById(R.id.appBar);
    avatarView = rootView.findViewById(R.id.avatar);
    greetingContainer = rootView.findViewById(R.id.greeting_container_view);
    greetingView = (TextView) rootView.findViewById(R.id.greeting);
    accountTitleView = rootView.findViewById(R.id.accountTitleView);
    contentScroll = rootView.findViewById(R.id.content_scroll);
    showUserGreeting();

    // Expanded and collapsed sizes are the endpoints that updateAppBarLayout interpolates between.
    expandedAppBarHeight = getResources().getDimensionPixelSize(R.dimen.app_bar_height);
    collapsedAppBarHeight = getResources().getDimensionPixelSize(R.dimen.collapsed_app_bar_height);
    expandedAvatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_side_length);
    collapsedAvatarSize = getResources().getDimensionPixelSize(R.dimen.collapsed_avatar_side_length);

    currencyPickerView = (TextView) rootView.findViewById(R.id.currency_picker);
    currencyPickerContainer = rootView.findViewById(R.id.currency_picker_container);
    currencyPickerDialog = new CurrencyChooserSheet(getContext());
    updateCurrencyLabel(AppPreferences.getDefaultCurrency());

    accountPanel = rootView.findViewById(R.id.account_panel);
    accountAdapter = new ItemAdapter();
    accountPanel.setLayoutManager(createLayoutManager(accountAdapter));
    accountPanel.setAdapter(accountAdapter);
    accountPanel.addItemDecoration(new WalletSpacingDecoration());

    actionsList = (RecyclerView) rootView.findViewById(R.id.actions);
    actionsAdapter = new ItemAdapter();
    actionsList.setLayoutManager(createLayoutManager(actionsAdapter));
    actionsList.setAdapter(actionsAdapter);

    setupNavItems();
    devConsole = rootView.findViewById(R.id.secretDevConsole);
    webviewHostInput = rootView.findViewById(R.id.secretWebviewHostTextInput);
    webviewConfirmButton = rootView.findViewById(R.id.secretWebviewConfirmButton);
    setupDevConsole();
  }

  @Override protected int getLayoutResId() {
    return R.layout.fragment_wallet;
  }

  /**
   * Copies any given extras, then forces EXTRA_PAGE to 2 over any passed value, and starts the
   * activity for result 100.
   */
  private void openWithdraw(Bundle bundle) {
    Intent intent = new Intent(getContext(), WithdrawActivity.class);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    intent.putExtra("EXTRA_PAGE", 2);
    startActivityForResult(intent, 100);
  }

  /**
   * Replaces the whole grid with five cards in a fixed order: balance, rate, and navigation modes
   * 1, 2 and 3. This drops any help card that was shown.
   */
  @Override public void showBalance(Balance balance) {
    List<BaseItem> items = new ArrayList<>();
    items.add(new BalanceItem(balance));
    // The rate card's callback inserts a help card at index 2 if none is there. The help card's
    // close callback removes index 2 again.
    items.add(new BalanceAdapter(balance, (profileRateAdapter) -> {
      ProfileHelpAdapter helpAdapter = new ProfileHelpAdapter(buildHelpText(), () -> {
        if (isHelpItemShown()) {
          accountAdapter.removeAt(2);
        }
      });
      if (!isHelpItemShown()) {
        accountAdapter.addItem(helpAdapter, 2);
      }
    }));
    // Modes 1, 2 and 3 are aligned right, left and right by WalletSpacingDecoration.
    items.add(new NavItemAdapter(1, (v) -> {
      EventTracker.trackClickAccountWithdraw(getContext());
      Intent intent = new Intent(getContext(), WithdrawActivity.class);
      // Page 0 starts without expecting a result, unlike the page 2 path through openWithdraw.
      intent.putExtra("EXTRA_PAGE", 0);
      startActivity(intent);
    }));
    items.add(new NavItemAdapter(2, (v) -> {
      EventTracker.trackClickAccountCashOutHistory(getContext());
      openWithdraw(null);
    }));
    items.add(new NavItemAdapter(3, (v) -> {
      openBuddy();
    }));
    accountAdapter.setItems(items, true);
  }

  @Override public void showError(String msgTxt) {
    if (msgTxt == null) {
      // A null message falls back to the generic fetch-failure text.
      msgTxt = getString(R.string.fail_to_fetch_data);
    }
    Toast.makeText(getContext(), msgTxt, Toast.LENGTH_LONG).show();
  }
}
