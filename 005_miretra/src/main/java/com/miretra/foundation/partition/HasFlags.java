/*
 * Gives access to the RelationKind, the per-end relation flags, that an object carries.
 */
package com.miretra.foundation.partition;

public interface HasFlags {
	 RelationKind getFlags();
}
