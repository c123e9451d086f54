package com.miretra.util.pattern;

/**
 * Strategy for deciding which of two patterns should be preferred.
 * 
 */
public interface PatternChooser {
    
    CompiledPattern choose(CompiledPattern a, CompiledPattern b);

}
