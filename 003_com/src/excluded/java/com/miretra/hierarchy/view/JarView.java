/*
 * Counter that groups class nodes by the archive they were loaded from and is scoped to jar-kind
 * nodes. Group paths use '/' whatever the platform's separator.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.AbstractCounter;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.util.tree.TreeItem;

import java.io.File;

public class JarView extends AbstractCounter {
	
	public String getTypeName() {
		return "jar";
	}
	
	public String getLabel() {
		return getBaseLabel();
	}

	public String getBaseLabel() {
		return "Jar";
	}

	public String getSeparator() {
		return "/";
	}

	public NodeFilter getScope() {
		return NodeKinds.getInstance().jarKind;
	}

	protected String getItemGroup(TreeItem type) {
		try {
			// Any exception along this chain, for example a class with no location, yields a null
			// group; a path "lib\x.jar" on a '\' platform becomes "lib/x.jar".
			return ((ClassNode)type).getClassItem().getLocation().getArchive().toString().replace(File.separatorChar, '/');
		} catch (Exception e) {
			return null;
		}
	}
	
	protected String getNodeGroup(HierarchyNode node) {
		return node.getPathString(false).replace(File.separatorChar, '/');
	}

}
