package com.miretra.util.pattern;

import com.miretra.wildcard.PatternException;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.PaddedText;

/**
 * An implemenation of {@link PatternChooser} which chooses the more specific
 * of two patterns.
 * <ul>
 * <li>A pattern that is not negated beats a negated one.</li>
 * <li>If both are negated, the less specific one is chosen.</li>
 * <li>Otherwise the tokens are compared from the last one backwards, and at
 * the first difference the more specific token wins, where literal is more
 * specific than C1, C1 than Cn, Cn than T1 and T1 than Tn. If all compared
 * tokens are equal, the pattern with more tokens wins.</li>
 * </ul>
 * Returns null if the patterns are equally specific.
 */

public class SpecificityComparator implements PatternChooser {

    /**
     * Non-negated beats negated. For two negated patterns the result of mostSpecific is inverted,
     * and an equal (null) result becomes first.
     */
    public CompiledPattern choose(CompiledPattern first, CompiledPattern second) {

        // no negation beats negation

        if (first.isNegated() && !second.isNegated())
            return second;

        if (second.isNegated() && !first.isNegated())
            return first;

        // ok both have the same negated status so if they are both negated
        // choose the less specific one!

        CompiledPattern chosen = mostSpecific(first, second);
        // When both are negated, a null from mostSpecific is not null here, so first is returned
        // in place of "equal".
        if (first.isNegated())
            chosen = chosen == first ? second : first;

        return chosen;
    }

    private CompiledPattern mostSpecific(CompiledPattern first, CompiledPattern second) {

        Pattern.Token2 a = lastToken(first);
        Pattern.Token2 b = lastToken(second);

        // Tokens are compared from the end. The first difference in rank decides, and a lower rank
        // wins.
        while (true) {
            int diff = specificity(a) - specificity(b);
            if (diff < 0)
                return first;
            if (diff > 0)
                return second;

            // Both patterns have run out of tokens with every rank equal, so neither is more
            // specific.
            if (a.previous == null && b.previous == null)
                return null; // equal

            // The pattern with more tokens wins, as long as its trailing tokens tie.
            if (a.previous == null && b.previous != null)
                return second; // second more specific token set

            if (a.previous != null && b.previous == null)
                return first; // first more specific token set

            // else compare next token back

            a = a.previous;
            b = b.previous;
        }
    }

    private Pattern.Token2 lastToken(CompiledPattern matcher) {
        Pattern.Token2 t = matcher.firstToken;
        // Assumes firstToken is never null, which the Pattern constructor guarantees.
        while (t.next != null)
            t = t.next;
        return t;
    }

    /**
     * Returns the rank of the token, where a lower rank is more specific:
     * literal and any 0, C1 1, Cn 2, T1 3, Tn 4
     */
    private int specificity(Pattern.Token2 t) {
        // Separator, literal and variable tokens all rank 0, so "a.b" and "a.{x}" tie at that
        // position.
        switch (t.type) {
        case Pattern.TYPE_SINGLE_WILD_TERMINATED:
            return 3;
        case Pattern.TYPE_MULTI_WILD_TERMINATED:
            return 4;
        case Pattern.TYPE_SINGLE_WILD:
            return 1;
        case Pattern.TYPE_MULTI_WILD:
            return 2;
        default:
            return 0;
        }

    }

    /**
     * Logs which pattern of each pair wins, using '.' as the separator.
     */
    public static void main(String[] args) throws PatternException {

        check("a.b.c", "a.b.c");

        check("a.b.?", "a.b.*");

        check("a.?.c", "a.*.c");

        check("a.*.c", "a.b.*");

        check("*.b.c", "a.b.?");
        check("*.c", "a.b.?");

        check("*.b.?", "a.b.?");

        check("?.?.?", "a.b.?");

    }

    private static void check(String first, String second) throws PatternException {
        report(new CompiledPattern(first, '.'), new CompiledPattern(second, '.'));
    }

    private static void report(CompiledPattern first, CompiledPattern second) {
        CompiledPattern chosen = new SpecificityComparator().choose(first, second);
        String dis = chosen == null ? "equal" : (chosen == first ? "first" : "second");

        PaddedText results = new PaddedText(100);
        results.write(first.toString(), 5);
        results.write(second.toString(), 25);
        results.write(dis, 45);
        HeadwayLogger.info(results);
    }
}
