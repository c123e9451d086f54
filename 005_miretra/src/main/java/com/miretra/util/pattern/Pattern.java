package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

/**
 * The base class for more powerful patterns that can parse + represent * and
 * ?-wildcards as well as appropriately can handle the separator char and so
 * that ? and * behave appropriately. For example, in the string 'a.b.c' the '*'
 * does not match the characters 'a.b', but rather just 'a'. This class manages
 * the token recognition and linkage side of things while subclasses are left
 * with more the logical side of the job in terms of {@link #checkToken(Token2)}
 * and {@link OutputPattern#acceptNamedVariable(String)}.
 * 
 */
public abstract class Pattern {

    /**
     * Type codes. SpecificityComparator ranks the four wild types and ranks all other types 0.
     */
    static final int TYPE_LITERAL = 1;
    static final int TYPE_ANY = 2;
    static final int TYPE_SINGLE_WILD_TERMINATED = 3;
    static final int TYPE_MULTI_WILD_TERMINATED = 4;
    static final int TYPE_SINGLE_WILD = 5;
    static final int TYPE_MULTI_WILD = 6;
    static final int TYPE_NUMBERED_VAR = 7;
    static final int TYPE_NAMED_VAR = 8;

    /**
     * The string used to create this instance
     */
    protected final String source;

    /**
     * The string representation split into chars
     */
    protected final char[] chars;

    /**
     * The path separator
     */
    protected final char separator;

    /**
     * The sequence of tokens defining the pattern
     */
    protected final Token2 firstToken;

    /**
     * If true, this pattern describes the exact opposite of tokens that
     * actually match it. This is achieved by placing an exclamation mark at the
     * start of a pattern.
     */
    protected final boolean negated;

    /**
     * Constructor. The actual pattern may be negated if argument allow negation
     * is set to true.
     */
    public Pattern(String pattern, char separator, boolean allowNegation) throws PatternException {
        // An empty pattern is rejected, since Token2 reads chars[0].
        if (pattern == null || pattern.length() == 0)
            throw new PatternException("Pattern cannot be null or empty!", null);

        // A lone "!" is kept as a literal rather than treated as negation of nothing.
        if (pattern.length() > 1 && pattern.charAt(0) == '!') {
            if (!allowNegation)
                throw new PatternException("Neagation not supported in this context", pattern);
            // chars excludes the '!', while source keeps it.
            this.chars = pattern.substring(1).toCharArray();
            negated = true;
        } else {
            this.chars = pattern.toCharArray();
            negated = false;
        }
        this.source = pattern;
        this.separator = separator;
        // Builds the whole token list at once. checkToken runs in the subclass before the subclass
        // constructor's own fields are set.
        this.firstToken = new Token2(null);
    }

    /**
     * Checks each pattern token once it has been created. Subclasses reject a
     * token by throwing a PatternException.
     */
    protected abstract void checkToken(Token2 token) throws PatternException;

    public final String toString() {
        StringBuffer buff = new StringBuffer();
        if (negated)
            buff.append('!');
        Token2 t = firstToken;
        while (t != null) {
            buff.append(t);
            t = t.next;
        }
        return buff.toString();
    }

    /**
     * Returns a list of the tokens identified by the source string.
     */
    public final String describeTokens() {
        StringBuffer buff = new StringBuffer();
        Token2 t = firstToken;
        while (t != null) {
            buff.append(t.describeToken()).append(" ");
            t = t.next;
        }
        return buff.toString();
    }

    public final boolean isNegated() {
        return negated;
    }

    /**
     * Counts the number of wild tokens
     */
    public final int tokenCount() {
        int count = 0;
        Token2 t = firstToken;
        while (t != null) {
            if (t.isWild())
                count++;
            t = t.next;
        }
        return count;
    }

    /**
     * Returns the i-th wild token
     */
    final Token2 tokenAt(int i) {
        // i counts only ? and * tokens from 0, so in "a.*.?" tokenAt(1) is the ?.
        int count = 0;
        Token2 t = firstToken;
        while (t != null) {
            if (t.isWild()) {
                if (count == i)
                    return t;
                count++;
            }
            t = t.next;
        }
        return null;
    }

    /**
     * Returns the raw string used to generate this pattern.
     */
    public final String getSource() {
        return source;
    }

    /**
     * A linked list of tokens defining the pattern
     */
    final class Token2 {

        /**
         * The start of this token in the pattern chars
         */
        final int index;

        /**
         * The length of the matching section of the pattern source
         */
        final int length;

        /**
         * Tokens are linked in a doubly linked list
         */
        final Token2 previous;

        /**
         * Tokens are linked in a doubly linked list
         */
        final Token2 next;

