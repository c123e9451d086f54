package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * Thrown if pattern matching fails because there is a wild token in the output
 * pattern that could not be linked to any token in the input pattern.
 * 
 */
public class UnmappedWildException extends PatternException {

    /**
     * The input pattern
     */
    public final String wildToken;

    /**
     * The output pattern
     */
    public final String outputPattern;

    public UnmappedWildException(String wildToken, String pattern) {
        // The wild token string is passed on as the error source.
        super("Unable to associate all the wild tokens in the output pattern with tokens in the input pattern", wildToken);
        this.wildToken = wildToken;
        this.outputPattern = pattern;
    }

}
