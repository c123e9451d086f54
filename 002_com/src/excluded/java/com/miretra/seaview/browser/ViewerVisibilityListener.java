package com.miretra.seaview.browser;

/**
 * Interface allowing clients to get hold of {@link SourceSelection}
 */
public interface ViewerVisibilityListener {
   
   /**
    * Turns automatic viewer launching on or off.
    */
   void setVisible(boolean b);
   
   /**
    * Sets the source selection to show; implementations may launch a viewer right away.
    */
   void setTarget(SourceSelection target); 

}
