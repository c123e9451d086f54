package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * An input pattern, compiled to its tokens so that a {@link Matcher} can test text against it.
 * Variable markers '{' and '}' are not accepted.
 */
public class CompiledPattern extends Pattern {

    public CompiledPattern(String pattern, char separator, boolean allowNegation) throws PatternException {
        super(pattern, separator, allowNegation);
    }

    /**
     * A pattern that may not be negated.
     */
    public CompiledPattern(String pattern, char separator) throws PatternException {
        this(pattern, separator, false);
    }

    @Override
    protected void checkToken(Token2 token) throws PatternException {
        // The exception carries the whole pattern text.
        if (token.isNumbered())
            throw new PatternException("Cannot use variable markers '{' and '}' in input rules", String.valueOf(chars));
    }

    /**
     * Returns true if the given text matches this pattern. The result is inverted when the
     * pattern is negated.
     */
    public boolean matches(CharSequence s) {
        boolean matches = new Matcher(this, s).matches();
        // Negation is applied after matching, so a negated pattern is true for every text the
        // plain one rejects.
        return negated ? !matches : matches;
    }
}
