/*
 * Graph request policy for the codemap that never merges, intersects or blocks requests. Each
 * request is dispatched through the controller's graph router. Created requests target an audit
 * subject's root or, with a selector, the node of the subject it selects.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.AuditSubject;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.AuditSubjectSelector;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.GraphRequestPolicy;

public class CodemapGraphRequestPolicy implements GraphRequestPolicy {

   private BrowserController controller;
   
   public CodemapGraphRequestPolicy(BrowserController controller) {
      this.controller=controller;
   }
   
   @Override
   public GraphRequest merge(GraphRequest oldRequest,GraphRequest newRequest) { return oldRequest; }

   @Override
   public GraphRequest intersect(GraphRequest one,GraphRequest two) { return null; }

   @Override
   public GraphRequest createRequest(AuditSubject auditSubject, AuditSubjectSelector selector) {
      
      // A selector's chosen subject replaces the root. A fresh Object becomes the request source,
      // so no two created requests share a source.
      HiNode toUse=auditSubject.getRoot();
      
      if (selector!=null) {
         AuditSubject auditSubjectToUse = selector.select(auditSubject);
         toUse=auditSubjectToUse.getNode(); 
      }
      return new GraphRequest(new Object(),toUse);
      
   }

   @Override
   public boolean isBlocked(GraphRequest request) { return false; }

   @Override
   public void onEntered(GraphRequest request) {}
      
   @Override
   public boolean hasNode(GraphRequest request) { 
      // A request has a node exactly when getNode returns non-null.
      if (request.getNode()!=null) return true;
      return false;
   }
   
   @Override
   public void dispatch(GraphRequest request) {
      controller.getGraphRouter().route(request);
   }
   
   @Override
   public AuditSubjectSelector getSelector() { return null; }

}
