/*
 * Model contract for the explore screen; it only adds attachment to an ExplorePresenter.
 */
package com.zalvenix.bermi.video.explore;

import com.zalvenix.bermi.mvp.Attachable;

public interface ExploreModel extends Attachable<ExplorePresenter> {
}
