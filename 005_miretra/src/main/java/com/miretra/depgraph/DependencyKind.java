/*
 * Holds the dependency kinds as int constants, each a distinct single bit, so kinds can be
 * combined and tested as a bitmask. getKindName gives the display text for one kind.
 */
package com.miretra.depgraph;

public class DependencyKind {
	
	public static final int EXTENDS = 1;
	public static final int IMPLEMENTS = 2;
	public static final int CONTAINS = 4;
	public static final int USES = 8;	
	public static final int RETURNS = 16;
	public static final int HAS_PARAM = 32;
	public static final int THROWS = 64;		
	public static final int REFERENCES = 128;
	public static final int CALLS = 256;
	public static final int IS_TYPE = 512; 
	public static final int NEEDS_COMPILE = 1024;
	public static final int DEPENDS_ON = 2048;
	public static final int INJECTED_SI = 4096;
	public static final int INJECTED_CI = 8192;
	
	/**
	 * Holds all fourteen kinds, but not in numeric order: CONTAINS comes before IMPLEMENTS, and
	 * USES after IS_TYPE.
	 */
	public static final int[] ALL_KINDS = new int[]{
		EXTENDS,
		CONTAINS,
		IMPLEMENTS,
		RETURNS,
		HAS_PARAM,
		THROWS,
		REFERENCES,
		CALLS,
		IS_TYPE,
		USES,
		NEEDS_COMPILE,
		DEPENDS_ON,
		INJECTED_SI,
		INJECTED_CI
	};
	
	/**
	 * A private constructor, so only the static members are used.
	 */
	private DependencyKind() {
	}
	
	public static int[] getAllKinds() { 
		// Returns the shared public array itself, so a caller that changes it changes it for every
		// other caller.
		return ALL_KINDS; 
	}
	
	/**
	 * Expects one kind at a time; a combined mask such as 3 (EXTENDS with IMPLEMENTS) or any
	 * unknown value falls to the default and reads as "uses", the same as USES itself.
	 */
	public static String getKindName(int kind) {
		switch(kind) {
            case EXTENDS                  : return "extends";
            case IMPLEMENTS               : return "implements";
            case CONTAINS                 : return "contains";
            case USES                     : return "uses";
            case RETURNS				   : return "returns";
            case HAS_PARAM				   : return "has param";
            case THROWS					   : return "throws";
            case REFERENCES				   : return "references";
            case CALLS					   : return "calls";
            case IS_TYPE 				   : return "is type";
            case NEEDS_COMPILE 	   	   : return "needs to compile";
            case DEPENDS_ON				   : return "depends on";
            case INJECTED_SI 			   : return "Injected(SI)";
            case INJECTED_CI				: return "Injected(CI)";
            default						   : return "uses";
		}
	}

}
