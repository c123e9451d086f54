/*
 * Wraps a comma separated wildcard pattern, with an optional HiNode, and turns it into
 * PatternFilter objects using the model's separator. Emptiness, text access and equality all
 * depend on the pattern alone; the node is only stored and returned.
 */
package com.miretra.foundation.layering;

import com.miretra.util.pattern.PatternBaseException;
import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * <p>
 * A scope given by a comma separated wildcard pattern and an optional hierarchy node.
 * </p>
 */
public class PatternScope implements Scope {

    private final String pattern;
    private final HiNode scope;

    public PatternScope(String pattern) {
        this(pattern, null);
    }

    public PatternScope(String pattern, HiNode scope) {
        super();
        this.pattern = pattern;
        this.scope = scope;
    }

    public ArrayList resolve(LayeringModel model) throws PatternBaseException {
        // an empty pattern resolves to no filters; otherwise each comma separated part becomes a filter
        if (this.pattern != null && this.pattern.trim().length() > 0) {
            // StringTokenizer yields no empty tokens between adjacent commas, and each token is
            // trimmed, so "a.*, b" gives filters for "a.*" and "b".
            StringTokenizer st = new StringTokenizer(this.pattern, ",");
            ArrayList scopes = new ArrayList();

            while (st.hasMoreTokens()) {
                scopes.add(new PatternFilter(st.nextToken().trim(), model.getSeparator()));
            }
            return scopes;
        }
        // A blank or null pattern gives a new empty list, matching isEmpty.
        return new ArrayList();
    }

    public boolean isEmpty() {
        return this.pattern == null || this.pattern.trim().length() == 0;
    }

    public Object getPattern() {
        return this.pattern;
    }

    public Object getScope() {
        return this.scope;
    }

    public String getPatternText() {
        return this.pattern;
    }

    public HiNode getNode() {
        return this.scope;
    }

    public String toString() {
        return (this.pattern != null ? this.pattern : "");
    }

    /**
     * Equal to a String that matches the pattern, or to any PatternScope with an equal pattern,
     * where two null patterns also match; the HiNode is never compared.
     */
    public boolean equals(Object obj) {
        if (obj instanceof String && obj.equals(this.pattern)) {
            return true;
        }
        if (obj instanceof PatternScope) {

            if (this.pattern == null) {
                if (((PatternScope) obj).getPattern() == null) {
                    return true;
                }
            } else {
                if (this.pattern.equals(((PatternScope) obj).getPattern())) {
                    return true;
                }
            }
        }
        return false;
    }
}
