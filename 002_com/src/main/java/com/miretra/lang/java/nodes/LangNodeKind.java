/*
 * Base for Java class and member hierarchy nodes, reaching the BindingNode held by the graph node.
 * getLabelText builds a text of modifier words followed by one visibility tag, and an element in
 * state one is tagged _public whatever its flags. Subclasses supply the class key.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.java.ModifierFormatter;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.graph2.BindingNode;

import java.lang.reflect.Modifier;

public abstract class LangNodeKind extends ModelNode {
    public LangNodeKind(Node graphElement) {
        super(graphElement);
    }


    @Override
    public boolean isSpecial() {
        XBaseElement el = getXbElement().getSelf();
        return el.isTransient();
    }

    @Override
    public final String getLabelText() {
        XBaseElement el = getXbElement().getSelf();

        String result = ModifierFormatter.describeModifiers(el.getFlags()).trim();
        if (el.isStateOne()) {
            result += " _public";

        } else {

            // Public is checked before protected and private; with none of them the tag is
            // _default.
            if (el.hasFlag(Modifier.PUBLIC)) result += " _public";
            else if (el.hasFlag(Modifier.PROTECTED)) result += " _protected";
            else if (el.hasFlag(Modifier.PRIVATE)) result += " _private";
            else result += " _default";
        }

        result = result.trim();

        return result.length() == 0 ? null : result;
    }


    public abstract ClassKey getClassKey();

    public final BindingNode getXbElement() {
        return ((BindingNode) graphNode.item);
    }
}
