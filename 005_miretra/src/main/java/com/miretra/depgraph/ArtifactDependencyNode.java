package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.classfile.descriptor.TypeDescriptor;

/** A node for a member described by a TypeDescriptor. */
public class ArtifactDependencyNode extends AbstractDependencyNode {

	/**
	 * Constructor. The owner is the class declaring the member.
	 */
	public ArtifactDependencyNode(ClassName owner, String name,
								   TypeDescriptor desc) {
		// A type-described member, e.g. a field; the identity comes from owner, name and
		// descriptor.
		super(new MemberRef(owner, name, desc));
	}

	@Override
	public String getDisplayName() {
		return getDescriptor().describe();
	}

	public TypeDescriptor getDescriptor() {
		// The cast holds because the constructor always stores a TypeDescriptor.
		return (TypeDescriptor)graphNode.getDescriptor(); 
	}


}
