/*
 * Defines the key/value contract that option stores implement and builds typed accessors on its
 * three abstract methods. Typed setters store boxed values, while getters read each value's string
 * form and parse it, so a stored Integer 5 and a stored "5" read alike. Getters taking a default
 * return it when the key is absent or the text will not parse; the getRequired variants throw
 * PropertyException for a missing value and PropertyFormatException for unparseable int, long or
 * date text.
 */
package com.miretra.util.options;

import java.text.DateFormat;
import java.util.Date;

public abstract class Options {

    public abstract void setValue(String key, Object value);

    public abstract Object getValue(String key);

    public abstract String[] getKeys();

    public final void setInt(String key, int value) {
        setValue(key, new Integer(value));
    }

    public final void setLong(String key, long value) {
        setValue(key, new Long(value));
    }

    public final void setBoolean(String key, boolean value) {
        setValue(key, new Boolean(value));
    }

    public final String getString(String key) {
        Object value = getValue(key);
        // Any stored object is returned through toString, so sections and rectangles come back as
        // text.
        return value == null ? null : value.toString();
    }

    public final int getInt(String key, int defaultValue) {
        String valueStr = getString(key);
        int ret = defaultValue;
        // e.g. getInt("n", 3) returns 3 both when n is unset and when it holds "abc".
        if (valueStr == null) {
            return defaultValue;
        }
        try {
            ret = Integer.parseInt(valueStr);
        } catch (NumberFormatException nfe) {
            // keep the default value
        }
        return ret;
    }

    public final long getLong(String key, long defaultValue) {
        String valueStr = getString(key);
        long ret = defaultValue;
        if (valueStr == null) {
            return defaultValue;
        }
        try {
            ret = Long.parseLong(valueStr);
        } catch (NumberFormatException nfe) {
            // keep the default value
        }
        return ret;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        String valueStr = getString(key);
        if (valueStr == null) {
            return defaultValue;
        }
        // Text other than "true" in any letter case yields false, not the default.
        return (new Boolean(valueStr)).booleanValue();
    }

    public final Date getDate(String key, DateFormat df, Date defaultValue) {
        String valueStr = getString(key);
        if (valueStr == null) {
            return defaultValue;
        }
        try {
            // A ParseException or any other failure from the format returns the default.
            return df.parse(valueStr);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final Options getSection(String key) {
        Object value = getValue(key);
        // Returns null both for a missing key and for a key holding a plain value.
        return value instanceof Options ? (Options) value : null;
    }

    public final Object getRequiredValue(String key) throws PropertyException {
        Object value = getValue(key);
        // Only a null value fails here; any present value passes.
        if (value == null) {
            throw new PropertyException(key, null);
        } else {
            return value;
        }
    }

    public final String getRequiredString(String key) throws PropertyException {
        return getRequiredValue(key).toString();
    }

    public final int getRequiredInt(String key) throws PropertyException {
        String valueString = getRequiredString(key);

        try {
            return Integer.parseInt(valueString);
        } catch (NumberFormatException nfe) {
            throw new PropertyFormatException(key, valueString);
        }
    }

    public final long getRequiredLong(String key) throws PropertyException {
        String valueString = getRequiredString(key);

        try {
            return Long.parseLong(valueString);
        } catch (NumberFormatException nfe) {
            throw new PropertyFormatException(key, valueString);
        }
    }

    public final boolean getRequiredBoolean(String key) throws PropertyException {
        // Unlike the int and long versions this never throws PropertyFormatException: text other
        // than "true" gives false.
        return Boolean.valueOf(getRequiredString(key)).booleanValue();
    }

    public final synchronized Date getRequiredDate(String key, DateFormat df) throws PropertyException {
        String valueStr = getRequiredString(key);
        try {
            return df.parse(valueStr);
        } catch (Exception e) {
            throw new PropertyFormatException(key, valueStr);
        }
    }

    public final Options getRequiredSection(String key) throws PropertyException {
        Object value = getValue(key);
        // A present value that is not an Options is reported with that value in the message.
        if (value == null || !(value instanceof Options)) {
            throw new PropertyException(key, value);
        }
        return (Options) value;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        String[] keys = getKeys();
        for (int i = 0; i < keys.length; i++) {

            // Entries are joined as key=value separated by ";", e.g. "a=1;b=2", in getKeys order.
            if (i > 0) {
                sb.append(";");
            }

            sb.append(keys[i]);
            sb.append("=");
            sb.append(getValue(keys[i]));
        }

        return sb.toString();
    }
}
