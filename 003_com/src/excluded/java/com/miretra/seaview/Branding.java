/*
 * Lazily resolves the single Brand. It reads a static BRAND field from a fixed entry-point class,
 * then builds the class whose name that field's toString gives.
 */
package com.miretra.seaview;

import javax.swing.JOptionPane;

public class Branding {
  
  private static Brand brand;
  
  /**
   * Synchronized, so concurrent first calls resolve and store only one brand.
   */
  public synchronized static Brand getBrand() {
    if(brand==null) {
      try {
        //grab the brand from the entry point defn class if it exists
        String brandClassName = Class.forName("com.miretra.assemblies.seaview.S101Environment").getField("BRAND").get(null).toString();
        try {
          brand = (Brand)(Class.forName(brandClassName).newInstance());
        }
        catch (Exception e) {
          // A named class that can't be built or isn't a Brand aborts startup with exit code 1
          // instead of falling back.
          JOptionPane.showMessageDialog(null,
              "Sorry, the application has encountered a critical error on startup (invalid brand). Load aborted.\n\nPlease contact support.",
              "Critical error", JOptionPane.ERROR_MESSAGE);
          System.exit(1);
        }
      }
      catch(Exception e) {
        // Reached when the entry-point class or its BRAND field can't be read; the default brand
        // is then used.
        brand = new DefaultBrand();
      }
    }
    return brand;
  }
  
}
