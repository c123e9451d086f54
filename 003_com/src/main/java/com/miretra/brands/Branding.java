package com.miretra.brands;

import javax.swing.JOptionPane;

/**
 * A global repository for application-level branding
 */
public class Branding {

  /**
   * Created lazily, once, under the lock of getBrand.
   */
  private static Brand instance;

  /**
   * Get the brand for the instance of the GUI.
   * 
   * @return the Brand interface, with all brand items specified there
   */
  public static synchronized Brand getBrand() {

    // get the brand class from the environment if it is available
    if (instance == null) {
      try {
        // The brand class is read by reflection from the static BRAND field; if that class or
        // field is absent, the outer catch falls back to HeadwayBrand.
        String brandClassName = ((Class<?>) Class.forName("com.miretra.assemblies.seaview.S101Environment").getField("BRAND").get(null))
            .getName();
        try {
          instance = (Brand) Class.forName(brandClassName).newInstance();
        } catch (Exception e) {
          // A brand named there that cannot be instantiated is fatal rather than falling back.
          JOptionPane.showMessageDialog(null,
              "Sorry, the application has encountered a critical error on startup (invalid brand). Load aborted.\n\nPlease contact support.",
              "Critical error", JOptionPane.ERROR_MESSAGE);
          System.exit(1);
        }
      } catch (Exception e) {
        instance = new HeadwayBrand();
      }
    }

    return instance;
  }

}
