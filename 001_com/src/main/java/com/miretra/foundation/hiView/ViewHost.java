/*
 * Host of a view that supplies a naming strategy, attaches to a model and is notified of nodes.
 */
package com.miretra.foundation.hiView;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.NamingStrategy;

public interface ViewHost {
	public NamingStrategy getNamer();

	public void attach(HierarchyModel view);	

	public void onNode(HiNode node);
}
