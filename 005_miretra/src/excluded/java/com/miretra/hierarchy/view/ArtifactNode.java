/*
 * Base for view items that wrap a dependency-graph node: getModelItem casts the wrapped node's
 * content to DependencyNode, and each subclass supplies its own type name.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.views.ModelNode;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.depgraph.DependencyNode;

public abstract class ArtifactNode extends ModelNode {
    
    public ArtifactNode (Node classNode) {
        super (classNode);
    }
    
    public final DependencyNode getModelItem() {
        return (DependencyNode)element.content;
    }
    
    /** 
     * Return the type name for this node.
     */
    public abstract ClassName getTypeName2();
}
