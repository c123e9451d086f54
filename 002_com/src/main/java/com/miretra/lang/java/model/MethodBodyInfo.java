package com.miretra.lang.java.model;

/**
 * The body of a method that has code: what it references, how many instructions it holds and its
 * cyclomatic complexity, counted both ways (each switch target, or each switch once).
 */
public class MethodBodyInfo {

	private final ReferenceSet references;

	private final int size;

	private final int complexity;

	private final int switchOnceComplexity;

	/**
	 * @param references the classes and members that the code refers to
	 * @param size the number of instructions
	 * @param complexity the complexity with every switch target counted
	 * @param switchOnceComplexity the complexity with every switch counted once
	 */
	public MethodBodyInfo(ReferenceSet references, int size, int complexity, int switchOnceComplexity) {
		// Kept as given, so later changes to the set show through this body.
		this.references = references;
		this.size = size;
		this.complexity = complexity;
		this.switchOnceComplexity = switchOnceComplexity;
	}

	public ReferenceSet getReferences() {
		return references;
	}

	public int getSize() {
		return size;
	}

	/**
	 * @param switchOnce if true, each switch counts once; otherwise its targets are counted
	 */
	public int getComplexity(boolean switchOnce) {
		// Both counts are stored beforehand, so switching between them costs nothing.
		return switchOnce ? switchOnceComplexity : complexity;
	}
}
