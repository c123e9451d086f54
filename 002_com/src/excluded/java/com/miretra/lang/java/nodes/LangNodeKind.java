package com.miretra.lang.java.nodes;

import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.java.ModifierFormatter;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.graph2.LangElement;

import java.lang.reflect.Modifier;

public abstract class LangNodeKind extends ModelNode {
    public LangNodeKind(GraphElement graphElement) {
        super(graphElement);
    }


    @Override
    public boolean isFlagged() {
        // Flagged exactly when the base element is transient.
        XBaseElement el = getXbElement().getBase();
        return el.isTransient();
    }

    @Override
    public final String getModifierText() {
        XBaseElement el = getXbElement().getBase();

        // When isStateOne() is set, " _public" is always shown, whatever the access flags say.
        String result = ModifierFormatter.format(el.getFlags()).trim();
        if (el.isStateOne()) {
            result += " _public";

        } else {

            if (el.hasFlag(Modifier.PUBLIC)) result += " _public";
            else if (el.hasFlag(Modifier.PROTECTED)) result += " _protected";
            else if (el.hasFlag(Modifier.PRIVATE)) result += " _private";
            else result += " _default";
        }

        result = result.trim();

        // An empty result becomes null, so callers can tell there is no modifier text.
        return result.length() == 0 ? null : result;
    }


    public abstract ClassKey getClassKey();

    public final LangElement getXbElement() {
        return ((LangElement) graphElement.element);
    }
}
