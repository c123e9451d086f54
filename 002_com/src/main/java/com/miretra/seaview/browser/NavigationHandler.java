/*
 * Declares operations on GraphRequest events: combining two requests into one, checks paired with
 * handle and navigate, rebuilding a request for a model from a proxy, and supplying that proxy.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HierarchyModel;

public interface NavigationHandler {
   GraphRequest merge(GraphRequest first, GraphRequest second);

   GraphRequest intersect(GraphRequest first, GraphRequest second);

   GraphRequest createEventFor(HierarchyModel model, NavigationEventProxy proxy);

   boolean accepts(GraphRequest event);

   void handle(GraphRequest event);

   boolean canNavigate(GraphRequest event);

   void navigate(GraphRequest event);

   NavigationEventProxy getEventProxy();
}
