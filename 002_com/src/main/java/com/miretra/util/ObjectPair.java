package com.miretra.util;

/**
 * Represents a pair of other objects that are safely hashable.  You cannot
 * change the content of this class once it has been built.
 * <br>
 */

public class ObjectPair {
	/**
	 * The values stored in this object
	 */
	protected final Object values[];
	
	public ObjectPair(Object first, Object second) {
		// Holds references to the two objects; if either changes, the pair's hash and equality
		// change with it.
		values = new Object[] { first, second };
	}
	
	/**
	 * Gets the size of this Object Pair, which should always be 2.
	 * <br>
	 * @return 2
	 */
	public int size() {
		return values.length;
	}
	
	/**
	 * Gets the value at a certain spot in the Object Pair.
	 * <br>
	 * @throws ArrayIndexOutOfBoundsException if index is negative or 2 or greater
	 */
	public Object get(int index) {
		return values[index];
	}
	
	/**
	 * Gets the hashcode of this pair by multiplying the hashcodes
	 * of its values together. 
	 * <br>
	 * @return an even or odd int 
	 */
	@Override
	public int hashCode() {
		//we don't want to multiply the number by zero always, so we start out
		//with twenty-seven 
		int hc = 27;
		
		for (int i = 0; i < values.length; i++) {
			// Example: value hashes 2 and 3 give 27*2 = 54, then 54*3 = 162. A null value counts
			// as 27; any value hashing to 0 makes the pair hash 0.
			hc = (hc * (values[i]==null?27:values[i].hashCode())) % Integer.MAX_VALUE;
		}
		return hc;
	};
	
	/**
	 * Compares two object pairs based on their inner values.
	 * <br>
	 * @param obj the object pair to compare to
	 * @return true if the pairs are equal on each of the values.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean equal;
		if (obj == null || !(obj instanceof ObjectPair)) {
			equal = false;
		} else {
			ObjectPair op = (ObjectPair) obj;
			if (this.size() != op.size()) {
				equal = false;
			} else {
				equal = true;
				for (int i = 0; i <size() ; i++) {
					Object o1 = this.get(i);
					Object o2 = op.get(i);
					// Two nulls at the same position count as equal; one null against a non-null
					// does not.
					if (o1 == null && o2 == null) {
						//skip
					} else if (o1 == null || o2 == null) {
						equal = false;
						break;
					} else if (!o1.equals(o2)) {
						equal = false;
						break;
					}
				}
			}
		}
		return equal;
	}
	
	/**
	 * Gets a string in {object1},{object2} format. The string does not need
	 * to be unique -- it is a convenience representation.
	 * <br>
	 * @return {object1},{object2}
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(",");
			// A null value is written as "null", so a pair holding null then x prints as null,x.
			sb.append(values[i]);
		}
		
		return sb.toString();
	}
	
}
