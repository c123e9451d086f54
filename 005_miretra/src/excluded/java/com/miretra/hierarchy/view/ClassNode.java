/*
 * View item for a class that takes all its data from the class info held in its graph node. It
 * adds rules for naming, weight and nesting, and it treats a class as nested when its parent item
 * is itself a class item.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.graph.Node;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.depgraph.JavaBaseBuilder;

public class ClassNode extends ArtifactNode {    
    
    public ClassNode (Node classNode) {
        super (classNode);
    }
    
    public com.miretra.lang.java.depgraph.ClassNode getClassInfo() {
        return (com.miretra.lang.java.depgraph.ClassNode)getModelItem();
    }
    
    @Override
    public ClassName getTypeName2() {
        return getClassInfo().getTypeRef();
    }

    @Override
    public String getTooltip (boolean WPQN) {
        return getClassInfo().getTypeRef().getDottedName();
    }

    @Override
    public String describe (boolean WPQN) {
        
        String name = super.getSimpleName (WPQN, '.');
        
        // nothing returned from super class. Use the simple type name
        if (name != null) { return name; }
        
        return getClassInfo().getTypeRef().getSimpleName();
    }
        
    @Override
    public boolean acceptsChildren() { return true;}

    @Override
    public int getBaseWeight() { return 20; }
    
    // 512: interface access flag
    public boolean isInterface() { return getClassInfo().hasAccessFlag(512); }
    
    // 1024: abstract access flag
    public boolean isAbstract() { return getClassInfo().hasAccessFlag(1024); }

    /* A class that is nested in another class node is separated
     * from it by '$'.
     *
     * @return the character that separates components of the name. 
     */
    @Override
    protected char getSeparator() {
        // A class item under another class item joins its name with '$', so an inner class placed
        // beneath its outer class reads as Outer$Inner; under any other parent the inherited
        // separator is kept.
        return isTopLevel() ? super.getSeparator() : '$';
    }
    
    public boolean isTopLevel() {
        return !(getParent2() instanceof ClassNode);
    }
    
    @Override
    public String getType() { return "class"; }
    
    @Override
    public int getOwnWeight() {

        if (hasStateFlag (0)) { return 0; }

        // Weight starts at 1. A non-lazy builder adds the inner and member flag counts, so counts
        // of 2 and 3 give 6; a lazy builder leaves the weight at 1.
        int weight = 1;
        
        if (!((JavaBaseBuilder)getView().model.builder).isLazy()) {
            weight += getClassInfo().getInnerFlags() + getClassInfo().getMemberFlags();
        } 
        
        return weight;
    }
   
    @Override
    public String getIconName() { 
        // The icon is named after the outermost enclosing class, so nested classes share their
        // outer class's icon.
        return getTypeName2().getOutermostClass().getDottedName();
    }
}
