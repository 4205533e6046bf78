/*
 * Touch listener on the account title that counts swipes in the fragment's shared fields to reveal
 * the developer panel. Three right swipes with no left swipe raise the stage to 3. After exactly
 * two left swipes, the next right swipe opens the panel filled with the saved host or a default.
 */
package com.zalvenix.bermi.wallet;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.zalvenix.bermi.common.SwipeTouchListener;
import com.zalvenix.bermi.common.util.AppPreferences;

class SwipeGestureListener extends SwipeTouchListener {
  final WalletFragment fragment;

  SwipeGestureListener(WalletFragment fragment, Context context) {
    super(context);
    this.fragment = fragment;
  }

  @Override public void onSwipeLeft() {
    // Every left swipe counts, even before stage 3. One left swipe made early blocks the first
    // branch for as long as this fragment instance lives.
    fragment.leftSwipeCount++;
    Log.d("Gestures", "swipe left");
  }

  @Override public void onSwipeRight() {
    if (fragment.leftSwipeCount == 0 && fragment.gestureStage < 3) {
      fragment.gestureStage++;
    } else if (fragment.leftSwipeCount == 2 && fragment.gestureStage == 3) {
      // The stage moves to 4, so further swipes match neither branch and cannot reopen the panel.
      fragment.gestureStage++;
      fragment.devConsole.setVisibility(View.VISIBLE);
      String host = AppPreferences.getSecretWebviewHost();
      if (host == null) {
        host = "https://video.example";
      }
      fragment.webviewHostInput.setText(host);
      Log.d("Gestures", "Magic");
    }
    Log.d("Gestures", "swipe right");
  }
}
