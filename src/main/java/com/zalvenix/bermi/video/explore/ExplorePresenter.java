/*
 * Presenter contract tying ExploreView to ExploreModel, adding no methods of its own.
 */
package com.zalvenix.bermi.video.explore;

import com.zalvenix.bermi.mvp.Presenter;

public interface ExplorePresenter extends Presenter<ExploreView, ExploreModel> {
}
