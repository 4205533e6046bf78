/*
 * Hands a video list back unchanged as an Iterable, so flatMapIterable can emit its videos one at
 * a time through the shared INSTANCE.
 */
package com.zalvenix.bermi.common.cache;

import com.zalvenix.bermi.retrofit.schema.Video;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListFlattener implements Function<List<Video>, Iterable<Video>> {

    public static final ListFlattener INSTANCE = new ListFlattener();

    private ListFlattener() {

    }

    @Override
    public final Iterable<Video> apply(List<Video> t) throws Exception {
        return t;
    }
}
