/*
 * Second item in the lock screen list, inflating the single-fragment container layout with the
 * same span value, 840, as LockScreenAdapter.
 */
package com.zalvenix.bermi.lockscreen;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.SpanItem;

public class LockScreenContainer extends SpanItem {
  public LockScreenContainer() {
    super(R.layout.activity_single_fragment_container, 840);
  }
}
