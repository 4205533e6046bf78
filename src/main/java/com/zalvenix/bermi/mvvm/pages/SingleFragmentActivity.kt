/*
 * Hosts one media picker, media detail or wallet page chosen by the launching Intent. It uses the
 * same lookup as AppBarActivity: the EXTRA_PAGE class is matched in order and built with the
 * Intent's extras. It adds a back button that starts hidden and finishes the activity when
 * clicked. The page shows, hides or re-icons that button through SingleFragmentView. Each call
 * looks the button up again by ViewIds.backButton instead of keeping it in a field.
 */
package com.zalvenix.bermi.mvvm.pages

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.SingleFragmentActivity2
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.common.drawable.TDrawable
import com.zalvenix.bermi.mvvm.pages.media.MediaPickerFragment
import com.zalvenix.bermi.mvvm.pages.mediadetail.MediaDetailFragment
import com.zalvenix.bermi.mvvm.pages.wallet.WalletFragment
import android.os.Bundle

open class SingleFragmentActivity : SingleFragmentActivity2<BasePageViewModel>(), SingleFragmentView {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The button starts hidden; setBackVisible(true) is the shown way to reveal it.
    findViewById<ImageView>(ViewIds.backButton).visibility = View.GONE
    findViewById<ImageView>(ViewIds.backButton)
      .setOnClickListener(BackClickListener(this))
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_single_fragment
  }

  override fun hasBackHandlingFragment(): Int {
    return R.id.childFragmentContainer
  }

  override fun setBackVisible(visible: Boolean) {
    findViewById<ImageView>(ViewIds.backButton).visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun setBackIcon(res: Int) {
    val imageView = findViewById<ImageView>(ViewIds.backButton)
    // The drawable is handed to TDrawable.tintImage together with the button rather than set on it
    // directly.
    TDrawable.tintImage(imageView, ContextCompat.getDrawable(this, res))
  }

  override fun getRootFragment(): Fragment {
    val cls = intent?.getSerializableExtra("com.zalvenix.bermi.Activity.EXTRA_PAGE") as Class<Fragment>
    val extras = intent?.extras
    return when {
      cls.isAssignableFrom(MediaPickerFragment::class.java) -> MediaPickerFragment.newInstance(extras)
      cls.isAssignableFrom(MediaDetailFragment::class.java) -> MediaDetailFragment.newInstance(extras)
      cls.isAssignableFrom(WalletFragment::class.java) -> WalletFragment.newInstance(extras)
      else -> {
        throw IllegalArgumentException("No page found: ${cls.simpleName}")
      }
    }
  }

  companion object
}
