/*
 * Presents a graph class as a hierarchy node, reading its key, flags and member count from the
 * ClassNode2 held by its graph node. Names come from the owner class key in dotted form, and a
 * class whose parent is itself a ClassNodeKind joins with '$'. Its weight is one plus the member
 * count for a non-nested class and one for a nested class, or zero when state flag 0 is set.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.Node;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.graph2.ClassNode2;

import java.lang.reflect.Modifier;

public class ClassNodeKind extends LangNodeKind {
    public ClassNodeKind(Node graphElement) {
        super(graphElement);
    }

    public ClassNode2 getXbClass() {
        // Throws ClassCastException if the graph node holds another kind of BindingNode.
        return (ClassNode2) getXbElement();
    }


    @Override
    public ClassKey getClassKey() {
        return getXbClass().getOwnerClass();

    }

    @Override
    public String computeName(boolean bParens) {
        // bParens has no effect on a class name.
        return getXbClass().getOwnerClass().getDottedName();
    }


    /** The qualified name is already the whole path (PackageKind reads the package from it). */
    @Override
    public String getPathName(boolean bParens) {
        // Once fully attached the dotted name is returned as is, instead of being composed from
        // the parents.
        return isFullyAttached() ? computeName(bParens) : super.getPathName(bParens);
    }

    @Override
    public String getLabel(boolean bParens) {
        // A renamed class reads its new name; lookups keep the qualified path name.
        String a = name != null ? name : getPathName(bParens);
        // Example: with no rename and a null path name the label falls back to the key's
        // getSimpleName.
        return a != null ? a : getXbClass().getOwnerClass().getSimpleName();
    }

    @Override
    public boolean canHaveChildren() {
        return true;
    }


    @Override
    public int getIndex() {
        // Sort rank 20, the same depth NodeTypes gives the class scope; fields use 30, methods 40
        // and jars 5.
        return 20;
    }


    public boolean isInterface() {
        // Flag bits follow java.lang.reflect.Modifier.
        return getXbClass().hasFlag(Modifier.INTERFACE);
    }


    public boolean isAbstract() {
        return getXbClass().hasFlag(Modifier.ABSTRACT);
    }


    @Override
    protected char getSeparator() {
        // Example: a class under another class joins as Outer$Inner, while a top-level class uses
        // the inherited separator.
        return isTopLevel() ? super.getSeparator() : '$';
    }


    public boolean isTopLevel() {
        return !(getParent2() instanceof ClassNodeKind);
    }

    public boolean isTopLevelNode() {

        return isTopLevel();
    }


    @Override
    public String getTypeName() {
        return "class";
    }

    @Override
    public int getOwnWeight() {

        // Example: a top-level class with 7 members weighs 8, a nested class 1, and any class with
        // state flag 0 set weighs 0.
        if (!getStateFlag(0)) {
            int size = 1;
            // Tests this class's own key: the hierarchy model holds no separate view element.
            if (!getXbClass().getOwnerClass().isNested()) {
                size += getXbClass().getMemberCount();
            }
            return size;
        } else {
            return 0;
        }
    }

    public String getPackageName() {
        // Null for a class without a package; otherwise slashes become dots, so a/b becomes a.b.
        return getClassKey().getPackageName() == null ? null : getClassKey().getPackageName().replace('/', '.');
    }
}
