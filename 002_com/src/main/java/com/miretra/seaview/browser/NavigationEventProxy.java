/*
 * Turns each node of a GraphRequest into a resolver when built, and resolves those back into nodes
 * of whatever model createEvent receives. The supplemental value, the cascading flag and the
 * source are not carried over.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeViewFactory;

/**
 * Keeps a resolver for each node of a request, so that an equivalent request can be
 * rebuilt against another hierarchy model.
 */
public class NavigationEventProxy {
   private final NodeViewFactory primary;
   private final NodeViewFactory secondary;

   public NavigationEventProxy(GraphRequest e) {
      // A missing node stays null here, and createEvent then leaves the same slot null.
      this.primary = e.getPrimary() != null ? e.getPrimary().createResolver() : null;
      this.secondary = e.getSecondary() != null ? e.getSecondary().createResolver() : null;
   }

   public GraphRequest createEvent(HierarchyModel model) {
      HiNode primaryNode = this.primary == null ? null : this.primary.getNodeFor(model);
      HiNode secondaryNode = this.secondary == null ? null : this.secondary.getNodeFor(model);
      // The proxy becomes the event source, the supplemental value is null, and cascading takes
      // its default of true.
      return new GraphRequest(this, primaryNode, secondaryNode, null);
   }

   @Override
   public String toString() {
      StringBuffer sb = new StringBuffer("NavigationEventProxy: ");
      sb.append("primary=").append(this.primary).append(" ");
      sb.append("secondary=").append(this.secondary).append(" ");
      return sb.toString();
   }
}
