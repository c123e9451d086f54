/*
 * Wraps a field or method item as a leaf node in a hierarchy view, taking its labels from the
 * signature and its kind from the item's type. Its weight adds a method's size, and it refuses to
 * move under anything but a class node.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Node;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.jbase.bytecode.build.FieldItem;
import com.miretra.jbase.bytecode.build.MemberItem;
import com.miretra.jbase.bytecode.build.MethodItem;

public class MemberNode extends BytecodeNode {

	public MemberNode(Node graphNode) {
		super(graphNode);
	}

	public MemberItem getMemberNode() {return (MemberItem)getBytecodeItem();}
	
	public String getShortLabel(boolean parents) {
		// The first flag picks the short form here and the full form in the default label; the
		// second passes on whether parents are included.
		return getMemberNode().signature.format(true, parents);
	}
	
	public String getDefaultLabel(boolean parents) {
		return getMemberNode().signature.format(false, parents);
	}
	
	public boolean isConstructor() {
		// The JVM names every constructor "<init>" and the static initializer "<clinit>".
		return "<init>".equals(getMemberNode().signature.getName());
	}
	
	public boolean isClassInitializer() {
		return "<clinit>".equals(getMemberNode().signature.getName());
	}
	
	public boolean canHaveChildren() {return false;}

	public boolean isField() {
		return getMemberNode() instanceof FieldItem;
	}

	public boolean isMethod() {
		return getMemberNode() instanceof MethodItem;
	}

	public int getKind() {
		// Any member that is not a field counts as a method.
		return isField() ? ViewTypeRegistry.FIELD_KIND : ViewTypeRegistry.METHOD_KIND;
	}
	
	public String getTypeName() {
		return isField() ? "field" : "method";
	}

	public ClassDescriptor getDescriptor() {
		return getMemberNode().getClassDescriptor();
	}

	public int getOwnWeight() {
		int i = 1;
		if (isMethod()) {
			MethodItem method = (MethodItem)getMemberNode();
			// Non-positive sizes are ignored, so fields and sizeless methods weigh 1, and a method
			// of size 12 weighs 13.
			if (method.getSize()>0) i += method.getSize();
		}
		return i;
	}
	
	protected String describeConflict(HierarchyNode parent) {
		// A null result means the move is allowed.
		if (!(parent instanceof ClassNode)) return "You can only move members to class nodes.";
		return null;
	}

	public String getDescription() {
		return getDescriptor().getContainer().getShortName();
	}

	public String getTooltip() {
		return getLabel(true);
	}

}
