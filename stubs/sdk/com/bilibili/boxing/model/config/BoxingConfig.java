// Stand-in for the boxing picker's BoxingConfig (see com.bilibili.boxing.AbsBoxingViewFragment): what
// kind of media the picker lists.
package com.bilibili.boxing.model.config;

public class BoxingConfig {

    public enum Mode { SINGLE_IMG, MULTI_IMG, VIDEO }

    private final Mode mode;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }
}
