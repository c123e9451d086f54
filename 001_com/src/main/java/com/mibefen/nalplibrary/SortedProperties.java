/*
 * Extends Properties so that keys() lists the entries in ascending order of each key's string
 * form.
 */
package com.mibefen.nalplibrary;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class SortedProperties extends Properties 
{
	/**
     * Returns keys in sorted order when listing them in properties file.
     */
    @Override
    public Enumeration<Object> keys() 
    {
        // Copies the current keys into a new Vector and sorts that copy, so the returned
        // enumeration is a snapshot that later puts or removals do not change.
        Enumeration keysEnum = super.keys();
        Vector<Object> keyList = new Vector<>();
        while(keysEnum.hasMoreElements())
            keyList.add(keysEnum.nextElement());
        Collections.sort(keyList, new KeyComparator(this));
        return keyList.elements();
    }
}
