/*
 * DataOutputStream wrapper whose close() is a no-op, so closing it neither flushes nor closes the
 * wrapped stream; whoever owns that stream must flush and close it.
 */
package com.flurry.sdk.ads;

import java.io.DataOutputStream;
import java.io.OutputStream;

final class BodyOutputStream extends DataOutputStream {

    final RequestBody.Writer.Sink sink;

    BodyOutputStream(RequestBody.Writer.Sink sink, OutputStream outputStream) {
        super(outputStream);
        this.sink = sink;
    }

    /** Does nothing, so the underlying stream stays open. */
    @Override
    public final void close() {
    }
}
