package com.miretra.util.properties;

import com.miretra.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>PropertyMap implementation that uses an in-memory HashMap.</p>
 *
 */
public class MapPropertyMap extends PropertyMap {

  private final Map map = new HashMap();






  public MapPropertyMap() {}


  /**
   * Init with copy of p
   */
  public MapPropertyMap(PropertyMap p) {

    String[] name = p.getPropertyNames();

    for (int i = 0; i < name.length; i++) {
      Object value = p.getProperty(name[i]);
      // Copies references only; nested values are shared with p.
      setProperty(name[i], value);
    }

  }



  /**
   * Return true if the properties are equal, false otherwise
   */
  public boolean equalsProperties(MapPropertyMap p) {

    // The union of keys ensures a key present on only one side is compared against null.
    Set keys = new HashSet();
    keys.addAll(map.keySet());
    keys.addAll(p.map.keySet());

    for (Iterator iter = keys.iterator(); iter.hasNext();) {

      String key = (String)iter.next();

      Object o1 = getProperty(key);
      Object o2 = p.getProperty(key);

      // Values also count as equal when their toString forms match, e.g. Integer 5 and "5".
      if (!StringUtils.equal(o1, o2))

        if (o1 == null || o2 == null || !o1.toString().equals(o2.toString()))

        return false;
    }

    return true;
  }




  /**
   * Set a property. A null key is ignored.
   */
  public void setProperty(String key, Object value) {

    // A null value is stored as null rather than removing the key, so getPropertyNames still lists
    // it.
    if (key != null)
      map.put(key, value);

  }



  /**
   * Get a property. Return null if the property is missing.
   */
  public Object getProperty(String key) {
    return map.get(key);
  }





  /**
   * Copy properties from o to the receiver. Clears all properties first
   * if o is non-null.
   */
  public void copyFrom(MapPropertyMap o) {
    if (o != null) {
      // Shallow copy; nested Options objects end up shared between both maps.
      map.clear();
      map.putAll(o.map);
    }
  }



  /**
   * Get an array of the property keys
   */
  public String[] getPropertyNames() {

    String name[] = new String[map.size()];
    return (String[])map.keySet().toArray(name);

  }


}
