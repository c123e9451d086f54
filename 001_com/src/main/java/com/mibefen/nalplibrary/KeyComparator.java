/*
 * Orders keys by comparing their toString values, so keys of any type compare as plain strings.
 */
package com.mibefen.nalplibrary;

import java.util.Comparator;

class KeyComparator implements Comparator<Object> 
{
    final SortedProperties owner;

    KeyComparator(SortedProperties owner)
    {
    	this.owner = owner;
    }

    @Override
    public int compare(Object key1, Object key2)
    {
        return key1.toString().compareTo(key2.toString());
    }
}
