package com.jalsaria.imsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An LRU cache of at most maxSize entries; a miss asks obtainValue, which puts what it finds.
 */
public abstract class RongCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public RongCache(final int maxSize) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    protected abstract V obtainValue(K key);

    public V get(K key) {
        V value;
        synchronized (map) {
            value = map.get(key);
        }
        return value != null ? value : obtainValue(key);
    }

    public void put(K key, V value) {
        synchronized (map) {
            map.put(key, value);
        }
    }
}
