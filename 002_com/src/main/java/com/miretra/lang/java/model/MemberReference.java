/*
 * Common type for referenced classes, fields and methods, exposing the owning class that
 * ReferenceSet.getTypes collects.
 */
package com.miretra.lang.java.model;

import com.miretra.lang.java.ClassKey;

public interface MemberReference {

	ClassKey getOwner();

}
