/* Replacement for the tanklib library (the maker's own, not to be had): a small bounded cache of image URLs. */
package com.app.tanklib.bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps at most the given number of entries, dropping the least recently used. */
public class IndexUrlCache extends LinkedHashMap<String, String> {
    private final int maxSize;

    public IndexUrlCache(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > maxSize;
    }

    /** Empties the cache (the screens call it when they are destroyed). */
    public void cleanAll() {
        clear();
    }
}
