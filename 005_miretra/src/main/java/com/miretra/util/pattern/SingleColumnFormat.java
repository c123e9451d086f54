/*
 * Format for a single match-expression column; BaseFormat reads and writes each line as one
 * column, and each spec's input becomes a CompiledPattern.
 */
package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * A format with a single column holding a match expression.
 */
public class SingleColumnFormat extends BaseFormat {

    public SingleColumnFormat(char separator) {
        super(separator);
    }

    public int columns() {
        return TYPE_ONE;
    }

    @Override
    protected Pattern createPattern(FormatSpec row) throws PatternException {
        // Only the input is read; any output set on the spec is ignored.
        return new CompiledPattern(row.getInput(), separator, true);
    }

    public String description() {
        return "Match expression";
    }

    public String helpText() {
        return null;
    }
}
