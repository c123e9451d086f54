package com.miretra.util;

/**
 * A mask holding an ON bit and an OFF bit for each of up to
 * {@link #MAX_BITS} indexes, so that each index is in one of the states
 * NONE, ON, OFF or BOTH.
 */
public class TriStateMask {

	/**
	 * The bit that represents whether something is turned on
	 */
	public static final int ON = 0x01;

	/**
	 * The bit that represents whether something is turned off
	 */
	public static final int OFF = 0x02;

	public static final int NONE = 0x00;

	public static final int BOTH = 0x03;

	/**
	 * Two bits per index, so 15 indexes use the low 30 bits of an int and leave the sign bit
	 * clear.
	 */
	public static final int MAX_BITS = 15;

	/**
	 * Array containing the bit value for performing ONs per bit
	 */
	public static final int[] ON_BITS = new int[MAX_BITS];

	/**
	 * Array containing the bit value for performing OFFs per bit
	 */
	public static final int[] OFF_BITS = new int[MAX_BITS];

	static {
		for (int i = 0; i < MAX_BITS; i++) {
			// Index i uses bit 2i for ON and bit 2i+1 for OFF, so index 2 has ON=16 and OFF=32.
			// Math.pow is exact for these powers of two.
			ON_BITS[i] = (int)Math.pow(2, 2 * i);
			OFF_BITS[i] = (int)Math.pow(2, 2 * i + 1);
		}
	}

	/**
	 * Returns <code>true</code> if this bit combination indicates that the
	 * specified index is ON, and <code>false</code> if not.
	 * 
	 */
	public static boolean isOn(int value, int anIndex) {
		// anIndex must be 0 to 14, or the table lookup throws ArrayIndexOutOfBoundsException.
		return ((value & ON_BITS[anIndex]) != 0);
	}

	/**
	 * Returns <code>true</code> if this bit combination indicates that the
	 * specified index is OFF, and <code>false</code> if not.
	 * 
	 */
	public static boolean isOff(int value, int anIndex) {
		return ((value & OFF_BITS[anIndex]) != 0);
	}

	public static int stateOf(int value, int anIndex) {
		boolean on = isOn(value, anIndex);
		boolean off = isOff(value, anIndex);
		if (on && off) {
			return BOTH;
		}
		if (on) {
			return ON;
		}
		if (off) {
			return OFF;
		}
		return NONE;
	}

	public static int withState(int value, int anIndex, int state) {
		// state is read as its ON and OFF bits, so BOTH sets both bits, NONE clears both, and any
		// higher bits are ignored.
		return applyState(value, anIndex, (state & ON) == ON, (state & OFF) == OFF);
	}

	public static int applyState(int value, int anIndex, boolean on, boolean off) {
		int result = value;
		// Only the two bits for anIndex change, and every other index keeps its state. For value
		// 0, index 1, on only, the result is 4.
		result = on ? (result | ON_BITS[anIndex]) : (result & (~ON_BITS[anIndex]));
		result = off ? (result | OFF_BITS[anIndex]) : (result & (~OFF_BITS[anIndex]));
		return result;
	}

	public static String stateName(int value, int index) {
		switch (stateOf(value, index)) {
		case NONE:
			return "NONE";
		case ON:
			return "ON";
		case OFF:
			return "OFF";
		case BOTH:
			return "BOTH";
		// stateOf only returns the four constants above, so this branch is not reached.
		default:
			// should never happen
			throw new IllegalStateException("Unreachable code!?");
		}
	}

	/**
	 * A rank above 15 throws ArrayIndexOutOfBoundsException from the bit tables.
	 */
	public static final String describe(int value, int rank) {
		StringBuffer result = new StringBuffer("Trimask: [");
		for (int i = 0; i < rank; i++) {
			if (i > 0) {
				result.append("; ");
			}
			result.append(i).append(":").append(stateName(value, i));
		}
		result.append("]");
		return result.toString();
	}

	private int mask;

	/**
	 * Creates a new instance initialised to all states of {@link NONE}.
	 */
	public TriStateMask() {
		this(0);
	}

	/**
	 * Creates a new instance for the specified mask.
	 */
	public TriStateMask(int mask) {
		this.mask = mask;
	}

	/**
	 * Creates a new instance identical to the specified instance.
	 */
	public TriStateMask(TriStateMask mask) {
		this.mask = mask.mask;
	}

	/**
	 * Returns the raw mask value.
	 */
	public int getMask() {
		return mask;
	}

	/**
	 * Updates the state of a particular index
	 */
	public int setState(int anIndex, boolean on, boolean off) {
		mask = applyState(mask, anIndex, on, off);
		return mask;
	}

	/**
	 * Get the state of a particular index
	 */
	public int getState(int index) {
		return stateOf(mask, index);
	}

	/**
	 * Returns a string representation of the first 15 bits.
	 */
	public String toString() {
		return describe(mask, MAX_BITS);
	}

	/**
	 * Returns a string representation of the first <code>rank</code> bits.
	 */
	public String describe(int rank) {
		return describe(mask, rank);
	}

	/**
	 * Just for testing.
	 */
	public static void main(String[] args) {

		TriStateMask test = new TriStateMask();

		test.setState(0, true, false);
		test.setState(1, false, true);
		test.setState(2, true, true);

		// The mask is now 1+8+48=57, printed as "Trimask: [0:ON; 1:OFF; 2:BOTH]".
		System.out.println(test.describe(3));

	}

}
