package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

import com.miretra.util.Equality;

/**
 * A mutable two-string spread which defines a <tt>Pattern</tt>. The pattern
 * is retrieved with {@link #compile()}.
 * Either string can be <code>null</code> to represent a non-existing value.
 * The pattern is compiled lazily and reset if either string changes.
 * 
 */
public class FormatSpec {

    /**
     * The format for this spread describing the required number of columns and
     * the precise pattern type required.
     */
    private final Format format;

    /**
     * The input pattern as a raw string
     */
    private String input;

    /**
     * The output pattern as a raw string
     */
    private String output;

    /**
     * The corresponding and compiled pattern for this spread describing
     * the input and output pattern required.
     */
    protected Pattern compiledPattern;

    /**
     * If the input or output patterns are invalid, this object describes the
     * error. It is initially null.
     */
    private PatternException error = null;

    /**
     * True if this spec is part of a functioning set of specs
     */
    private boolean enabled = true;

    /**
     * Constructor for a row with no input and no output pattern. This is
     * created by using the row factory method of the Format.
     * 
     */
    public FormatSpec(Format format) {
        // Input and output are both null, so this spec reports an error until they are set.
        this(format, null, null);
    }

    /**
     * Constructor for the vanilla single column pattern.
     * 
     */
    public FormatSpec(Format format, String input) {
        this(format, input, null);
    }

    /**
     * Convenience constructor
     * 
     */
    public FormatSpec(Format format, String input, String output) {
        this.format = format;
        setInput(input);
        setOutput(output);
    }

    /**
     * Copies the contents of the specified row into this object. Does not copy
     * the Format reference, which should be correct anyway in most intended
     * cases.
     */
    public void copyFrom(FormatSpec row) {
        setInput(row.getInput());
        setOutput(row.getOutput());
        // enabled is copied too, so equals() holds between the copy and its source.
        setEnabled(row.enabled);
    }

    /**
     * The input pattern as a string
     */
    public final String getInput() {
        return input;
    }

    /**
     * The output pattern as a string
     */
    public final String getOutput() {
        return output;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the input pattern
     */
    public final void setInput(String input) {
        this.input = normalize(input);
    }

    /**
     * Sets the output pattern
     */
    public final void setOutput(String output) {
        this.output = normalize(output);
    }

    /**
     * Trims whitespace from the specified expression. It the text is of
     * zero-length, a null reference is returned.
     */
    private String normalize(String s) {
        // Every set, even of an unchanged value, clears the cached pattern and error, so the next
        // compile() reparses.
        if (s != null) {
            s = s.trim();
            if (s.length() == 0)
                s = null;
        }
        // Must follow any change to input or output, because compileOnce caches by the null state
        // of these two fields.
        compiledPattern = null;
        error = null;
        return s;
    }

    /**
     * Compiles the pattern defined for this FormatSpec and returns it.
     */
    public final Pattern compile() {
        compileOnce();
        return compiledPattern;
    }

    /**
     * Returns the error description for this pattern spec.
     */
    public final PatternException getError() {
        compileOnce();
        return error;
    }

    private void compileOnce() {
        // Caches success or failure. Once an error is set, no recompile happens until a setter
        // clears it.
        if (compiledPattern == null && error == null) {
            try {
                compiledPattern = format.parseSpec(this);
                // A null result from the format is recorded as an error, so compile() returns null
                // only alongside an error.
                if (compiledPattern == null)
                    error = new PatternException("Unspecified error");
            } catch (PatternException e) {
                compiledPattern = null;
                error = e;
            } catch (Exception e2) {
                compiledPattern = null;
                error = new PatternException("Unspecified error: " + e2.toString());
            }
        }
    }

    public boolean equals(Object other) {
        if (other == null || !(other instanceof FormatSpec))
            return false;
        FormatSpec o = (FormatSpec) other;
        // Formats are compared by identity.
        return format == o.format && enabled == o.enabled && Equality.equal(input, o.input) && Equality.equal(output, o.output);
    }

    public String describe() {
        StringBuffer buff = new StringBuffer();
        buff.append(getInput());
        buff.append("\t");
        buff.append(getOutput());
        return buff.toString();
    }

}
