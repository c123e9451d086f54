package com.miretra.util;

/**
 * Simple class that represents a sub-range between two a start and end point.
 * <p>
 * The values are expressed as fractions so that 0.0 represents the start of the
 * <i>super</i> range and 1.0 represents the end of the super range.
 * <p>
 * These values can be combined to define sub-ranges.
 * 
 */
public class FractionRange {

	public static final FractionRange UNIT = new FractionRange(0, 1);

	/** whether we've already warned about possible invalid values */
	private static boolean warned = false;

	/** the start position */
	public final double start;

	/** the end position */
	public final double end;

	/** Make a new range */
	public FractionRange(double start, double end) {
		// Out-of-range values only produce a warning and are stored anyway. Values up to 1.0001
		// pass without one.
		if (start < 0 || start > 1.0001 || end < 0 || end > 1.0001 || end < start) {
			// The flag is static, so the warning prints once for all instances, and later invalid
			// ranges are silent.
			if (!warned) {
				warned = true;
				String warning_ = "Values for startpos and endpos must be between 0 and 1 and endpos may not be less than startpos! " + "[" + start + "," + end + "]";
				System.err.println("WARNING: " + warning_);
			}
		}
		this.start = start;
		this.end = end;
	}

	public double length() {
		return end - start;
	}

	public String toString() {
		StringBuffer buffer_ = new StringBuffer();
		buffer_.append("{");
		buffer_.append(start);
		buffer_.append(";");
		buffer_.append(end);
		buffer_.append("}");
		return buffer_.toString();
	}

}
