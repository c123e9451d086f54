/*
 * Mouse listener for the composition windowlet. A click on a tree row resolves the clicked object
 * to its HiNode origin and opens that node in the windowlet. Presses and releases go to popup
 * handlers built from the windowlet's providers: a TreePopupHandler for trees and an
 * EdgeTableConfig for ArrowWidget components.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.common.edgetrees.EdgeTableConfig;
import com.miretra.widgets.ArrowWidget;
import com.miretra.widgets.ComponentWatcher;
import com.miretra.widgets.popup.PopupHandler;
import com.miretra.widgets.popup.TreePopupHandler;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class CompositionMouseHandler extends ComponentWatcher {
  
  private final TreePopupHandler treeHandler;
  private final PopupHandler tableHandler;
  final CollabWindowlet windowlet;
  

  CompositionMouseHandler(CollabWindowlet windowlet) {
    
    this.windowlet = windowlet;
    
    // The go-to provider's mask is set here, before either popup handler is created.
    windowlet.getGoToProvider().setMask(57);
    
    treeHandler = new TreePopupHandler(windowlet.providers);
    tableHandler = new EdgeTableConfig(windowlet.collabModel, windowlet.providers);
    
  }

  
  @Override
  public void mouseClicked(MouseEvent e) {

    Object userObject = null;

    // Any exception while finding the clicked row leaves userObject null, so the click is ignored.
    try {

      if (e.getSource() instanceof JTree) {

        JTree tree = (JTree) e.getSource();

        // Null when the click misses every row, for example in empty space below the last row.
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());

        if (path != null) {

          userObject = path.getLastPathComponent();

        }

      }

    } catch (Exception ex) {

    }

    if (userObject != null) {

      // Only objects that resolve to a HiNode change the selection.
      HiNode node = OriginResolver.findOrigin(userObject);

      if (node != null) {

        windowlet.openView(node);

      }
      
    }
    
  }

  
  private void dispatchToHandler(MouseEvent e) {

    // Components other than trees and the panel's arrow badge get no popup handling.
    if (e.getComponent() instanceof JTree) {

      treeHandler.handleMouse(e);

    } else if (e.getComponent() instanceof ArrowWidget) {

      tableHandler.handleMouse(e);

    }

  }

  
  @Override
  public void mousePressed(MouseEvent e) {
    
    dispatchToHandler(e);

  }
  

  /**
   * Both presses and releases are forwarded because Swing reports the popup trigger on press on
   * some platforms and on release on others.
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    
    dispatchToHandler(e);
    
  }
  
}
