/*
 * Anything in the partition hierarchy that exposes a Flags set of elementals.
 */
package com.miretra.foundation.partition;

public interface HierarchyElement {

    Flags getElementalSet();
}
