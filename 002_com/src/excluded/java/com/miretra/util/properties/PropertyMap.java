/*
 * Base for key/value stores, where subclasses supply only put, get and keys. The typed helpers are
 * final and go through those three. Values are boxed on the way in and read back through
 * toString() on the way out, so text values and object values behave the same. Lookups come in two
 * kinds: lenient ones that fall back to a default, and required ones that throw PropertyException
 * or PropertyFormatException.
 */
package com.miretra.util.properties;

public abstract class PropertyMap {

    public abstract void put(String key, Object value);

    public abstract Object get(String key);

    /**
     * Returns an array of all the keys in this property map
     *
     * @return String []
     */
    public abstract String[] keys();

    public final void putInt(String key, int value) {
        put(key, new Integer(value));
    }

    public final void putLong(String key, long value) {
        put(key, new Long(value));
    }

    public final void putBoolean(String key, boolean value) {
        put(key, new Boolean(value));
    }

    public final String getString(String key) {
        Object o = get(key);
        return (o == null ? null : o.toString());
    }

    /**
     * A missing key or unparsable text both give def. "12" gives 12, while "x" or "12.5" gives
     * def.
     */
    public final int getInt(String key, int def) {
        String valstr = getString(key);
        if (valstr == null) {
            return def;
        }
        try {
            return Integer.parseInt(valstr);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * The default applies only to a missing key. Any text other than "true" (in any case) gives
     * false, so "yes" gives false even when def is true.
     */
    public final boolean getBoolean(String key, boolean def) {
        String valstr = getString(key);
        if (valstr == null) {
            return def;
        }
        return new Boolean(valstr).booleanValue();
    }

    /**
     * A null value counts the same as an absent key.
     */
    public final Object getRequired(String key) {
        Object o = get(key);
        if (o == null) {
            // sneakyThrow never returns. Its RuntimeException return type only lets the call be
            // written as a throw.
            throw sneakyThrow(new PropertyException(key, null));
        } else {
            return o;
        }
    }

    public final String getRequiredString(String key) {
        return getRequired(key).toString();
    }

    /**
     * A missing key throws PropertyException from getRequired. Text that is present but not an int
     * throws PropertyFormatException carrying the key and the raw text.
     */
    public final int getRequiredInt(String key) throws PropertyFormatException {
        String valstr = getRequiredString(key);
        try {
            return Integer.parseInt(valstr);
        } catch (NumberFormatException e) {
            throw new PropertyFormatException(key, valstr);
        }
    }

    /**
     * Produces "k1=v1;k2=v2" in the order keys() returns them. A null value prints as "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        String[] names = keys();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                sb.append(";");
            }
            sb.append(names[i]);
            sb.append("=");
            sb.append(get(names[i]));
        }
        return sb.toString();
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
