package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

import java.util.StringTokenizer;

/**
 * Supports basic functions common to all formats including managing the help
 * text and reading and writing the text of a spec. For the latter, it supports
 * a fixed number of columns of text and parses CSV or TAB delimited text.
 * Subclasses implement {@link #createPattern(FormatSpec)} for actual pattern
 * creation.
 */
public abstract class BaseFormat implements Format {

    /**
     * The separation character for paths
     */
    protected final char separator;

    /**
     * Held separately from helpText(), which subclasses answer as the second column name.
     */
    private String helpText;

    public BaseFormat(char separator) {
        this.separator = separator;
    }

    /**
     * Creates the pattern identified by the specified row
     */
    protected abstract Pattern createPattern(FormatSpec row) throws PatternException;

    public final char separator() {
        return separator;
    }

    public FormatSpec newSpec() {
        return new FormatSpec(this);
    }

    /**
     * Non-pattern failures are wrapped, so callers see only PatternException carrying the row's
     * input.
     */
    public final Pattern parseSpec(FormatSpec row) throws PatternException {
        try {
            return createPattern(row);
        } catch (PatternException e) {
            throw e;
        } catch (Exception e2) {
            throw new PatternException(e2.toString(), row.getInput());
        }
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String formatSpec(FormatSpec row) {
        StringBuffer buff = new StringBuffer();
        buff.append(row.getInput());
        // Writes the output only for two-column formats, separated by a TAB, so that
        // newSpecFromLine can read it back.
        if (columns() != 1) {
            buff.append(TAB);
            buff.append(row.getOutput());
        }
        return buff.toString();
    }

    public FormatSpec newSpecFromLine(String line) {
        FormatSpec out = newSpec();
        if (columns() == 1) {
            out.setInput(line);
        } else {
            // Throws IllegalArgumentException if the line has neither TAB nor comma.
            StringTokenizer st = tokenize(line);
            out.setInput(st.nextToken());
            readOutput(out, st);
        }
        return out;
    }

    protected void readOutput(FormatSpec out, StringTokenizer st) {
        // A missing second column leaves the output null.
        if (st.hasMoreTokens())
            out.setOutput(st.nextToken());
    }

    /**
     * Parses a CSV or TAB delimited string line.
     */
    private StringTokenizer tokenize(String line) {

        // TAB is checked first, so a line holding both TAB and commas splits on TAB and its commas
        // stay inside the fields.
        if (line.indexOf(TAB) != -1)
            return new StringTokenizer(line, String.valueOf(TAB));

        if (line.indexOf(',') != -1)
            return new StringTokenizer(line, ",");

        throw new IllegalArgumentException("Invalid format. Line should contain \n" + "the input pattern followed by a TAB followed \n" + "by the output pattern");
    }

    public static final char TAB = '\t';
}
