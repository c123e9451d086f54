/*
 * Compiles a name pattern once, from text and a separator, and reuses that matcher for matching
 * names, the wildcard flag and ranking two filters by specificity. Compilation errors reach the
 * caller as PatternBaseException from the constructor.
 */
package com.miretra.foundation.layering;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.pattern.PatternBaseException;
import com.miretra.util.pattern.CompiledPattern;
import com.miretra.util.pattern.PatternChooser;
import com.miretra.util.pattern.SpecificityComparator;

/**
 * Implements a <code>Filter</code> as a <code>Pattern</code>
 */
public class PatternFilter implements Filter {

    private final CompiledPattern matcher;
    private final boolean patterned;

    public PatternFilter(String name, char separator) throws PatternBaseException {
        matcher = new CompiledPattern(name, separator);
        // Computed once here: hasWildcard reports true when compilation produced one or more
        // tokens.
        patterned = matcher.tokenCount() > 0;
    }

    public String toString() {
        return matcher.toString();
    }

    public boolean hasWildcard() {
        return patterned;
    }

    public boolean matches(Object pattern) {
        // A null argument never matches; anything else is matched by its toString text.
        return pattern == null ? false : matcher.matches(pattern.toString());
    }

    /**
     * Chooses the more specific of two patterns
     */
    private static final PatternChooser specificityComparator = new SpecificityComparator();

    /**
     * Any exception, such as a ClassCastException when other is not a PatternFilter, falls back to
     * comparing text lengths: a 7-character pattern beats a 5-character one, and equal lengths
     * give false.
     */
    public boolean isMoreSpecificThan(Filter other) {
        try {
            PatternFilter pf = (PatternFilter) other;

            // ask the specificityComparator if this pattern is more specific
            if (specificityComparator.choose(this.matcher, pf.matcher) == this.matcher)
                    return true;
            else
                return false;

        } catch (Exception e) {
            HeadwayLogger.info("Unexpected error checking more specific filter. Stack trace to follow. Will use string length instead");
            HeadwayLogger.logStackTrace(e);
            if (this.toString().length() > other.toString().length()) return true;
            return false;
        }
    }

    public CompiledPattern getMatcher() {
        return matcher;
    }

}
