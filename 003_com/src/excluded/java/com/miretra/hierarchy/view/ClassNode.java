/*
 * Wraps a class item as a tree node in a hierarchy view and supplies its labels, kind and
 * interface and abstract checks. Its weight also counts its fields and methods unless the builder
 * runs in lazy mode.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.graph.Node;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.jbase.bytecode.build.ClassItem;
import com.miretra.jbase.build.JBaseBuilder;

public class ClassNode extends BytecodeNode {

	public ClassNode(Node graphNode) {
		super(graphNode);
	}

	public ClassItem getClassItem() {return (ClassItem)getBytecodeItem();}
	
	public ClassDescriptor getDescriptor() {return getClassItem().getClassDescriptor();}
	
	public String getShortLabel(boolean parents) {
		return getClassItem().getClassDescriptor().getShortName();
	}
	
	public String getDefaultLabel(boolean parents) {
		// Uses the parent-relative name with '.' as the separator when the base class gives one,
		// and otherwise falls back to the fully qualified name.
		String simpleName = super.getSimpleName(parents, '.');
		return simpleName != null ? simpleName : getClassItem().getClassDescriptor().getQualifiedName();
	}

	public boolean canHaveChildren() {return true;}

	public int getKind() {return ViewTypeRegistry.CLASS_KIND;}

	// ACC_INTERFACE
	public boolean isInterface() {
		return getClassItem().hasAccessFlag(512);
	}

	// ACC_ABSTRACT
	public boolean isAbstract() {
		return getClassItem().hasAccessFlag(1024);
	}

	public boolean isTopLevel() {
		// A class placed under another class node is nested in this view; a class under a package,
		// a jar or the root counts as top level.
		return !(getParent2() instanceof ClassNode);
	}
	
	public String getTypeName() {
		return "class";
	}

	public int getOwnWeight() {
		int i = 1;
		// In lazy mode member counts are not used, so the weight stays at 1; an eager class with 3
		// fields and 4 methods weighs 8.
		if (!((JBaseBuilder)getTree().model.options).isLazy()) {
			i += getClassItem().getFieldCount()+getClassItem().getMethodCount();
		}		
		return i;
	}

	public String getDescription() {
		return getDescriptor().getContainer().getShortName();
	}

}