        /**
         * The token type, one of the TYPE_ constants
         */
        final int type;

        /**
         * Each wild token in the output pattern will generally have a pair token
         * in the input pattern
         */
        Token2 pair;

        /**
         * Constructor
         */
        private Token2(Token2 previous) throws PatternException {

            this.previous = previous;

            // Tokens tile chars with no gaps: index equals the previous index plus its length.
            this.index = previous == null ? 0 : previous.index + previous.length;

            // Separators, ?, * and { form their own tokens; runs of other characters form one
            // literal token.
            if (isSpecial(chars[index])) {

                if (chars[index] != '{') {
                    length = 1;
                } else {
                    length = bracketLength();
                    // "{}" has length 2 and is rejected, so rawText is never empty.
                    if (length == 2) {
                        throw new PatternException("Illegal use of {}", String.valueOf(chars));
                    }
                }
            } else { // so, an ordinary character...
                length = literalLength();
            }

            // next is built before type, because the types of ? and * depend on their neighbours.
            if (index + length == chars.length)
                next = null;
            else
                next = new Token2(this); // recursive token creation...

            // the real work begins...

            if (isSeparatorToken(this))
                type = TYPE_ANY;

            else if (chars[index] == '?')
                type = isSeparatorToken(previous) && isSeparatorToken(next) ? TYPE_SINGLE_WILD_TERMINATED : TYPE_SINGLE_WILD;

            else if (chars[index] == '*')
                type = isSeparatorToken(previous) && isSeparatorToken(next) ? TYPE_MULTI_WILD_TERMINATED : TYPE_MULTI_WILD;

            else if (chars[index] == '{')
                type = Character.isDigit(chars[index + 1]) ? TYPE_NUMBERED_VAR : TYPE_NAMED_VAR;

            else
                // else, a literal then...
                type = TYPE_LITERAL;

            // call back in subtype
            Pattern.this.checkToken(this);
        }

        private int bracketLength() throws PatternException {
            int end = -1;
            for (int i = index + 1; i < chars.length; i++) {
                if (chars[i] == '}') {
                    end = i;
                    break;
                }
            }
            if (end == -1)
                throw new PatternException("Open bracket '{' but no close bracket '}'", String.valueOf(chars));
            return end - index + 1;
        }

        private int literalLength() {
            int i = index + 1;
            while (i < chars.length && !isSpecial(chars[i]))
                i++;
            return i - index;
        }

        /**
         * Returns true if the input char is special
         */
        private boolean isSpecial(char c) {
            return c == separator || c == '?' || c == '*' || c == '{';
        }

        /**
         * Returns true if this is a separatator token (ie: the separartor char
         * itself) a a 'null' token (at the start or end of the pattern)
         */
        private boolean isSeparatorToken(Token2 token) {
            // A pattern edge counts as a separator.
            if (token == null)
                return true;
            return chars[token.index] == separator;
        }

        /**
         * Returns true if this is a wild token ? or * (implying match to more
         * than one input sequence value)
         */
        boolean isWild() {
            return chars[index] == '*' || chars[index] == '?';
        }

        /**
         * Returns true if this token is a variable in braces
         */
        public boolean isNumbered() {
            return chars[index] == '{';
        }

        public String toString() {
            return String.valueOf(chars, index, length);
        }

        /**
         * Returns the char at the specified offset from the start of this token
         */
        char charAt(int offset) {
            return chars[index + offset];
        }

        /**
         * Only applicable for numbered variable tokens. This gets the value, eg
         * 5 from {5}
         */
        public int numberValue() {
            if (type != TYPE_NUMBERED_VAR)
                throw new IllegalStateException();
            String raw = rawText();
            return Integer.parseInt(raw);
        }

        /**
         * Only applicable for named variable tokens. This gets the name between
         * the brackets.
         */
        public String variableName() {
            if (type != TYPE_NAMED_VAR)
                throw new IllegalStateException();
            return rawText();
        }

        private String rawText() {
            // Strips the braces: "{12}" gives "12".
            return String.valueOf(chars, index + 1, length - 2);
        }

        public String describeToken() {
            if (type == TYPE_ANY)
                return ".";
            if (type == TYPE_SINGLE_WILD)
                return "C1";
            if (type == TYPE_MULTI_WILD)
                return "Cn";
            if (type == TYPE_SINGLE_WILD_TERMINATED)
                return "T1";
            if (type == TYPE_MULTI_WILD_TERMINATED)
                return "Tn";
            if (type == TYPE_LITERAL)
                return "\"" + toString() + "\"";
            if (type == TYPE_NUMBERED_VAR)
                return "$" + this.numberValue();
            if (type == TYPE_NAMED_VAR)
                return "$" + this.variableName();
            return "???";
        }
    }

}
