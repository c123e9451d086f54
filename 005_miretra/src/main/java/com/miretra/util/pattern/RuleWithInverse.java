package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * A replacement rule with a forward pattern and its inverse.
 */
public class RuleWithInverse extends SimplePattern {

    private final SimplePattern inverse;

    /**
     * Constructor. If the backward pattern is not the inverse of the forward
     * one, an UnassociatedVariableException is thrown.
     */
    public RuleWithInverse(String forward, String backward, char separator) throws PatternException {
        super(forward, separator);
        inverse = new SimplePattern(backward, separator);
        // The forward pattern is built first, because the inverse check runs on this instance.
        if (!isInverseOf(inverse))
            throw new UnassociatedVariableException(forward, backward);
    }
    
    public SimplePattern forward() {
        return this;
    }

    public SimplePattern backward() {
        return inverse;
    }

}
