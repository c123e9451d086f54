/*
 * Counter that groups class nodes by package, taken as the part of the qualified path before its
 * last dot, and uses "(default)" for classes with no package.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.AbstractCounter;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.util.tree.TreeItem;

public class LeafPackageView extends AbstractCounter {

	public String getTypeName() {
		return "package";
	}

	public String getLabel() {
		return "Package";
	}

	public String getBaseLabel() {
		return "Leaf package";
	}

	public String getSeparator() {
		return ".";
	}

	public NodeFilter getScope() {
		return NodeKinds.getInstance().noEntities;
	}
	
	protected String getItemGroup(TreeItem type) {
		// With parents included, "com.acme.Foo" gives "com.acme", while "Foo" gives null and so
		// "(default)".
		String path = ((ClassNode)type).getPathString(true); 
		String packageName = getParentPackage(path);
		return (packageName == null ? "(default)" : packageName);
	}
	
	public String getParentPackage(String className) {
		// Same cut as HierarchyView.nameOf: "a.b.C" yields "a.b", and no dot yields null.
		int i = className.lastIndexOf('.');
		return i == -1 ? null : className.substring(0, i);
	}
	
}
