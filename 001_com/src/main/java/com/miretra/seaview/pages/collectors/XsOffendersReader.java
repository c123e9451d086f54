/*
 * Reads an XS offenders list into MetricItem objects and attaches each nested metric element to
 * the item currently being read. Only reading is supported; the listing and writing hooks throw.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.navigatable.Metric;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.seaview.ItemListPersister;
import com.miretra.util.properties.InvalidPropertyFormatException;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.util.List;

public class XsOffendersReader extends ItemListPersister {

  /**
   * Not supported by this reader.
   */
  @Override
  public List getItems() {
  
    throw new IllegalStateException("items() cannot be called on XSOffendersReader. Use XSOffendersWriter.");
    
  }


  /**
   * See {@link #getItems()}
   */
  @Override
  protected void writeItem(XMLPrinter writer, HiNode item, PropertyMap props) {
    
    throw new IllegalStateException("writeSpecifics() cannot be called on XSOffendersReader. Use XSOffendersWriter.");
    
  }
  
  

  @Override
  public void startElement(String name, PropertyMap props) throws InvalidPropertyFormatException {
    
    if ("metric".equals(name)) {
      
      MetricItem offender = (MetricItem) currentItem;
      
      // Metrics are keyed by name, so a repeated name replaces the earlier one; a metric element
      // needs an item to have been started before it.
      offender.metrics.put(props.getString("name"), 
          new Metric(props.getString("name"), props.getString("value"), props.getString("threshold")));
    
    } else {
      
      super.startElement(name, props);
      
    }
    
  }



  @Override
  protected Object buildItem(Object base, PropertyMap data) {
  
    // A missing xs defaults to 0 and a missing size defaults to -1.
    return new MetricItem(base, data.getString("xs-name"),
        data.getString("xs-type"), data.getString("path"),
        data.getString("sig"),
        data.getInt("xs", 0),
        data.getInt("size", -1)
        );
    
  }

}
