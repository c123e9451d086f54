package com.miretra.util;

/**
 * This class represents a set of bits (of type {@link FlagBit}), along with
 * methods to do cool stuff with them.
 * <p>
 * You construct it, then add bits to it, then use it.
 * 
 */
public class FlagSet {

	/**
	 * The capacity is fixed, 30 by default. Adding more bits than that throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final FlagBit[] flags;

	private int count = 0;

	private int reservedMask = 0;

	public FlagSet() {
		this(30);
	}

	public FlagSet(int capacity) {
		this.flags = new FlagBit[capacity];
	}

	/**
	 * Returns the reserved mask for this set. Once a bit is added, it may be
	 * compared with this mask to ensure it does not interfere with any reserved
	 * bits.
	 * 
	 */
	public int getReservedMask() {
		return this.reservedMask;
	}

	/**
	 * Sets this set's reserved mask. Once set, this mask will be checked for
	 * subsequent bit additions and if the new bit conflicts with this mask, a
	 * runtime exception will be thrown.
	 * 
	 */
	public void setReservedMask(int mask) {
		this.reservedMask = mask;
	}

	/**
	 * Returns the number of bits contained within this set.
	 */
	public int getCount() {
		return this.count;
	}

	/**
	 * Adds a bit with the specified value (>0) and name.
	 * 
	 */
	public void addFlag(int value, String name) {
		add(new FlagBit(value, name));
	}

	/**
	 * Adds the specified bit to this set. The bit cannot be null and, if the
	 * reserved mask is non-zero, it cannot have any overlap with the reserved
	 * value.
	 * 
	 */
	public void add(FlagBit bit) {

		if (bit == null) {
			throw new IllegalArgumentException("Bit cannot be null");
		}

		// The mask is checked only at add time, so bits added before setReservedMask are never
		// rechecked.
		if ((bit.value & this.reservedMask) != 0) {
			throw new IllegalArgumentException("Bit " + bit + " conflicts with reserved flags");
		}

		// Duplicate values and names are accepted. Lookups return the earliest added match.
		this.flags[this.count] = bit;

		this.count++;

	}

	/**
	 * Returns the first bit in this set that is is set (>0) in the specified
	 * mask, or null if no such bit can be found. The search order of bits is
	 * the same as they were added to the set.
	 * 
	 */
	public FlagBit findByMask(int mask) {
		for (int i = 0; i < this.count; i++) {
			int value = this.flags[i].value;
			// A bit matches only when all of its bits are in the mask. Value 6 matches mask 7
			// (6&7=6) but not mask 2 (6&2=2).
			if ((mask & value) == value) {
				return this.flags[i];
			}
		}
		return null;
	}

	/**
	 * Returns the name of the bit represented by the specified value, or null
	 * if no such bit exists in this set.
	 * 
	 */
	public String nameOf(int value) {
		for (int i = 0; i < this.count; i++) {
			if (this.flags[i].value == value) {
				return this.flags[i].name;
			}
		}
		return null;
	}

}
