package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

import java.util.HashSet;
import java.util.Set;

/**
 * A pattern whose variables in braces are kept as tokens, so that a {@link TypedMatcher} can bind
 * the text each named variable matches.
 */
public class SimplePattern extends CompiledPattern {

    public SimplePattern(String pattern, char separator) throws PatternException {
        // Never negated.
        super(pattern, separator, false);
    }

    @Override
    protected void checkToken(Token2 token) throws PatternException {
        // Variables in braces are allowed here.
    }

    /**
     * True if the other pattern names the same variables as this one, so that each named
     * variable of either can be associated with its namesake in the other.
     */
    public boolean isInverseOf(SimplePattern other) {
        // Compares sets, so the order and repeats of names do not count. Two patterns with no
        // named variables are inverses.
        return namedVariables().equals(other.namedVariables());
    }

    private Set namedVariables() {
        Set names = new HashSet();
        for (Token2 t = firstToken; t != null; t = t.next)
            if (t.type == TYPE_NAMED_VAR)
                names.add(t.variableName());
        return names;
    }
}
