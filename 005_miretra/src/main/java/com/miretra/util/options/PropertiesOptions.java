/*
 * Adapts a java.util.Properties object to the Options interface, storing each value's string form
 * and exposing the Properties for direct use.
 */
package com.miretra.util.options;

import java.util.Properties;
import java.util.Set;

public class PropertiesOptions extends Options {

    private final Properties properties;

    {
        properties = new Properties();
    }

    public void setValue(String key, Object val) {
        String valStr = val == null ? null : val.toString();
        // Properties rejects null, so a null value throws NullPointerException here instead of
        // removing the key.
        properties.setProperty(key, valStr);
    }



    public Object getValue(String key) {
        return properties.get(key);
    }



    public String[] getKeys() {
        Set keysSet = properties.keySet();
        return (String[]) keysSet.toArray(new String[keysSet.size()]);
    }

    public Properties getProperties() {
        return properties;
    }

}
