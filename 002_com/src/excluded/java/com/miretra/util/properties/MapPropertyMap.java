package com.miretra.util.properties;

import com.miretra.util.Equality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapPropertyMap extends PropertyMap {

    private final Map values = new HashMap();

    public MapPropertyMap() {
    }

    /**
     * Copies values as references, not clones.
     */
    public MapPropertyMap(PropertyMap other) {
        String[] names = other.keys();
        for (int i = 0; i < names.length; i++) {
            Object value = other.get(names[i]);
            put(names[i], value);
        }
    }

    /**
     * Compares the values of both maps key by key; two values match if
     * Equality considers them equal or if both are non-null and their
     * toString() results are equal
     *
     * @return true only if the values of all keys match
     */
    public boolean sameValuesAs(MapPropertyMap other) {
        Set allKeys = new HashSet();
        allKeys.addAll(values.keySet());
        allKeys.addAll(other.values.keySet());
        for (Iterator iterator = allKeys.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            Object v1 = get(key);
            Object v2 = other.get(key);
            if (Equality.equal(v1, v2)) {
                continue;
            }
            // Treats a parsed value and its source text as equal, e.g. a RectangleValue and the
            // string "1,2,3,4".
            if (v1 != null && v2 != null && v1.toString().equals(v2.toString())) {
                continue;
            }
            return false;
        }
        return true;
    }

    public void put(String key, Object value) {
        // Null keys are silently dropped; null values are stored and count as keys.
        if (key != null) {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    /**
     * Replaces the whole content; null leaves this map unchanged.
     */
    public void copyFrom(MapPropertyMap other) {
        if (other != null) {
            values.clear();
            values.putAll(other.values);
        }
    }

    public String[] keys() {
        String[] keys = new String[values.size()];
        Set keyset = values.keySet();
        return (String[]) keyset.toArray(keys);
    }
}
