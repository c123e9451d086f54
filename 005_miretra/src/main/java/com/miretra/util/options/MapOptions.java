/*
 * Keeps option values in an in-memory HashMap keyed by name, filled empty or copied from another
 * MapOptions, any Options, or a JDOM element's attributes. Values are stored as given, not
 * converted to text, which is why matchesValues also accepts values whose string forms agree.
 */
package com.miretra.util.options;

import com.miretra.util.Equality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapOptions extends Options {

    private final Map values = new HashMap();


    public MapOptions() {
    }

    public MapOptions(MapOptions source) {
        // Replaces this map's entries with source's; the value objects themselves are shared, not
        // cloned.
        copyFrom(source);
    }

    /**
     * Convenience method to copy option values from one Options section to another.
     */
    public MapOptions(Options source) {
        String[] keys = source.getKeys();

        for (int i = 0; i < keys.length; i++) {
            Object value = source.getValue(keys[i]);
            setValue(keys[i], value);
        }

    }

    public MapOptions(org.jdom.Element source) {
        Iterator attrsIt = source.getAttributes().iterator();
        while (attrsIt.hasNext()) {
            org.jdom.Attribute attr = (org.jdom.Attribute) attrsIt.next();
            setValue(attr.getName(), attr.getValue());
        }
    }

    public boolean equalsValues(MapOptions source) {
        return values.equals(source.values);
    }

    public boolean matchesValues(MapOptions source) {

        // The union of both key sets is walked, so a key set on only one side is still checked,
        // against null on the other.
        Set allValues = new HashSet();
        allValues.addAll(values.keySet());
        allValues.addAll(source.values.keySet());

        Iterator valuesIt = allValues.iterator();
        while (valuesIt.hasNext()) {
            String key = (String) valuesIt.next();
            Object value1 = getValue(key);
            Object value2 = source.getValue(key);

            // Values match if Equality.equal accepts them or both are non-null with equal
            // toString, e.g. Integer 5 and String "5" match.
            if (!Equality.equal(value1, value2) && !(value1 != null && value2 != null && value1.toString().equals(value2.toString()))) {
                return false;
            }

        }

        return true;
    }

    public void setValue(String key, Object val) {
        // Null keys are silently ignored; null values are stored, so such a key still appears in
        // getKeys.
        if (key != null) {
            values.put(key, val);
        }
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    /**
     * Convenience method to copy option values from another MapOptions section instance.
     */
    public void copyFrom(MapOptions source) {
        if (source != null) {
            // A null source leaves this map untouched; otherwise old entries are cleared before
            // copying.
            values.clear();
            values.putAll(source.values);
        }
    }

    public String[] getKeys() {
        String[] ret = new String[values.size()];
        return (String[]) values.keySet().toArray(ret);
    }

}
