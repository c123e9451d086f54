/*
 * Codemap base item built from any object, adding no behaviour of its own.
 */
package com.miretra.seaview.browser.windowlets.codemap;

public class CodemapDataNode extends CodemapBaseItem {

   public CodemapDataNode(Object obj) {
      super(obj);
   }
   
}
