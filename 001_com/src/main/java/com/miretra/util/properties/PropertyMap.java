package com.miretra.util.properties;

/**
 * <p>Map representation of some properties, allowing for setting and getting of values.
 * Implementations may represent any medium, such as Properties, JDOM attributes, etc.</p>
 *
 */
public abstract class PropertyMap {

  /**
   * Set a property. If the value is null, the property is deleted
   */
  public abstract void setProperty(String key, Object value);

  

  /**
   * Get a property. Return null if the property is missing.
   */
  public abstract Object getProperty(String key);

  

  /**
   * Get a list of all property keys
   */
  public abstract String[] getPropertyNames();

  
  
  /**
   * Set an int property
   */
  public final void setInt(String key, int value) {
    // All typed setters route through setProperty, so subclasses decide how the value is stored.
    setProperty(key, Integer.valueOf(value));
  }



  /**
   * Set a long property
   */
  public final void setLong(String key, long value) {
    setProperty(key, Long.valueOf(value));
  }



  /**
   * Set a boolean property
   */
  public final void setBoolean(String key, boolean value) {
    setProperty(key, Boolean.valueOf(value));
  }



  /**
   * Set a string property
   */
  public final void setString(String key, String value) {
    setProperty(key, value);
  }



  /**
   * Get a string property using toString()
   */
  public final String getString(String key) {

    Object o = getProperty(key);

    return o == null ? null : o.toString();

  }




  /**
   * Get a int property, returning def if missing.
   */
  public final int getInt(String key, int def) {

    // Parsing goes via toString, so both Integer values and strings read from a file work.
    String val = getString(key);

    if (val == null)
      return def;

    try {
      return Integer.parseInt(val);
    } catch (NumberFormatException ignore) {
      // A present but non-numeric value also returns def.
      return def;
    }

  }
  


  /**
   * Get a long property, returning def if missing.
   */
  public final long getLong(String key, long def) {

    String val = getString(key);

    if (val == null)
      return def;

    try {
      return Long.parseLong(val);
    } catch (NumberFormatException ignore) {
      // A present but non-numeric value also returns def.
      return def;
    }

  }



  /**
   * Get a boolean property, returning def if missing.
   */
  public final boolean getBoolean(String key, boolean def) {

    String val = getString(key);

    if (val == null)
      return def;
    else
      return Boolean.valueOf(val).booleanValue();

  }



  /**
   * Get a property, throwing IllegalPropertyException if it's missing
   */
  public final Object getRequired(String key)  {
    
    Object val = getProperty(key);
    
    if (val == null)
      throw sneakyThrow(new IllegalPropertyException(key, null));

    return val;
  }



  /**
   * Get a required string property, throwing IllegalPropertyException if it's missing
   */
  public final String getRequiredString(String key)  {
    return getRequired(key).toString();
  }



  /**
   * Get a required int property, throwing IllegalPropertyException if it's not a valid int
   */
  public final int getRequiredInt(String key)  throws InvalidPropertyFormatException {
    
      String val = getRequiredString(key);

      try {

        return Integer.parseInt(val);

      } catch (NumberFormatException nfe) {
        // Thrown only for a present but non-integer value; a missing key raises
        // IllegalPropertyException via getRequired.
        throw new InvalidPropertyFormatException(key, val);
      }

  }


  
  /**
   * @return The string representation, listing all properties
   */
  public String toString() {

    StringBuffer out = new StringBuffer();

    String[] name = getPropertyNames();

    for (int i = 0; i < name.length; i++) {

      if (i > 0)
        out.append(";");

      out.append(name[i])
        .append("=")
        .append(getProperty(name[i]));

    }

    return out.toString();
  }



  //
  // rethrows a checked exception without declaring it
  //
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets a checked exception escape; the declared RuntimeException return is
    // never produced.
    throw (T) thrown;
  }


}
