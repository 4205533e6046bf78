// Stand-in for the boxing picker's BaseMedia (see com.bilibili.boxing.AbsBoxingViewFragment): one
// media file the picker lists.
package com.bilibili.boxing.model.entity;

public abstract class BaseMedia {
    protected String mPath;
    protected String mId;

    public BaseMedia(String id, String path) {
        mId = id;
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
