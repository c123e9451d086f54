package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.GraphElement;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.graph2.ClassElement;
import com.miretra.lang.java.graph2.ClassInfo;

import java.lang.reflect.Modifier;

/**
 * Tree node for a class element. Nested classes are joined to their parent with '$'.
 */
public class ClassNodeKind extends LangNodeKind {
    public ClassNodeKind(GraphElement graphElement) {
        super(graphElement);
    }

    public ClassElement getElement() {
        return (ClassElement) getXbElement();
    }


    @Override
    public ClassKey getClassKey() {
        return getElement().getClassKey();

    }

    @Override
    public String getShortName(boolean bParens) {
        // The short name returns the qualified name, not the simple name.
        return getElement().getClassKey().getQualifiedName();
    }


    @Override
    public String getFullName(boolean bParens) {
        String a = super.getPath(bParens, '.');
        // Falls back to the simple name when no path can be built.
        return a != null ? a : getElement().getClassKey().getSimpleName();
    }

    @Override
    public boolean isContainer() {
        return true;
    }


    @Override
    public int getTypeOrder() {
        return 20;
    }


    public boolean isInterface() {
        return getElement().hasFlag(Modifier.INTERFACE);
    }


    public boolean isAbstract() {
        return getElement().hasFlag(Modifier.ABSTRACT);
    }


    @Override
    protected char getSeparatorChar() {
        // Only classes whose parent is a class use '$'. Top-level classes keep the inherited
        // separator.
        return isTopLevel() ? super.getSeparatorChar() : '$';
    }


    public boolean isTopLevel() {
        return !(getParent2() instanceof ClassNodeKind);
    }

    @Override
    public boolean isTopLevelNode() {

        return isTopLevel();
    }


    @Override
    public String getKindName() {
        return "class";
    }

    @Override
    public int getSize() {

        // While state flag 0 is set the size is 0. Otherwise it is 1, plus the field and method
        // counts when the view's class is not nested.
        if (!getStateFlag(0)) {
            int size = 1;
            // Tests the view's root element, not this node's own element.
            if (!((ClassInfo) getView().viewNode.element).isNested()) {
                size += getElement().getFieldCount() + getElement().getMethodCount();
            }
            return size;
        } else {
            return 0;
        }
    }

    @Override
    public String getPackageName() {
        return getClassKey().getPackageKey().getQualifiedName();
    }
}
