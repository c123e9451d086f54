/*
 * Pairs a name with a list of strings; toString prints the name followed by the list inside
 * braces, e.g. name{[a, b]} for an ArrayList.
 */
package com.miretra.util;

import java.util.ArrayList;
import java.util.List;

public class NamedStringList
{
    public final String name;
    public final List<String> stringList;   
    
    public NamedStringList(String name)
    {
        this.name = name;
        this.stringList = new ArrayList<String>();
    }
    
    public NamedStringList(String name, String singleElement)
    {
        this.name = name;
        this.stringList = new ArrayList<String>();
        this.stringList.add(singleElement);
    }

    public NamedStringList(String name, List<String> stringList)
    {
        this.name = name;
        // The given list is stored, not copied, so changes made through either reference are
        // shared.
        this.stringList = stringList;
    }

    @Override
    public String toString()
    {
        return name + "{" + stringList +"}";
    }
}
