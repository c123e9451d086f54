package com.miretra.foundation.partition;

import com.miretra.util.BitFields;

/**
 * Stores a pair of flags indicating whether an elemental relation contribute to a higher 
 * relationship flag, for each end of the relation |x|rel|y|. <code>flagA = x rel y</code>,
 * <code>flagB = y rel x</code>
 */
public class RelationKind {

	/**
	 * Two-bit fields passed to BitFields, one per end of the relation.
	 */
	private static final int FLAG_A = 0;

	private static final int FLAG_B = 1;

	private int flags;

	void reset() {
		flags = 0;
	}

	/**
	 * Bitwise OR: a bit set by any merge stays set until reset, and the order of merges doesn't
	 * matter.
	 */
	void merge(RelationKind another) {
		flags |= another.flags;
	}

	/**
	 * Interprets flag value <code>i</code>, substituting 2 
	 * if <code>i</code> has its
	 * default value of zero.
	 */
	private int normalize(int i) {
		// Zero maps to 2, so getFlagA and getFlagB never return 0.
		return i == 0 ? 2 : i;
	}

	/**
	 * 
	 * @return the flag for the <code>flowNode Relationship otherNode</code> relaionship,
	 * or the default value of 2 if the flag is zero;
	 */
	public int getFlagA() {
		return normalize(BitFields.getField(flags, FLAG_A));
	}

	/**
	 * 
	 * @return the flag for the <code>otherNode Relationship flowNode</code> relaionship,
	 * or the default value of 2 if the flag is zero;
	 */
	public int getFlagB() {
		return normalize(BitFields.getField(flags, FLAG_B));
	}

	/**
	 * Returns the raw value of the flags field.
	 * @return String
	 */
	public String toString() {
		// Shows the raw bits, not the normalized values the getters return.
		return String.valueOf(flags);
	}

	/**
	 * Sets the flag returned by {@link #getFlagA()} for the 
	 * <code>flowNode Relationship otherNode</code> 
	 * relaionship.
	 */
	public void setFlagA(boolean b) {
		flags = BitFields.setField(flags, FLAG_A, b ? 1 : 2);
	}

	/**
	 * Sets the flag returned by {@link #getFlagB()} for the 
	 * <code>otherNode Relationship flowNode</code> 
	 * relaionship.
	 */
	public void setFlagB(boolean b) {
		flags = BitFields.setField(flags, FLAG_B, b ? 1 : 2);
	}

}
