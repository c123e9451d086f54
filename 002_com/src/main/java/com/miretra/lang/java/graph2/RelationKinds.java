package com.miretra.lang.java.graph2;

/**
 * A set of constants describing various types of relation to be managed by the model's graph.
 */
public class RelationKinds {
    /**
     * extended class
     */
    public static final int EXTENDS = 1;
    /**
     * implemented interface
     */
    public static final int IMPLEMENTS = 1 << 1;
    /**
     * contained element
     */
    public static final int CONTAINS = 1 << 2;
    /**
     * declared return type
     */
    public static final int RETURNS = 1 << 4;
    /**
     * declared parameter type
     */
    public static final int HAS_PARAM = 1 << 5;
    /**
     * thrown class
     */
    public static final int THROWS = 1 << 6;
    /**
     * reference to a class or member.
     */
    public static final int REFERENCES_TYPE = 1 << 7;
    /**
     * code invocation
     */
    public static final int CALLS = 1 << 8;
    /**
     * field type
     */
    public static final int IS_TYPE = 1 << 9;
    /**
     * general usage
     */
    public static final int USES = 1 << 3;
	/**
    * needs to be compiled
    */
	public static final int NEEDS_TO_COMPILE
			= 1 << 10;
	/**
	 * project-level usage (depends on)
	 */
	public static final int DEPENDS = 1 << 11;

	/**
	 * relationships with injected dependencies - Setter Injection and Constructor Injection
	 */
	public static final int INJECTED_SI = 1 << 12;
	/**
	 * Every kind is its own bit, so kinds can be combined into masks; USES fills 1 << 3. A new
	 * kind also needs an entry in CODES and a label in relationName.
	 */
	public static final int INJECTED_CI = 1 << 13;

	/**
	 * all kinds in one array - OK for iterating
	 */
	public static final int[] CODES = new int[]{
		EXTENDS,
		CONTAINS,
		IMPLEMENTS,
		RETURNS,
		HAS_PARAM,
		THROWS,
		REFERENCES_TYPE,
		CALLS,
		IS_TYPE,
		USES,
		NEEDS_TO_COMPILE,
		DEPENDS,
		INJECTED_SI,
		INJECTED_CI
	};

	/*
	 * Render link codes as labels
	 */
	public static String relationName(int code) {
		// Expects a single kind. Masks and unknown codes fall through to "uses", the same label
		// USES gets.
		switch(code) {
			case EXTENDS:
				return "extends";
			case CONTAINS:
				return "contains";
			case IMPLEMENTS:
				return "implements";
			case RETURNS:
				return "returns";
			case HAS_PARAM:
				return "has param";
			case THROWS:
				return "throws";
			case REFERENCES_TYPE:
				return "references";
			case CALLS:
				return "calls";
			case IS_TYPE:
				return "is type";
			case USES:
				return "uses";
			case NEEDS_TO_COMPILE:
				return "needs to compile";
			case DEPENDS:
				return "depends on";
			case INJECTED_SI:
				return "Injected(SI)";
			case INJECTED_CI:
				return "Injected(CI)";
			default:
				return "uses";
		}
	}
}
