/*
 * On a click count above one, invokes action 32 from the notables windowlet's actions for its
 * selected node, passing a graph request for that node.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.action.HandledAction;

class CodemapNotablesDoubleClickHandler extends MouseAdapter {
   
   final CodemapNotablesWindowlet notablesWindowlet;
      
   CodemapNotablesDoubleClickHandler(CodemapNotablesWindowlet notablesWindowlet) { 
      this.notablesWindowlet=notablesWindowlet;
   }
   
   @Override
   public void mouseClicked(MouseEvent e) {
      if (e.getClickCount()>1) {
         HiNode node=notablesWindowlet.getSelectedNode();
         // A missing selected node, or an action that is absent or disabled, turns the click into
         // a no-op.
         if (node==null) return;
         HandledAction preview=notablesWindowlet.getActions().getAction(
               32,
               node,
               new GraphRequest(notablesWindowlet,node)
               );
         if (preview!=null && preview.isEnabled()) {
            preview.invoke();    
         }
      }
   }
   
   
}
