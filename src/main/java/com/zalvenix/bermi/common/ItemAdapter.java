/*
 * RecyclerView adapter over a mixed list of BaseItem objects, where each item supplies its layout
 * id as the view type, creates its view holder and binds itself. Three structures are kept in
 * step: the ordered items list, which drives positions; itemsByType, which builds holders for each
 * view type; and itemSet, which filters duplicates. Positional mutators send range notifications,
 * while bulk resets use notifyDataSetChanged. updateItems compares a new list with the current one
 * to decide between doing nothing, clearing, appending the tail or resetting fully.
 */
package com.zalvenix.bermi.common;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvenix.bermi.common.sticky.HeaderAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The source of positions and order; it can hold the same item more than once when duplicates
     * are not filtered.
     */
    protected final List<BaseItem> items = new ArrayList<>();
    /**
     * Maps a layout id to the item most recently added with it and is used only to build view
     * holders. Entries stay until clear or setItems with clearCurrent, even after their items are
     * removed.
     */
    protected final SparseArrayCompat<BaseItem> itemsByType = new SparseArrayCompat<>();
    /**
     * Membership used for duplicate filtering, relying on BaseItem's equals and hashCode.
     */
    protected final HashSet<BaseItem> itemSet = new HashSet<>();

    // When set, items already present in the adapter are skipped on add
    private boolean allowDuplicates = false;

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }

    /**
     * Matches the exact class only, so subclasses of clz do not count; indexOfItemClass follows
     * the same rule.
     */
    public boolean hasItemOfType(Class clz) {
        for (BaseItem item : items) {
            if (item.getClass() == clz) {
                return true;
            }
        }
        return false;
    }

    public void removeAt(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }

        BaseItem item = items.get(position);
        items.remove(position);
        // The item may also sit elsewhere in the list, so it leaves itemSet only when no copy
        // remains: removing index 0 from [A, B, A] leaves [B, A] and keeps A in the set.
        if (!items.contains(item)) {
            itemSet.remove(item);
        }
        notifyItemRemoved(position);
    }

    public void refreshItem(BaseItem item) {
        int index = indexOfItem(item);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so items that share a layout must be able to
        // bind each other's holders.
        return items.get(position).getLayoutId();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItem item = items.get(position);
        item.bind(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders for a view type are created by whichever item was last registered under that
        // layout id.
        BaseItem item = itemsByType.get(viewType);
        return item.createViewHolder(parent);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        BaseItem item = getItemForHolder(holder);
        if (item != null) {
            item.onViewAttached(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        BaseItem item = getItemForHolder(holder);
        if (item != null) {
            item.onViewDetached(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        BaseItem item = getItemForHolder(holder);
        if (item != null) {
            item.onViewRecycled(holder);
        }
    }

    private BaseItem getItemForHolder(RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns NO_POSITION (-1) when the holder's position is unknown, for
        // example after its item was removed; the item callback is then skipped.
        int index = holder.getAdapterPosition();
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * With clearCurrent false the new items are appended at the end, and a full
     * notifyDataSetChanged is still sent.
     */
    public void setItems(Collection<? extends BaseItem> itemCollection, boolean clearCurrent) {
        if (clearCurrent) {
            items.clear();
            itemSet.clear();
            itemsByType.clear();
        }

        addItemsInternal(itemCollection, items.size());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list falls back to the default, which does a full bind through the
        // two-argument method.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        BaseItem item = items.get(position);
        // An item that returns false from onBindWithPayloads gets a full bind instead.
        if (!item.onBindWithPayloads(holder, position, payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public int indexOfItem(BaseItem item) {
        return items.indexOf(item);
    }

    private void addItemsInternal(Collection<? extends BaseItem> newItems, int index) {
        if (newItems == null) return;

        List<BaseItem> validItems = new ArrayList<>();
        for (BaseItem item : newItems) {
            // Items are checked against itemSet only when allowDuplicates is true. Each accepted
            // item enters itemSet at once, so a repeat within the same batch is skipped too.
            if (allowDuplicates && itemSet.contains(item)) {
                continue;
            }
            itemsByType.put(item.getLayoutId(), item);
            validItems.add(item);
            itemSet.add(item);
        }
        // Inserted as one block at index, keeping the batch order.
        items.addAll(index, validItems);
    }

    public void removeItem(BaseItem item) {
        removeAt(indexOfItem(item));
    }

    public void addItems(Collection<? extends BaseItem> newItems, int position) {
        // A position equal to the size is allowed and appends at the end.
        if (position < 0 || position > items.size()) {
            return;
        }

        int sizeBefore = items.size();
        addItemsInternal(newItems, position);
        // The count comes from the size change because skipped items are not inserted: adding
        // three items with one skipped at position 2 notifies two insertions starting at 2.
        int added = items.size() - sizeBefore;
        if (added > 0) {
            notifyItemRangeInserted(position, added);
        }
    }

    public int size() {
        return items.size();
    }

    public void addItem(BaseItem newItem, int position) {
        if (position < 0 || position > items.size()) {
            return;
        }

        int sizeBefore = items.size();
        addItemInternal(newItem, position);
        if (items.size() > sizeBefore) {
            notifyItemInserted(position);
        }
    }

    private void addItemInternal(BaseItem newItem, int position) {
        // A null item is ignored, and because the size does not change the caller sends no
        // notification.
        if (newItem == null) return;

        if (allowDuplicates && itemSet.contains(newItem)) {
            return;
        }

        itemsByType.put(newItem.getLayoutId(), newItem);
        items.add(position, newItem);
        itemSet.add(newItem);
    }

    public void clear() {
        items.clear();
        itemsByType.clear();
        itemSet.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * The index must be in range; unlike getItemAt, this does no bounds check.
     */
    public HeaderAdapter getNestedAdapterAt(int index) {
        BaseItem item = items.get(index);
        if (item instanceof HeaderAdapter) {
            return (HeaderAdapter) item;
        }

        return null;
    }

    public void addItem(BaseItem newItem) {
        if (allowDuplicates && itemSet.contains(newItem)) {
            return;
        }

        items.add(newItem);
        itemSet.add(newItem);
        itemsByType.put(newItem.getLayoutId(), newItem);
        int index = items.size() - 1;
        notifyItemInserted(index);
    }

    public void removeRange(int position, int count) {
        // position plus count may equal the size, which removes everything through the end.
        if (position < 0 || position + count > items.size()) {
            return;
        }

        // The removed items are copied first so each one can be checked against what remains
        // before it leaves itemSet, as in removeAt.
        List<BaseItem> toRemove = new ArrayList<>();
        for (int i = position; i < position + count; i++) {
            toRemove.add(items.get(i));
        }
        items.subList(position, position + count).clear();
        for (BaseItem item : toRemove) {
            if (!items.contains(item)) {
                itemSet.remove(item);
            }
        }
        notifyItemRangeRemoved(position, count);
    }

    public BaseItem getItemAt(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }

        return items.get(index);
    }

    public int indexOfItemClass(Class<? extends BaseItem> clz) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getClass() == clz)
                return i;
        }

        return -1;
    }


    /*
     * Only resets the adapter when needed: identical lists are ignored and
     * lists that extend the current items only get the new tail appended.
     */
    public void updateItems(List<? extends BaseItem> newItems) {
        // List equals compares element by element with BaseItem equals, so an identical sequence
        // sends no notification at all.
        if (newItems != null && newItems.equals(items)) {
            // all current items are identical to new items, no need to update...
            return;
        }

        if (newItems == null || newItems.isEmpty()) {
            // new items is null or empty, clear
            clear();
            return;
        }

        if (items.isEmpty()) {
            // setup adapter for first time
            setItems(newItems, true);
            return;
        }

        // With current [A, B], new [A, B, C] appends only C; new [A, X, C] differs in its prefix
        // and resets everything, as does any list of equal or smaller size, such as [A].
        if (newItems.size() > items.size()) {
            // we are adding items...
            List<? extends BaseItem> currentItemSublist = newItems.subList(0, items.size());
            if (currentItemSublist.equals(items)) {
                // keep current items and append only the new ones
                setItems(newItems.subList(items.size(), newItems.size()), false);
            } else {
                // current items differ... just blow everything away and add new items
                setItems(newItems, true);
            }
        } else {
            // same or smaller number than current items, just blow away and replace all
            setItems(newItems, true);
        }
    }
}
