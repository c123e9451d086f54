/*
 * Immutable pair of fractions, start and end, expected to lie between 0 and 1.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

/**
 * For representing a section of a range
 */
public class Range {

    /**
     * Covers the whole span from 0 to 1, with length 1.
     */
    public static final Range FULL = new Range(0, 1);
    /**
     * Shared by all instances, so only the first invalid Range ever created logs a warning.
     */
    private static boolean warned = false;

    public final double start;
    public final double end;

    public Range(double startpos, double endpos) {

        // The 1.0001 bound tolerates rounding. Invalid values are still stored: Range(0.8, 0.2) is
        // kept, and its length is -0.6.
        if (startpos < 0 || startpos > 1.0001 || endpos < 0 || endpos > 1.0001 || endpos < startpos) {

            if (!warned) {
                warned = true;

                String msg = "Values for startpos and endpos must be between 0 and 1 and endpos may not be less than startpos! ["
                        + startpos + "," + endpos + "]";

                HeadwayLogger.info("WARNING: " + msg);

            }
        }

        start = startpos;
        end = endpos;

    }

    public double length() {
        return (end - start);
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("{");
        buff.append(start);
        buff.append(";");
        buff.append(end);
        buff.append("}");
        return buff.toString();
    }

}
