/*
 * A view context that also reports whether it is expanded.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.views.ViewContext;

public interface Expandable extends ViewContext {

  public boolean isExpanded();

}
