package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * Thrown if the named variables of an input and an output pattern cannot all
 * be associated with each other.
 */
public class UnassociatedVariableException extends PatternException {
    
    /**
     * The input pattern
     */
    public final String inputVariable;
    
    /**
     * The output pattern 
     */
    public final String outputVariable;
    
    public UnassociatedVariableException(String inputVariable, String outputVariable) {
        // The input pattern doubles as the reported source of the error.
        super("Unable to associate all the named variables in the input and output patterns", inputVariable);
        this.inputVariable = inputVariable;
        this.outputVariable = outputVariable;
    }

}
