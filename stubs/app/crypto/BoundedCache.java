/*
 * Stand-in for the outside class app.crypto.BoundedCache, which no package registry serves: a cache that
 * keeps at most capacity entries, dropping the eldest.
 */
package app.crypto;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoundedCache<K, V> {
    private final Map<K, V> entries;

    public BoundedCache(int capacity) {
        entries = new LinkedHashMap<>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized V get(Object key) {
        return entries.get(key);
    }

    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }
}
