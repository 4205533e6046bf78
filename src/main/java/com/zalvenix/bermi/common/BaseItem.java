/*
 * Represents one RecyclerView row that both creates and binds its own view holder.
 * createViewHolder inflates layoutId without attaching it and passes the view to wrapViewHolder,
 * while bind goes to onBindViewHolder, which by default calls bindViewHolder. Equality and hashing
 * are based on data, so two items of the same class with equal data count as equal.
 */
package com.zalvenix.bermi.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseItem<V extends RecyclerView.ViewHolder, D> {
    protected final int layoutId;

    /**
     * Left null by the layout-only constructor; hashCode then falls back to identity.
     */
    public D data;

    public BaseItem(int layoutId) {
        this.layoutId = layoutId;
    }

    public BaseItem(D data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
    }

    public void bind(V viewHolder, int position) {
        onBindViewHolder(viewHolder, position);
    }

    public V createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(layoutId, parent, false);

        return wrapViewHolder(view);
    }

    public int getLayoutId() {
        return layoutId;
    }

    public abstract int getSpanSize();

    /**
     * Items override either this or bindViewHolder.
     */
    public void onBindViewHolder(V holder, int position) {
        bindViewHolder(holder, position);
    }

    public void bindViewHolder(V holder, int position) {
    }

    public abstract V wrapViewHolder(View view);

    public void onViewAttached(RecyclerView.ViewHolder viewHolder) {
    }

    public void onViewDetached(RecyclerView.ViewHolder viewHolder) {
    }

    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    }

    @SuppressWarnings("unchecked")
    public boolean onBindWithPayloads(V holder, int position, List<Object> payloads) {
        return false;
    }

    @Override
    public int hashCode() {
        if (data != null) {
            return hashOf(data);
        }
        return super.hashCode();
    }

    /**
     * Two nulls count as equal and exactly one null as unequal, so equals is never called on null.
     */
    public boolean isDataEqual(D first, D second) {
        if (first == null && second == null) {
            return true;
        } else if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Requires the exact same class rather than instanceof, so an item of a subclass is never
        // equal to an item of its parent class, even with equal data.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        return isDataEqual(data, (D) ((BaseItem<?, ?>) obj).data);
    }

    public int hashOf(D data) {
        return data.hashCode();
    }

    public D getData() {
        return data;
    }
}
