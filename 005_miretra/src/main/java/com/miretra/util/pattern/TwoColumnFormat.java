/*
 * Format pairing a match expression with an output expression; each spec compiles to an
 * OutputPattern that rewrites matching text.
 */
package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

public class TwoColumnFormat extends BaseFormat {

    public TwoColumnFormat(char separator) {
        super(separator);
    }

    public final int columns() {
        return TYPE_TWO;
    }

    @Override
    protected Pattern createPattern(FormatSpec row) throws PatternException {
        // Throws UnmappedWildException when an output wild token has no input token to pair with.
        return new OutputPattern(row.getInput(), row.getOutput(), separator);

    }

    public String description() {
        return "Match expression";
    }

    public String helpText() {
        return "Output expression";
    }
}
