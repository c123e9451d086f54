package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * Encapsulates the rules for a set of patterns including the number of columns
 * and the the separation character used to parse pattern tokens. The format
 * is responsible for creating new rows and instances of patterns that
 * are appropriate to that format. Two standard formats {@link TwoColumnFormat}
 * and {@link SingleColumnFormat} are provided and custom formats can be
 * added by implementing this interface.
 * 
 */
public interface Format {

    /**
     * Values returned by columns(). BaseFormat treats anything other than 1 as two columns.
     */
    static final int TYPE_ONE = 1;
    static final int TYPE_TWO = 2;
    static final int TYPE_THREE = 3;

    /**
     * The name of the first column
     */
    String description();

    /**
     * The name of the second column, or null if there is none
     */
    String helpText();

    /**
     * The number of entries in the format. Should be 1 or 2
     */
    int columns();

    /**
     * Returns the separator recognised by the Pattern instances supported by
     * this Format. This is usually the ID separation character.
     */
    char separator();

    /**
     * Creates a new row in this format that can be used with patterns
     */
    FormatSpec newSpec();

    /**
     * Creates a new FormatSpec from given basic format string. This should be
     * the opposite of {@link #formatSpec(FormatSpec)}.
     */
    FormatSpec newSpecFromLine(String formatString);

    /**
     * Returns the string format format the specified FormatSpec as would be used in a file.
     * This should be the opposite of {@link #newSpecFromLine(String)}.
     */
    String formatSpec(FormatSpec row);

    /**
     * Parses a row in the format to create a pattern.
     * @throws PatternException 
     */
    Pattern parseSpec(FormatSpec row) throws PatternException;

    /**
     * Help text for this format. Null if no help.
     */
    String getHelpText();

}
