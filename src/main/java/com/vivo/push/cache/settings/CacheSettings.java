/*
 * Subclasses supply how a list of T is turned into one string and back; the base keeps the list in
 * memory and writes it to preferences after each change, under lock.
 */
package com.vivo.push.cache.settings;

import android.content.Context;

import com.vivo.push.util.PushPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A list kept in PushPreferences under getStoreName() in the form parse and format define; every
 * change is saved at once.
 */
public abstract class CacheSettings<T> {
    protected final Object lock = new Object();
    protected final List<T> items = new ArrayList<>();
    private final Context context;

    /**
     * parse and getStoreName run here, inside the base constructor, before a subclass's own fields
     * are assigned, so those overrides must not depend on them.
     */
    public CacheSettings(Context context) {
        this.context = context;
        // With nothing stored, parse gets null; a null result just leaves the list empty.
        List<T> stored = parse(PushPreferences.getInstance(context).getString(getStoreName(), null));
        if (stored != null) {
            items.addAll(stored);
        }
    }

    public abstract List<T> parse(String str);

    public abstract String format(List<T> list);

    protected abstract String getStoreName();

    /** Replaces the equal item, or adds it. */
    public void updateItem(T item) {
        synchronized (lock) {
            // Removes only the first item equal by equals(), then appends, so the updated item
            // moves to the end.
            items.remove(item);
            items.add(item);
            saveItems(items);
        }
    }

    public void addItem(T item) {
        synchronized (lock) {
            // No duplicate check: adding an equal item twice keeps both.
            items.add(item);
            saveItems(items);
        }
    }

    public void removeItem(T item) {
        synchronized (lock) {
            if (items.remove(item)) {
                saveItems(items);
            }
        }
    }

    public void addItems(List<T> list) {
        synchronized (lock) {
            if (list != null) {
                items.addAll(list);
            }
            // Saves even when list is null and nothing changed.
            saveItems(items);
        }
    }

    public void clearItems() {
        synchronized (lock) {
            items.clear();
            saveItems(items);
        }
    }

    public boolean hasItems() {
        synchronized (lock) {
            return !items.isEmpty();
        }
    }

    /**
     * Takes no lock itself; the methods above call it while holding lock on the live list.
     */
    public void saveItems(List<T> list) {
        PushPreferences.getInstance(context).putString(getStoreName(), format(list));
    }
}
