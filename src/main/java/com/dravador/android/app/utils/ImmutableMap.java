/*
 * Copies the pairs into a LinkedHashMap and wraps it read-only. Reads go to that wrapper. Writes
 * fall to AbstractMap, whose put throws.
 */
package com.dravador.android.app.utils;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A small read-only map built from key / value pairs in the order given. It carries analytics
 * labels (MobclickAgent) and fixed request parameters. Any attempt to change it throws
 * UnsupportedOperationException.
 */
public final class ImmutableMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, V> entries;

    /**
     * Each factory passes a fresh map that nothing else holds, so the wrapper cannot change
     * underneath.
     */
    private ImmutableMap(Map<K, V> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1) {
        Map<K, V> m = new LinkedHashMap<>();
        m.put(k1, v1);
        return new ImmutableMap<>(m);
    }

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1, K k2, V v2) {
        // A repeated key keeps its first position but takes the later value: of("a", 1, "a", 2)
        // has size 1 and maps "a" to 2.
        Map<K, V> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return new ImmutableMap<>(m);
    }

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3) {
        Map<K, V> m = new LinkedHashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        m.put(k3, v3);
        return new ImmutableMap<>(m);
    }

    /**
     * AbstractMap builds equals, hashCode and its other views on this set, so they read the same
     * entries. Removal through it throws.
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public V get(Object key) {
        return entries.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    @Override
    public int size() {
        return entries.size();
    }
}
