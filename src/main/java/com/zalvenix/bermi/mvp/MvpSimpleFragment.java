package com.zalvenix.bermi.mvp;

import com.zalvenix.bermi.common.FragmentCallbacks;

/**
 * MvpBackFragment whose host is a plain FragmentCallbacks.
 */
public abstract class MvpSimpleFragment<P extends Presenter> extends MvpBackFragment<P, FragmentCallbacks> {
}
