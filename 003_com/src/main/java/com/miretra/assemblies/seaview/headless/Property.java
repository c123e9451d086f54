/*
 * Holds a named string value plus a map of nested name/value properties. setProperty replaces an
 * entry and prints an info line when it overrides a previous non-null value. The typed getters
 * parse the value on each call; a non-numeric value makes getInt or getDouble throw, while
 * getBoolean returns true only for "true" ignoring case.
 */
package com.miretra.assemblies.seaview.headless;

import java.util.HashMap;
import java.util.Map;

/**
 * A helper class used for parsing properties
 */
public class Property {
  public final String name, value;

  public final Map properties = new HashMap();


  public Property(String name, String value) {
    super();
    this.name = name;
    this.value = value;
  }


  public void setProperty(String name, String value) {
    Object oldV = properties.put(name, value);

    if (oldV != null)
      System.out.println("[INFO] Overriding \"" + name + "\". Old was: " + oldV.toString() + ", new is: " + value);
  }


  public final double getDouble() {
    return Double.parseDouble(value);
  }


  public final int getInt() {
    return Integer.parseInt(value);
  }


  public final boolean getBoolean() {
    return Boolean.parseBoolean(value);
  }
}
