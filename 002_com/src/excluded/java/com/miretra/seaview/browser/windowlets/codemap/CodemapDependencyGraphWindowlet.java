/*
 * Shows a composition graph of the child items under the node shared by the codemap viewer's
 * current selection. It uses a 500 by 300 preferred extent and has no extra controls or custom
 * panel. Subjects are taken only while the inherited isAcceptingSubject allows it. The title names
 * the current subject unless that subject is null or the null graph provider.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.NullGraphProvider;
import com.miretra.seaview.browser.windowlets.composition.graphwindowlet.CompositionGraphWindowlet;

import javax.swing.JFrame;

import org.jdom.Element;

class CodemapDependencyGraphWindowlet extends CompositionGraphWindowlet {
   final CodemapDiagramViewerWindowlet viewer;
   
   public CodemapDependencyGraphWindowlet(CodemapDiagramViewerWindowlet viewer,RegionalController host,Element node) {
      super(host,node);
      this.viewer=viewer;
      super.diagramWindowlet.setPreferredExtent(true,500);
      super.diagramWindowlet.setPreferredExtent(false,300);
   }
   
   @Override
   protected boolean hasExtraControls() {
      return false;
   }   

   @Override
   public void setSubject(GraphRequest subject) {
      if (this.isAcceptingSubject()) {
         super.setSubject(subject);
      }
   }

   @Override
   public void attachToFrame(JFrame frame) {
      // Before attaching, the subject is cleared with a null-node request. After attaching, it is
      // set from the common node of the viewer's selection. Both calls go through setSubject, so
      // the acceptance check applies to each.
      setSubject(new GraphRequest(this,null));
      super.attachToFrame(frame);
      setSubject(new GraphRequest(this,viewer.findCommonNode(viewer.toLayeringItems(viewer.diagram.getSelection()))));
   }

   @Override
   public String getBaseTitle() {
      return "Dependency graph";
   }
   
   @Override
   public String getTitle() {
      // Example: with subject X the title reads "Dependency graph for child items of X", using X's
      // string form.
      if (currentSubject==null || currentSubject==NullGraphProvider.getInstance()) return getBaseTitle();
      return getBaseTitle()+" for child items of "+currentSubject;
   }

   @Override
   public void onNodeChanged(HiNode node) {}
   
   @Override
   protected String getEmptyMessage() { return "Nothing to display for this selection ..."; }
   
   @Override
   protected String getDefaultTitle() { return "Selected item contains no child items ..."; }

   @Override
   protected boolean usesCustomPanel() {
      return false;
   }
   
}
