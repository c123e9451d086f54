package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.scope.ExtensionNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.graph2.FieldElement;
import com.miretra.lang.java.graph2.MemberElement;
import com.miretra.lang.java.graph2.MethodElement;

/**
 * Java member type ModelNode.
 */
public class MemberNode extends LangNodeKind {
    public MemberNode(GraphElement graphElement) {
        super(graphElement);
    }

    public MemberElement getXbMember() {
        return (MemberElement) getXbElement();
    }


    @Override
    public String getShortName(boolean bParens) {
        return getXbMember().info.getDisplayName(true, bParens);
    }

    @Override
    public String getFullName(boolean bParens) {

        return getXbMember().info.getDisplayName(false, bParens);
    }


    public boolean isConstructor() {
        // Constructors are recognised by the bytecode name "<init>".
        return "<init>".equals(getXbMember().info.getName());
    }


    @Override
    public boolean isContainer() {
        return false;
    }

    @Override
    public boolean isMemberNode() {
        return true;
    }

    @Override
    public boolean isField() {
        return getXbMember() instanceof FieldElement;
    }

    @Override
    public boolean isMethod() {
        return getXbMember() instanceof MethodElement;
    }

    @Override
    public boolean isTopLevelNode() {
        // A member is top-level only when it is neither a method nor a field.
        return !isMethod() && !isField();
    }

    @Override
    public int getTypeOrder() {
        // Order values match the depth levels for field (30) and method (40) in NodeTypes.
        return isField() ? 30 : 40;
    }

    @Override
    public String getKindName() {
        return isField() ? "field" : "method";
    }


    @Override
    public ClassKey getClassKey() {
        return getXbMember().getClassKey();
    }

    @Override
    public int getSize() {
        // Size is 1 plus one per argument for methods. Fields count as 1. While state flag 0 is
        // set the size is 0.
        if (!getStateFlag(0)) {
            int i = 1;
            if (isMethod()) {
                MethodElement m = (MethodElement) getXbMember();
                if (m.getArgCount() > 0) {
                    i += m.getArgCount();
                }
            }
            return i;
        } else {
            return 0;
        }
    }

    @Override
    protected String checkMoveTarget(HiNode target) {
        // Returns null to allow the move. Any other result is the message explaining why it is
        // refused.
        return (target instanceof ClassNodeKind || target instanceof ExtensionNode) ? null
                : "You can only move members to class nodes.";
    }

    @Override
    public String getPackageName() {
        return getClassKey().getPackageKey().getQualifiedName();
    }

    @Override
    public String getDisplayName() {
        return getName(true);
    }
}
