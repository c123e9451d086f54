package com.miretra.util.properties;

/**
 * Describes a map of key-value pairs.
 */

public abstract class PropertyMap {
  /**
   * Associates a value with a key. The value will usually be a string, but
   * doesn't have to be
   * 
   * @param objValue
   *          the value for that key.
   */
  public abstract void put(String key, Object objValue);

  /**
   * Returns the value for a given key, or null if none. The value will usually
   * be a string, but doesn't have to be
   */
  public abstract Object get(String key);

  /**
   * Returns the keys on the map.
   */
  public abstract String[] keys();

  /**
   * Associates an int value with a key.
   * 
   * @param i
   *          the int value
   */
  public final void putInt(String key, int i) {
    // Numbers are stored boxed, so getString returns their toString form, and getInt parses them
    // back.
    put(key, new Integer(i));
  }

  /**
   * Associates a long value with a key.
   * 
   * @param v
   *          the long value
   */
  public final void putLong(String key, long v) {
    put(key, new Long(v));
  }

  /**
   * Associates a boolean value with a key.
   * 
   * @param b
   *          the boolean value
   */
  public final void putBoolean(String key, boolean b) {
    // getBoolean reads the value back through its string form, "true" or "false".
    put(key, new Boolean(b));
  }

  /**
   * Returns the string value for a given key, or null if none.
   */
  public final String getString(String key) {
    Object objValue = get(key);
    // Goes through toString, so any stored object, not only strings, can be read as text.
    return objValue == null ? null : objValue.toString();
  }

  /**
   * Like getString but turned into an int.
   * 
   * @param key
   *          the key
   * @param def
   *          default if there is no value set for the given key
   * 
   */
  public final int getInt(String key, int def) {
    String s = getString(key);
    if (s == null)
      return def;
    try {
      // Non-numeric text falls back to def instead of throwing, so a bad value cannot be told
      // apart from a missing one.
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return def;
    }
  }

  /**
   * Like getString but turned into an boolean.
   * 
   * @param key
   *          the key
   * @param def
   *          default if there is no value set for the given key
   * 
   */
  public final boolean getBoolean(String key, boolean def) {
    String s = getString(key);
    if (s == null)
      return def;
    // Any text other than "true", ignoring case, gives false; def is used only when the key is
    // absent.
    return new Boolean(s).booleanValue();
  }

  /**
   * Returns a non-null value for a given key, or throws exception.
   * 
   * @param key
   *          the property key
   * 
   * @throws MissingPropertyException
   *           if property is null
   */
  public final Object getOrThrow(String key) {
    Object obj = get(key);
    if (obj == null)
      throw sneakyThrow(new MissingPropertyException(key, null));
    else
      return obj;
  }

  /**
   * Like getOrThrow but turned into a string.
   * 
   * @throws MissingPropertyException
   *           if property is null
   */
  public final String getStringOrThrow(String key) {
    return getOrThrow(key).toString();
  }

  /**
   * Like getStringOrThrow but turned into an int.
   * 
   * @throws MissingPropertyException
   *           if no property value is set for the given key
   * @throws InvalidPropertyException
   *           if property exists but cannot be converted to an int
   */
  public final int getRequiredInt(String key) throws InvalidPropertyException {
    String value = getStringOrThrow(key);
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
      // Unlike getInt, a value that cannot be parsed is an error rather than a default.
      throw new InvalidPropertyException(key, value);
    }
  }

  /**
   * Like getStringOrThrow but turned into a long.
   * 
   * @throws MissingPropertyException
   *           if no property value is set for the given key
   * @throws InvalidPropertyException
   *           if property exists but cannot be converted to a long
   */
  public final long getRequiredLong(String key) throws InvalidPropertyException {
    String value = getStringOrThrow(key);
    try {
      return Long.parseLong(value);
    } catch (NumberFormatException e) {
      throw new InvalidPropertyException(key, value);
    }
  }

  /**
   * Returns a textual summary of the property map as key=value pairs
   * separated by semicolons.
   */
  @Override
  public String toString() {
    // Keys come out in the order keys() returns them, for example "a=1;b=2"; an empty map gives
    // "".
    StringBuffer sb = new StringBuffer();
    String[] keys = keys();
    for (int i = 0; i < keys.length; i++) {
      if (i > 0)
        sb.append(";");
      sb.append(keys[i]);
      sb.append("=");
      sb.append(get(keys[i]));
    }
    return sb.toString();
  }

  /**
   * Throws the given checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
