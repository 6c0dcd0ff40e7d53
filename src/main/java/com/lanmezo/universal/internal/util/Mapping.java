/*
 * Two-way lookup table. A key maps to one primary value. That value, and any alternative values
 * given, map back to the key. A later add with the same key or value overwrites the earlier entry.
 */
package com.lanmezo.universal.internal.util;

import java.util.Collection;
import java.util.HashMap;

public class Mapping<K, V> {

    private final HashMap<K, V> forwardMap = new HashMap<>();
    private final HashMap<V, K> reverseMap = new HashMap<>();

    public void add(K k, V v) {
        forwardMap.put(k, v);
        reverseMap.put(v, k);
    }

    public void add(K k, V v, Collection<V> vAlternativeList) {
        forwardMap.put(k, v);
        reverseMap.put(v, k);
        // Alternative values are reverse-only: getKey finds the key, but getValue returns only the
        // primary value.
        for (V vAlt : vAlternativeList) {
            reverseMap.put(vAlt, k);
        }
    }

    public V getValue(K k) {
        return forwardMap.get(k);
    }

    public K getKey(V v) {
        return reverseMap.get(v);
    }
}
