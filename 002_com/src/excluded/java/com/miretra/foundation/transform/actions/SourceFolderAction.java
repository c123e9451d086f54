/*
 * Path-list action that removes a source-root segment from each name before looking the name up as
 * a node in the set summary's model.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;

public class SourceFolderAction extends PathListAction {
	public SourceFolderAction(SetSummary context,
			TransformMapping mapping, String[] names, boolean base,
			boolean createParents, String[] filters) {
		super(context, mapping, names, base, createParents, filters);
	}

	@Override
	protected HiNode resolveNode(String name) {
		// Drop the source root folder from the path before looking up the node
		if (name.contains("src/main/java")) {
			// Every occurrence is removed, so "src/main/java/a/b" becomes "/a/b"; the longer form
			// is checked first so the name is not cut to "/main/java/a/b".
			name = name.replace("src/main/java","");
		} else if (name.contains("src")) {
			name = name.replace("src","");
		}
		return this.context.getModel().findNode(name, false);
	}
}
