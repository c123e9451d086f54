package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.classfile.descriptor.MethodDescriptor;

/**
 * A node for a member described by a MethodDescriptor.
 *
 */
public class TypeDependencyNode extends AbstractDependencyNode {

    /**
     * Constructor. The owner is the class declaring the member.
     */
    public TypeDependencyNode(ClassName owner, String name, MethodDescriptor desc) {

        // The node is identified by the owner, the member name and the descriptor together.
        super(new MemberRef(owner, name, desc));

    }

    /**
     * Implement name
     */
    @Override
    public String getDisplayName() {
        return getDescriptor().describe();
    }

    public MethodDescriptor getDescriptor() {
        return (MethodDescriptor) this.graphNode.getDescriptor();
    }

    /**
     * Nothing in this class changes these counters, so they stay 0 unless package code sets them.
     */
    int falseCount = 0;
    int trueCount = 0;

    int totalCount = 0;

    /** Get the met/notmet count */
    public int getCount(boolean met) {
        return (met ? trueCount : falseCount);
    }

    /** Get the total checked */
    public int getTotalCount() {
        return this.totalCount;
    }

}
