/*
 * Hierarchy node for a field or method, reading its formatted name, owner class and parameters
 * from the graph2 MemberNode held by its graph node. It has no children, sorts fields at 30 and
 * methods at 40, weighs one plus the parameter count for a method and one for a field unless state
 * flag 0 is set, and accepts moves only onto class or extension nodes.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.graph2.FieldNode;
import com.miretra.lang.java.graph2.MethodNode;

/**
 * Java member type ModelNode.
 */
public class MemberNode extends LangNodeKind {
    public MemberNode(Node graphElement) {
        super(graphElement);
    }

    public com.miretra.lang.java.graph2.MemberNode getXbMember() {
        return (com.miretra.lang.java.graph2.MemberNode) getXbElement();
    }


    @Override
    public String computeName(boolean bParens) {
        // The first format argument is false here and true in getLabel; that is the only
        // difference between name and label.
        return getXbMember().member.format(false, bParens);
    }

    @Override
    public String getLabel(boolean bParens) {

        return getXbMember().member.format(true, bParens);
    }

    /** The qualified label is already the whole path, as a class node's qualified name is. */
    @Override
    public String getPathName(boolean bParens) {
        return isFullyAttached() ? getLabel(bParens) : super.getPathName(bParens);
    }


    public boolean isConstructor() {
        // Constructors are recognised by the JVM method name <init>.
        return "<init>".equals(getXbMember().member.getName());
    }


    @Override
    public boolean canHaveChildren() {
        return false;
    }

    public boolean isMemberNode() {
        return true;
    }

    public boolean isField() {
        return getXbMember() instanceof FieldNode;
    }

    public boolean isMethod() {
        return getXbMember() instanceof MethodNode;
    }

    public boolean isTopLevelNode() {
        // False for every field and method; true only for a member of neither kind.
        return !isMethod() && !isField();
    }

    @Override
    public int getIndex() {
        // Anything that isn't a field, including a member of neither kind, sorts and is typed as a
        // method.
        return isField() ? 30 : 40;
    }

    @Override
    public String getTypeName() {
        return isField() ? "field" : "method";
    }


    @Override
    public ClassKey getClassKey() {
        return getXbMember().getOwnerClass();
    }

    @Override
    public int getOwnWeight() {
        // Example: a method taking (int, String) weighs 3, a field 1, and a member with state flag
        // 0 set weighs 0.
        if (!getStateFlag(0)) {
            int i = 1;
            if (isMethod()) {
                MethodNode m = (MethodNode) getXbMember();
                if (m.getDescriptor().getParamTypes().length > 0) {
                    i += m.getDescriptor().getParamTypes().length;
                }
            }
            return i;
        } else {
            return 0;
        }
    }

    @Override
    protected String validateTarget(HiNode target) {
        // Null accepts the target; any other target gets this message.
        return (target instanceof ClassNodeKind || target instanceof ExtensionNode) ? null
                : "You can only move members to class nodes.";
    }

    public String getPackageName() {
        return getClassKey().getPackageName() == null ? null : getClassKey().getPackageName().replace('/', '.');
    }

    @Override
    public String getDisplayName() {
        return getName(true);
    }
}
