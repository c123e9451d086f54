/*
 * Fixed name and value from an argument element, plus a mutable map of attribute overrides; a
 * repeated attribute replaces the earlier one and is logged. isTrue accepts only true, ignoring
 * case, and gives false for null.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;

public class Argument {
  
  public final String name;
  public final String value;
  public final Map overrides;
  
  public Argument(String name, String value) {
    overrides = new HashMap();
    this.name = name;
    this.value = value;
  }
  
  public void override(String attribute, String value) {
    Object o = overrides.put(attribute, value);
    if (o != null) HeadwayLogger.info("[INFO] Overriding \"" + attribute + "\". Old was: " + o.toString() + ", new is: " + value);
  }
  
  public final boolean isTrue() {
    return Boolean.parseBoolean(value);
  }
}
