/*
 * Exports the codemap viewer's diagram as an image through the inherited image saver. It registers
 * two image sources and names the file after the diagram's layering.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ExportImageAction;
import com.miretra.widgets.views.imaging.DiagramImageSource;

import javax.swing.Action;

class CodemapActionMenu extends ExportImageAction {
   
   final CodemapDiagramViewerWindowlet viewer; 
   
   CodemapActionMenu(CodemapDiagramViewerWindowlet viewer,BrowserController host) {
      super(host);
      this.viewer=viewer;
      imageSaver.addImageSource(new DiagramImageSource(viewer.diagram));
      imageSaver.addImageSource(new CodemapImageSource(host));
   }
   
   @Override
   public void execute(Action action) {
      // With no diagram or no layering nothing happens and no export starts. A null layering name
      // keeps the saver's existing default name.
      if (viewer.diagram!=null && viewer.diagram.getLayering()!=null) {
         String name=(viewer.diagram.getLayering().getName());
         if (name!=null) {
            imageSaver.setDefaultName(name);
         }
         super.execute(action);
      }
   }

}
