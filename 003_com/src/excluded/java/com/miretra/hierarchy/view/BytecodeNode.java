/*
 * Base for view nodes backed by a graph node whose value is a bytecode item; subclasses narrow
 * that item to their own type and supply its class descriptor.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.filter.GraphBackedNode;
import com.miretra.foundation.graph.Node;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.jbase.bytecode.build.BytecodeItem;

public abstract class BytecodeNode extends GraphBackedNode {
	
	public BytecodeNode(Node graphNode) {
		super(graphNode);
	}

	public final BytecodeItem getBytecodeItem() {
		return (BytecodeItem)graphNode.value;
	}
	
	public abstract ClassDescriptor getDescriptor();
}
