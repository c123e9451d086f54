package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * Manages an output pattern which rewrites text matching an input pattern.
 * Numbered variables such as {1} refer to the wild tokens of the input
 * pattern, other wild tokens are paired with unpaired input tokens of the same
 * type, and named variables such as {name} are supplied by sub-classes.
 */
public class OutputPattern extends Pattern {

    private final CompiledPattern  matcher;

    public OutputPattern(String input, String output, char separator) throws PatternException {
        // Negation is not allowed in an output pattern. The input pattern compiles after super, so
        // checkToken cannot use matcher.
        super(output, separator, false);
        this.matcher = new CompiledPattern(input, separator, false);
        if (!checkVariables())
            throw new UnmappedWildException(input, output);
    }

    /**
     * Pairs the numbered variables and wild tokens in the replace pattern with
     * tokens in the matcher. Where this fails, the method returns false.
     */
    private boolean checkVariables() {
        Token2 t = firstToken;
        // Numbered variables are paired first, so that the automatic pairing of wild tokens cannot
        // take their explicit targets.
        while (t != null) {
            if (t.type == TYPE_NUMBERED_VAR && !linkNumbered(t))
                return false;
            t = t.next;
        }
        t = firstToken;
        while (t != null) {
            if (t.isWild() && !linkNamed(t))
                return false;
            t = t.next;
        }
        return true;
    }

    /**
     * Pairs this numbered token with the wild token of the matcher it refers to
     */
    private boolean linkNumbered(Token2 t) {
        // {1} refers to the first wild token. {0} or a number past the count gives null and fails
        // the pairing.
        Token2 pair = matcher.tokenAt(t.numberValue() - 1);
        // Each input token pairs at most once, so two references to the same number cause a
        // failure.
        if (pair != null && pair.pair == null) {
            pair.pair = t;
            t.pair = pair;
            return true;
        }
        return false;
    }

    /**
     * Pairs this wild token with the first unpaired token of the same type in
     * the matcher
     */
    private boolean linkNamed(Token2 t) {
        Token2 p = matcher.firstToken;
        while (p != null) {
            // Pairs by exact type in input order: a T1 pairs only with a T1.
            if (p.pair == null && p.type == t.type) {
                p.pair = t;
                t.pair = p;
                return true;
            }
            p = p.next;
        }
        return false;
    }

    /**
     * Returns the compiled Pattern instance used to calculate the pairs for the
     * replacement tokens
     */
    public final CompiledPattern getMatcher() {
        return matcher;
    }

    protected final void checkToken(Token2 t) throws PatternException {

        if (t.type == TYPE_NAMED_VAR && !acceptNamedVariable(t.variableName()))
            throw new PatternException("Unknown variable '" + t.variableName() + "'", String.valueOf(chars));

    }

    /**
     * Override to consider the specified named variables valid. There are none
     * supported by default.
     */
    protected boolean acceptNamedVariable(String variable) {
        return false;
    }

    /**
     * Override to return the value for the specified named variable and for the
     * specified binding.
     */
    protected String namedVariableValue(String variable, Object binding) {
        throw new UnsupportedOperationException("He who overrides acceptNamedVariable() should also override this!");
    }

    /**
     * Replaces the input string according to this output pattern's rules. If
     * the input causes no match, the input is returned unchanged.
     *
     * @param input A string that should match the input pattern
     * @return The string that results after the replace
     */
    public final CharSequence replace(CharSequence input) {
        return replace(input,null);
    }
    

    public final CharSequence replace(CharSequence input,Object binding) 
    {
        Matcher m = new Matcher(matcher, input);
        // Without a match, the input is returned unchanged, as the same object.
        if (m.match != null) {
            StringBuffer buff = new StringBuffer();
            Token2 next = firstToken;
            while (next != null) {
                if (next.type == TYPE_NAMED_VAR) {
                    buff.append(namedVariableValue(next.variableName(),binding));
                } else {
                    // Unpaired output tokens, such as literals and separators, are copied
                    // verbatim.
                    if (next.pair == null)
                        buff.append(next);
                    else {
                        Matcher.Segment segment = m.segmentFor(next.pair);
                        if (segment != null)
                            buff.append(segment.text());
                        else
                            buff.append("???");
                    }
                }
                next = next.next;
            }

            return buff.toString();

        }

        return input;
    }

}
