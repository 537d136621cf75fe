/*
 * A map in which each key holds a list of values, with operations to add, read the first value,
 * replace values and produce a single-value map.
 */
package com.teldabex.us.data;

import java.util.List;
import java.util.Map;

public interface MultiValueMap<K,V> extends Map<K, List<V>> {

    void add(K key, V value);

    V getFirst(K key);

    void set(K key, V value);

    void setAll(Map<K, V> values);

    Map<K, V> toSingleValueMap();

}
