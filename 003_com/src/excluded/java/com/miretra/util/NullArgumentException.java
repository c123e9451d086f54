package com.miretra.util;

/**
 * Similar to the {@link java.lang.IllegalArgumentException} class, but more
 * specific as it applies to cases where a null argument has been passed
 * incorrectly.
 * <p>
 * The static method {@link #checkNotNull(String, String, String, Object)} is
 * intended to be used to do parameter verification easily. This is implemented
 * in such a way that client code remains simple to read without disappearing
 * into huge numbers of ifs...
 * 
 */
public class NullArgumentException extends IllegalArgumentException {

	/**
	 * Being unchecked, it needs no throws clause, and catch blocks for IllegalArgumentException
	 * also catch it.
	 */
	public NullArgumentException(String message_) {
		super(message_);
	}

	/**
	 * If a null argument has been detected then that null argument represents a
	 * programming error and this exception is thrown with as much detail as is
	 * possible as part of the descriptive string.
	 * 
	 * @param theClass_
	 *            the name of the class from which this is invoked
	 * @param theMethod_
	 *            the name of the method from where this is invoked
	 * @param theArgument_
	 *            the name of the argument that is invalid
	 * @param theObject_
	 *            the actual argument passed for checking
	 * @throws NullArgumentException
	 *             if the argument specified (<code>theObject_</code>) is
	 *             null.
	 */
	public static void checkNotNull(
		String theClass_,
		String theMethod_,
		String theArgument_,
		Object theObject_) throws NullArgumentException {
		// Only the object is checked. Null class, method or argument names are accepted and appear
		// as <undefined>.
		if (theObject_ == null) {
			throw new NullArgumentException(buildMessage(theClass_, theMethod_, theArgument_));
		}
	}

	/**
	 * checkNotNull("Foo","bar","x",null) gives "Illegal null argument passed for argument x to
	 * method bar in class Foo".
	 */
	private static String buildMessage(String theClass_, String theMethod_, String theArgument_) {
		StringBuffer buffer_ = new StringBuffer();
		buffer_.append("Illegal null argument passed for argument ");
		buffer_.append(theArgument_ == null ? "<undefined>" : theArgument_);
		buffer_.append(" to method ");
		buffer_.append(theMethod_ == null ? "<undefined>" : theMethod_);
		buffer_.append(" in class ");
		buffer_.append(theClass_ == null ? "<undefined>" : theClass_);
		return buffer_.toString();
	}

}
