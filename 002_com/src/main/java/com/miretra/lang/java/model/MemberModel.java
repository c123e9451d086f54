/*
 * Base for field and method models. It holds the access bits, the name, a per-member reference set
 * filled while parsing, and flags derived from annotations. toString delegates to the subclass's
 * describe.
 */
package com.miretra.lang.java.model;

public abstract class MemberModel {

	private final int access;

	private final String name;

	private final ReferenceSet references = new ReferenceSet();
   protected int flags = 0;

	public MemberModel(String name, int access) {
		this.access = access;
		this.name= name;
	}

	public abstract String describe();

	/**
	 * Matching is by substring of the descriptor, so any annotation whose type name contains the
	 * text sets the bit. Bits accumulate and are never cleared.
	 */
	public final void applyAnnotation(String descriptor) {
		// flag 1 marks deprecated members, flag 2 members to be ignored
      if (descriptor != null && descriptor.indexOf("Deprecated") > -1) {
         flags |= 1;
      }
      if (descriptor != null && descriptor.indexOf("Structure101Ignore") > -1) {
         flags |= 2;
      }
	}

   public int getFlags() {
      return flags;
   }


	public final int getAccess() {
		return access;
	}

	public final String getName() {
		return name;
	}

	public final ReferenceSet getReferences() {
		return references;
	}

	public final String toString() {
		return describe();
	}
}
