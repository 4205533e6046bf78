/*
 * Checks ItemAdapter's list edits and the change notices it sends, using a text-backed item and an
 * observer that writes each notice into notes as text such as "inserted 2+1". Each test edits the
 * adapter, then compares texts(), which reads every item's data in order, and notes against the
 * expected sequence. Items compare by their text, so a new instance with the same text counts as
 * already present.
 */
package com.zalvenix.bermi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {

    /** An item whose equality is its text. */
    static class TextItem extends BaseItem<RecyclerView.ViewHolder, String> {
        TextItem(String text) {
            // The 7 passed here is the view type that the first test reads back from
            // getItemViewType.
            super(text, 7);
        }

        @Override public int getSpanSize() {
            return 840;
        }

        @Override public RecyclerView.ViewHolder wrapViewHolder(View view) {
            return new RecyclerView.ViewHolder(view) { };
        }
    }

    private final ItemAdapter adapter = new ItemAdapter();
    private final List<String> notes = new ArrayList<>();

    @Before
    public void observe() {
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() {
                notes.add("changed");
            }

            @Override public void onItemRangeInserted(int start, int count) {
                notes.add("inserted " + start + "+" + count);
            }

            @Override public void onItemRangeRemoved(int start, int count) {
                notes.add("removed " + start + "+" + count);
            }
        });
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            out.add((String) adapter.getItemAt(i).getData());
        }
        return out;
    }

    @Test
    public void addsAtPositionsAndRemovesByItemIndexAndRange() {
        adapter.setItems(Arrays.asList(new TextItem("a"), new TextItem("b")), true);
        adapter.addItem(new TextItem("c"));
        adapter.addItem(new TextItem("x"), 1);
        adapter.addItems(Arrays.asList(new TextItem("d"), new TextItem("e")), 4);
        assertEquals(Arrays.asList("a", "x", "b", "c", "d", "e"), texts());
        // setItems with true is reported as one "changed"; each insert reports its own place: "c"
        // appended at 2, "x" at 1, then "d" and "e" together at 4.
        assertEquals(Arrays.asList("changed", "inserted 2+1", "inserted 1+1", "inserted 4+2"), notes);
        assertEquals(7, adapter.getItemViewType(0));

        adapter.removeItem(new TextItem("x"));
        // An index past the end leaves the list as it is, so "d" and "e" stay at 3 and 4 until
        // removeRange takes them.
        adapter.removeAt(9);
        adapter.removeRange(3, 2);
        assertEquals(Arrays.asList("a", "b", "c"), texts());
        assertEquals("removed 3+2", notes.get(notes.size() - 1));
        // The lookup matches by equality, so a new instance with text "b" is found.
        assertEquals(1, adapter.indexOfItem(new TextItem("b")));
    }

    @Test
    public void skipsItemsAlreadyPresentOnlyWhenTheFlagIsSet() {
        adapter.addItem(new TextItem("a"));
        adapter.addItem(new TextItem("a"));
        assertEquals(2, adapter.size());

        // From here an item equal to one already present is skipped: the third "a" is not added,
        // and setItems with false keeps both a's and adds only "b".
        adapter.setAllowDuplicates(true);
        adapter.addItem(new TextItem("a"));
        adapter.setItems(Arrays.asList(new TextItem("a"), new TextItem("b")), false);
        assertEquals(Arrays.asList("a", "a", "b"), texts());
    }

    @Test
    public void updateItemsAppendsOnlyTheNewTail() {
        TextItem a = new TextItem("a");
        adapter.updateItems(Arrays.asList(a, new TextItem("b")));
        // The matching prefix keeps its instances ("a" stays at 0) and only "c" is added; a list
        // not starting with the current items replaces them, and null empties the adapter.
        adapter.updateItems(Arrays.asList(new TextItem("a"), new TextItem("b"), new TextItem("c")));
        assertSame(a, adapter.getItemAt(0));
        assertEquals(Arrays.asList("a", "b", "c"), texts());

        adapter.updateItems(Arrays.asList(new TextItem("z")));
        assertEquals(Arrays.asList("z"), texts());
        adapter.updateItems(null);
        assertEquals(0, adapter.size());
    }

    /** Equal items at other places: the notices name only what really changed, so the list view stays in step. */
    @Test
    public void noticesMatchWhatChangedWhenEqualItemsRepeat() {
        adapter.setItems(Arrays.asList(new TextItem("a"), new TextItem("b")), true);
        adapter.addItem(new TextItem("a"));
        // Notices follow positions, not equality: removing the "a" at 2 reports 2 although an
        // equal "a" sits at 0, and removeAt(0) later reports 0.
        adapter.removeRange(2, 1);
        assertEquals(Arrays.asList("a", "b"), texts());
        adapter.addItem(new TextItem("a"));
        adapter.removeAt(0);

        adapter.setAllowDuplicates(true);
        adapter.addItem(new TextItem("a"));
        // Only "c" goes in, at 2, reported as one item; adding "b" at 0 and addItems(null) send no
        // notice.
        adapter.addItems(Arrays.asList(new TextItem("a"), new TextItem("c")), 2);
        adapter.addItem(new TextItem("b"), 0);
        adapter.addItems(null, 0);
        assertEquals(Arrays.asList("b", "a", "c"), texts());
        assertEquals(Arrays.asList("changed", "inserted 2+1", "removed 2+1", "inserted 2+1", "removed 0+1", "inserted 2+1"), notes);
    }
}
