/*
 * Turns a selection in the explorer's selected codemap selection panel into a cell graph request,
 * which it submits to the explorer's controller. The request carries the owner node found from the
 * first selected item, the explorer's current value and the selected items. Other kinds of tab
 * produce no request.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;

class CodemapExplorerSelectionListener implements ListSelectionListener {
   
   /**
    * Last event handled, so the same event object delivered again is processed only once.
    */
   ListSelectionEvent lastEvent;
   final CodemapExplorerWindowlet explorer;
     
   
   CodemapExplorerSelectionListener(CodemapExplorerWindowlet explorer) {
      this.explorer=explorer;
      lastEvent=null;
   }

   @Override
   public void valueChanged(final ListSelectionEvent e) {
      
      if (e.getSource()==this) return;
      if (e.getValueIsAdjusting()) return;
      if (explorer.ignoreEvents) return;
      if (lastEvent==e) return;
      lastEvent=e;
      
      if (explorer.tabs.getSelectedComponent() instanceof CodemapSelectionPanel) {
         LayeringItem[] selection=toArray(((CodemapSelectionPanel)explorer.tabs.getSelectedComponent()).getSelectedItems());

         HiNode owner=null;
         // An empty selection leaves the owner null, and the request is still submitted with a
         // zero-length array.
         if (selection!=null && selection.length>0) {
            owner=findOwner(selection);
         }
         
         explorer.controller.submitRequest(new CellGraphRequest(this,owner,explorer.current,selection));
         
      }
   }
   
   /**
    * Null or empty lists yield a zero-length array, never null, so callers need only check the
    * length.
    */
   private LayeringItem[] toArray(List items) {
      LayeringItem[] result;
      if (items==null || items.isEmpty()) {
         result=new LayeringItem[0];
      } else {
         result=new LayeringItem[items.size()];
         items.toArray(result);
      }
      return result;
   }
         
   /**
    * Walks up from the first item's cell through its parent cells and stops at the first whose
    * pattern has a node. For example, cell C without a node under parent P with node N yields N. A
    * chain without any node, or empty input, falls back to the browser state's selected node.
    * Non-cell items give null.
    */
   private HiNode findOwner(LayeringItem[] items) {
      HiNode owner = null;
      if (items==null || items.length<=0) {
         owner=explorer.controller.getBrowserState().selectedNode;
      } else if (items[0] instanceof LayeringCell) {
         LayeringCell cell=(LayeringCell)items[0];
         while (owner==null && cell!=null) {
            owner=cell.getPattern().getNode();
            cell=cell.getParentCell();
         }
         
         // no cell in the parent chain has a node: fall back to the selected node
         if (owner==null) owner=explorer.controller.getBrowserState().selectedNode;
         
      } else {
         //means that this is a layer
      }
      return owner;
   }
   
}
