/*
 * Keeps a navigation request as node finders so that it can be rebuilt against another view tree.
 * resolve asks each finder to create the matching node in the given view. It wraps the results in
 * a new GraphRequest whose source is this proxy and whose supplemental object is null.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeResolver;
import com.miretra.foundation.hiView.ViewTree;

public class NavigationEventProxy {

  private final NodeResolver primaryProxy;

  private final NodeResolver secondaryProxy;

  /**
   * A missing primary or secondary node leaves that finder null, so resolve always yields null for
   * that node.
   */
  public NavigationEventProxy(GraphRequest event) {
    this.primaryProxy = event.getPrimary() != null ? event.getPrimary()
        .getFinder() : null;
    this.secondaryProxy = event.getSecondary() != null ? event.getSecondary()
        .getFinder() : null;
  }

  public GraphRequest resolve(ViewTree view) {
    HiViewNode resolvedPrimary = primaryProxy == null ? null : primaryProxy
        .createNode(view);
    HiViewNode resolvedSecondary = secondaryProxy == null ? null
        : secondaryProxy.createNode(view);
    return new GraphRequest(this, resolvedPrimary, resolvedSecondary, null);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer("NavigationEventProxy: ");
    sb.append("primary=").append(primaryProxy).append(" ");
    sb.append("secondary=").append(secondaryProxy).append(" ");
    return sb.toString();
  }

}
