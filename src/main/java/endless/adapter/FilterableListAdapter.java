/*
 * Keeps a list of items for a RecyclerView and filters it by text prefix through the Android
 * Filter mechanism. Before any filtering, items is both the full list and the shown list. The
 * first filter run copies items into filteredItems, which from then on holds the full set, while
 * items holds only the last filter result. addAll, removeAll and clear change filteredItems once
 * it exists, so the shown list reflects those changes only after the next filter run, and each of
 * them notifies a full data change. The lock object guards copying and changing the full list
 * across the filter's worker thread and other callers.
 */
package endless.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class FilterableListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable {

    /**
     * The list that is counted and read by getItem; each published filter result replaces it
     * wholesale.
     */
    public List<T> items;
    /**
     * Null until the first filter run; afterwards, the unfiltered list that filtering reads from.
     */
    public List<T> filteredItems;
    public final Object lock = new Object();
    public Filter filter;
    public Context context;

    public class ListFilter extends Filter {
        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            // On the first run, the current items become the full list that every later run
            // filters.
            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList<T>(items);
                }
            }
            // A null or empty constraint returns a copy of the whole full list, which clears any
            // earlier filter.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    list = new ArrayList<T>(filteredItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = constraint.toString();
                if (prefixString != null) {
                    prefixString = prefixString.toLowerCase(Locale.US);
                }
                ArrayList<T> allItems;
                synchronized (lock) {
                    allItems = new ArrayList<T>(filteredItems);
                }

                final ArrayList<T> matchValues = new ArrayList<T>();

                // An item matches if its lowercased toString starts with the lowercased
                // constraint, or if any space-separated word does. For example, "Red Apple" with
                // "app" fails as a whole, then the word "apple" matches; the break adds each item
                // at most once.
                for (final T value : allItems) {
                    String valueText = value.toString();
                    if (valueText != null) {
                        valueText = valueText.toLowerCase(Locale.US);
                    }

                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString)) {
                        matchValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                matchValues.add(value);
                                break;
                            }
                        }
                    }
                }

                results.values = matchValues;
                results.count = matchValues.size();
            }
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread, as Android's Filter contract requires; it replaces the
            // shown list and redraws every row.
            items = (List<T>)results.values;
            notifyDataSetChanged();
        }
    }

    public FilterableListAdapter(Context _context) {
        List<T> list = new ArrayList<T>();
        context = _context;
        context.getResources();
        LayoutInflater.from(context);
        items = list;
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (lock) {
            if (filteredItems != null) {
                filteredItems.addAll(collection);
            } else {
                items.addAll(collection);
            }
        }
        notifyDataSetChanged();
    }

    public List<T> getCurrentItems() {
        // Returns the full list once filtering has started, otherwise the shown list.
        return filteredItems != null ? filteredItems : items;
    }

    /**
     * Counts the shown list, which after filtering may be shorter than getCurrentItems.
     */
    public int getDataSize() {
        return this.items.size();
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    public Context getContext() {
        return context;
    }

    public Filter getFilter() {
        // Created lazily on the first call and reused, so repeated calls return the same Filter.
        if (filter == null) {
            filter = new ListFilter();
        }
        return filter;
    }

    public T getItem(int i) {
        return items.get(i);
    }

    public int getItemCount() {
        return getDataSize();
    }

    public boolean removeAll(Collection<?> collection) {
        boolean changed = false;
        synchronized (lock) {
            // Removes items from the full list once filtering has started, otherwise from the
            // shown list. The returned flag tells whether anything was removed, though a change is
            // notified either way.
            Iterator<T> iter = (filteredItems != null ? filteredItems.iterator() : this.items.iterator());
            while (iter.hasNext()) {
                T t = iter.next();
                if (collection.contains(t)) {
                    iter.remove();
                    changed = true;
                }
            }
        }
        notifyDataSetChanged();
        return changed;
    }

    public void clear() {
        synchronized (lock) {
            if (filteredItems != null) {
                filteredItems.clear();
            } else {
                items.clear();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {}

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
