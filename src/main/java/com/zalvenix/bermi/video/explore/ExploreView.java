/*
 * View contract for the explore screen, bound to ExplorePresenter and adding no methods.
 */
package com.zalvenix.bermi.video.explore;

import com.zalvenix.bermi.mvp.MvpView;

public interface ExploreView extends MvpView<ExplorePresenter> {

}
