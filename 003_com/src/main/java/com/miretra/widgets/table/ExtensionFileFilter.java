/*
 * A Swing file filter built from an XML element's description and ends-with attributes. It accepts
 * directories and any file whose name ends with the suffix, ignoring case.
 */
package com.miretra.widgets.table;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.jdom.Element;

public class ExtensionFileFilter extends FileFilter {
  private final String description;
  private final String endsWith;
  
  public ExtensionFileFilter(Element ele) {
    description = ele.getAttributeValue("description");   
    endsWith = ele.getAttributeValue("ends-with");   
  }
  
  public boolean accept(File target) {
    // Directories always pass, so the user can still browse folders while the filter is active.
    if(target!=null && target.isDirectory()) return true;
    if(target!=null && endsWith!=null) {
      // Both sides are lowercased, so the suffix ".XML" accepts "data.xml".
      return target.getName().toLowerCase().endsWith(endsWith.toLowerCase());
      
    }
    return false;
  }
  
  public String getDescription() {
    return description;
  }
  
  public String getEndsWith(){ return endsWith;     }
  
  public String toString() {
    return description;
  }
  
  public boolean equals(Object o) {
    if(o instanceof ExtensionFileFilter) {
      try {
        ExtensionFileFilter e = (ExtensionFileFilter)o;
        if(!e.getDescription().equals(this.getDescription()) &&
            !e.getEndsWith().equals(this.getEndsWith())) return false;
        return true;
      }
      catch(Exception e) {
        return false;
      }      
    }
    else if(o instanceof String) {
      try {
        String s = (String)o;
        if(!s.equals(this.getEndsWith())) return false;
        return true;
      }
      catch(Exception e) {
        return false;
      }      
    }        
    return false;
  }
  
  
}
