package com.miretra.lang.java.graph2;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.FieldDescriptor;
import com.miretra.lang.java.MemberRef;

/**
 * Field nodes represent field members.
 * 
 */
public class FieldNode extends MemberNode {

	/**
	 *  Constructor     
	 */
	public FieldNode(ClassKey owner, String name, FieldDescriptor desc) {
		super(new MemberRef(owner, name, desc));
	}
		  
	/**
	 * Returns type info for this field's descriptor.
	 */
	public FieldDescriptor getDescriptor() {
		// The cast holds because the constructor always builds the member reference from a
		// FieldDescriptor.
		return (FieldDescriptor)member.getType();
	}

}
