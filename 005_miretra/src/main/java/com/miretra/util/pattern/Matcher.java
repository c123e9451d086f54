package com.miretra.util.pattern;

import com.miretra.logging.HeadwayLogger;

/**
 * An efficient pattern matching object. Instead of using a regular expression
 * engine, this version operates directly on the nested patterns represented as
 * tokens in a Pattern object. For * wildcards, etc. it recursively checks for
 * matches at successive positions in the input sequence, backtracking if
 * required.
 */
public class Matcher {

    final CompiledPattern pattern;

    /**
     * The input CharSequence we're matching
     */
    final CharSequence input;

    /**
     * If the input sequence matches the pattern, this will point to the first
     * match segment, and through that to all the others. It is null if there no
     * match for the input sequence.
     */
    final Segment match;

    Matcher(CompiledPattern pattern, CharSequence input) {
        this.pattern = pattern;
        this.input = input;
        Segment segment = null;
        boolean bool = false;
        try {
            // The first segment starts at offset 0; each later segment is created and linked only
            // after the one before it has fixed its length.
            segment = createSegment(null);
            bool = segment.matchesHere();
        } catch (Exception e) {
            HeadwayLogger.info("WARNING: Unhandled error during match operation on " + pattern + " for " + input + ". Assuming matches()=false. Stack trace follows");
            HeadwayLogger.logStackTrace(e);
        }
        // match is kept only when the whole input matched, so a non-null match means the segment
        // chain covers the input end to end.
        this.match = bool ? segment : null;
    }

    public boolean matches() {
        return match != null;
    }

    /**
     * Walks the chain of the successful match only; returns null when there was no match or no
     * segment was built for this token.
     */
    Segment segmentFor(Pattern.Token2 token) {
        Segment s = match;
        while (s != null) {
            if (s.token == token)
                return s;
            s = s.next;
        }
        return null;
    }

    /**
     * Creates a Segment matcher for the pattern token coming after
     * <code>previous</code> and links it to <code>previous</code>
     */
    private Segment createSegment(Segment previous) {

        // Segments follow the token list one to one, so the new segment's token is always the one
        // after the previous segment's token.
        Pattern.Token2 token = previous == null ? pattern.firstToken : previous.token.next;

        Segment s;

        switch (typeOf(token)) {

        case Pattern.TYPE_SINGLE_WILD:
            s = new SingleCharSegment();
            break;

        case Pattern.TYPE_MULTI_WILD:
            s = new StarSegment();
            break;

        case Pattern.TYPE_SINGLE_WILD_TERMINATED:
            s = new TerminatedSingleSegment();
            break;

        case Pattern.TYPE_MULTI_WILD_TERMINATED:
            s = new TerminatedStarSegment();
            break;

        default:
            s = new LiteralSegment();
            break;
        }

        s.token = token;
        // Segments are contiguous: a previous segment at start 2 with length 3 puts this one at 5.
        s.start = previous == null ? 0 : previous.start + previous.length;
        // With input length 9 and start 5, at most 4 characters remain for this and all later
        // segments.
        s.maxLength = input.length() - s.start;

        // Backtracking re-links previous.next, so after a failed attempt the chain ends at the
        // last segment that was tried.
        if (previous != null)
            previous.next = s;

        return s;
    }

    /**
     * Returns the type used to match the given pattern token. Subclasses may
     * override this to treat some tokens differently, as TypedMatcher does.
     */
    protected int typeOf(Pattern.Token2 token) {
        return token.type;
    }

    /**
     * Represents an contiguous sequence of zero or more characters from the
     * input sequence
     */
    abstract class Segment {

        /**
         * The token to which the segment maps
         */
        Pattern.Token2 token;

        /**
         * The next segment after this one
         */
        Segment next;

        /**
         * The start position of the segment. This is relative to the beginning
         * of the input sequence.
         */
        int start;

        /**
         * The maximum possible length of this segment. It is defined as the
         * length of the input sequence minus the start position.
         */
        int maxLength;

