/*
 * Builds list rows that contain a SwipeLayout and keeps two weak maps so each swipe layout can
 * later be found by the list position it shows. getView fills both maps when it builds a row, and
 * every position-based call (openItem, closeItem, isOpen) searches shownLayouts through layoutAt.
 * SwipeLayout calls back into closeAllExcept when a drag starts, which is what enforces single
 * mode.
 */
package com.lanralio.common_library.swipeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base adapter for lists whose rows hold a {@link SwipeLayout}. Subclasses build a row in
 * generateView and bind its data in fillValues; getSwipeLayoutResourceId names the SwipeLayout
 * inside the row. A row is reused only for the position it was built for, since generateView may
 * keep that position in its listeners. In {@link Attributes.Mode#Single} (the default) starting
 * to swipe one row closes the others.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface,
        SwipeAdapterInterface {

    private Attributes.Mode mode = Attributes.Mode.Single;

    /** Rows built so far: their swipe layout and the position each was built for. */
    private final Map<SwipeLayout, Integer> shownLayouts = new WeakHashMap<SwipeLayout, Integer>();
    /**
     * The maps use weak keys, so rows the list no longer references can be dropped without any
     * explicit removal.
     */
    private final Map<View, Integer> builtFor = new WeakHashMap<View, Integer>();

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A convertView built here maps to its position; any other view maps to null and is never
        // reused.
        Integer oldPosition = v == null ? null : builtFor.get(v);
        // For example, a row built for position 3 and offered again for position 7 is built afresh
        // rather than refilled.
        if (oldPosition == null || oldPosition != position) {
            v = generateView(position, parent);
            builtFor.put(v, position);
            View swipe = v.findViewById(getSwipeLayoutResourceId(position));
            // If the id finds nothing or finds some other view type, the row is left untracked, so
            // the position-based calls ignore it.
            if (swipe instanceof SwipeLayout) {
                SwipeLayout swipeLayout = (SwipeLayout) swipe;
                // This back-reference lets the layout close the other rows when a drag starts in
                // single mode.
                swipeLayout.itemManger = this;
                shownLayouts.put(swipeLayout, position);
            }
        }
        fillValues(position, v);
        return v;
    }

    @Override
    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }

    private SwipeLayout layoutAt(int position) {
        for (Map.Entry<SwipeLayout, Integer> entry : shownLayouts.entrySet()) {
            // The parent check skips layouts whose rows are currently detached from the list; the
            // scan is linear over every tracked layout.
            if (entry.getValue() == position && entry.getKey().getParent() != null) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void openItem(int position) {
        SwipeLayout layout = layoutAt(position);
        if (layout != null) {
            if (mode == Attributes.Mode.Single) {
                // The other rows are closed before this one opens, so at most one stays open.
                closeAllExcept(layout);
            }
            layout.open();
        }
    }

    @Override
    public void closeItem(int position) {
        SwipeLayout layout = layoutAt(position);
        if (layout != null) {
            layout.close();
        }
    }

    @Override
    public void closeAllItems() {
        closeAllExcept(null);
    }

    @Override
    public List<Integer> getOpenItems() {
        List<Integer> items = new ArrayList<Integer>();
        for (Map.Entry<SwipeLayout, Integer> entry : shownLayouts.entrySet()) {
            if (entry.getKey().getOpenStatus() == SwipeLayout.Status.Open) {
                items.add(entry.getValue());
            }
        }
        return items;
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
        for (SwipeLayout layout : shownLayouts.keySet()) {
            if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
                layouts.add(layout);
            }
        }
        return layouts;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    @Override
    public boolean isOpen(int position) {
        SwipeLayout layout = layoutAt(position);
        return layout != null && layout.getOpenStatus() == SwipeLayout.Status.Open;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    @Override
    public Attributes.Mode getMode() {
        return mode;
    }

    @Override
    public void closeAllExcept(SwipeLayout skip) {
        for (SwipeLayout layout : shownLayouts.keySet()) {
            // Rows resting at Middle are closed too; a null skip, as closeAllItems passes, closes
            // every tracked row.
            if (layout != skip && layout.getOpenStatus() != SwipeLayout.Status.Close) {
                layout.close();
            }
        }
    }
}
