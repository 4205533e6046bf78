/*
 * Weak reference whose equality and hash follow the referent while it is alive, so two WeakValues
 * of equal objects compare equal and a WeakValue equals the object itself; once the referent is
 * collected both fall back to Object identity.
 */
package com.flurry.sdk.ads;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class WeakValue<T> extends WeakReference<T> {
    public WeakValue(T t) {
        super(t);
    }

    @Override
    public final boolean equals(Object obj) {
        Object referent = get();
        if (referent == null) {
            return super.equals(obj);
        }
        if (obj instanceof Reference) {
            return referent.equals(((Reference) obj).get());
        }
        return referent.equals(obj);
    }

    @Override
    public final int hashCode() {
        T t = get();
        if (t == null) {
            return super.hashCode();
        }
        return t.hashCode();
    }
}