        /**
         * The actual length of this segment. It is set to -1 until we attempt
         * to match it, and then it takes on the value of length of the section
         * of the input sequence that matches to the segment's token.
         */
        int length = -1;

        /**
         * Returns true iff this segment correctly matches a section of the
         * input sequence beginning at its own start position. It may also be
         * true that this segment could also match a longer segment. Subclasses
         * must provide the correct algorithm.
         */
        abstract boolean matchesHere();

        /**
         * Reports a match and checks for an overall match with this segment if
         * it were to have the given length.
         */
        final boolean matchWithLength(int length) {
            this.length = length;
            return matchRemainder();
        }

        /**
         * Returns true iff the rest of the input sequence correctly matches the
         * rest of the pattern, starting at the end of this segment.
         */
        final boolean matchRemainder() {
            // Recursion depth grows with the number of pattern tokens, not with the input length.
            if (token.next != null) // we have further tokens...
                return createSegment(this).matchesHere(); // recursive overall
            // match...
            return input.length() == start + length;
            // the last token, therefore a match iff we have consumed
            // all the text
        }

        /**
         * Returns the character at the specified offset within this segment
         */
        final char charAt(int i) {
            return input.charAt(start + i);
        }

        /**
         * Returns the part of the input sequence that was matched by this
         * segment
         */
        final CharSequence text() {
            return input.subSequence(start, start + length);
        }

        /**
         * Returns a useful description for this segment
         */
        final String describe() {
            String label = "Segment: " + "start=" + start + "; length=" + length + "; maxLength=" + maxLength + "; token=" + token.describeToken();
            return label;
        }
    }

    /**
     * Matches Literal text sections and the any 'token'
     */
    class LiteralSegment extends Segment {

        boolean matchesHere() {
            try {
                // A literal or separator token compares char by char; reading past the input end
                // throws and is caught below.
                for (int i = 0; i < token.length; i++) {
                    if (token.charAt(i) != charAt(i))
                        return false;
                }
                return matchWithLength(token.length);
            } catch (StringIndexOutOfBoundsException e) {
                return false; // off the end of the input sequence
            }
        }
    }

    /**
     * Matches the ? token
     */
    class SingleCharSegment extends Segment {

        @Override
        boolean matchesHere() {
            try {
                // A ? consumes exactly one character and never a separator.
                if (charAt(0) == pattern.separator)
                    return false; // never matches to separators
                return matchWithLength(1);
            } catch (StringIndexOutOfBoundsException e) {
                return false; // off the end of the input sequence
            }

        }
    }

    /**
     * Matches the * token
     */
    class StarSegment extends Segment {

        boolean matchesHere() {
            // Tries lengths from shortest to longest, so * is non-greedy and the first overall
            // match wins.
            for (int i = 0; i <= maxLength; i++) {
                if (matchWithLength(i))
                    return true; // recursive overall match
                // The separator check sits after the attempt for length i, so a * may end just
                // before a separator but never spans one.
                if (i < maxLength && charAt(i) == pattern.separator) {
                    break; // tokens don't match to separators, so break out
                }
            }
            // If no overall match was found, this segment does not match.
            return false;
            // without an overall match, this is never a match
        }
    }

    /**
     * Matches the ? token when followed by a separator
     */
    class TerminatedSingleSegment extends Segment {

        @Override
        boolean matchesHere() {
            // Lengths start at 1, so a terminated ? or * never matches an empty path element when
            // more input follows.
            for (int i = 1; i < maxLength; i++) {
                if (charAt(i) == pattern.separator)
                    return matchWithLength(i);
            }
            // With no separator ahead, the segment takes all the remaining input.
            return matchWithLength(maxLength);
        }
    }

    /**
     * Matches the * token when followed by a separator
     */
    class TerminatedStarSegment extends Segment {

        @Override
        boolean matchesHere() {
            for (int i = 1; i < maxLength; i++) {
                // Only lengths that end right before a separator, or at the input end, are tried,
                // so whole path elements are consumed.
                if (charAt(i) == pattern.separator && matchWithLength(i))
                    return true;
            }
            return matchWithLength(maxLength);
        }
    }

}
