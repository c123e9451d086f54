/*
 * A collection that also exposes one HierarchyNode through getSelection and can apply itself to a
 * ProjectBrowserListener.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.filter.HierarchyNode;

import java.util.Collection;

public interface SourceSelection extends Collection {
	  public boolean isEmpty();
	  public HierarchyNode getSelection();
	  public boolean hasSelection();
	  public void select(ProjectBrowserListener context);
}
