package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * A pattern whose variables in braces are kept as tokens, so that a {@link TypedMatcher} can bind
 * the text each named variable matches.
 */
public class SimplePattern extends CompiledPattern {

    public SimplePattern(String pattern, char separator) throws PatternException {
        super(pattern, separator, false);
    }

    @Override
    protected void checkToken(Token2 token) throws PatternException {
        // Variables in braces are allowed here.
    }
}
