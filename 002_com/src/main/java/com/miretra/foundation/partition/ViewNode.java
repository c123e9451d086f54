package com.miretra.foundation.partition;

/**
 * For ViewGroup and EntityNode, exactly one of getGroup and getEntity is non-null, and it returns
 * the object itself.
 */
public interface ViewNode extends HasInfo {

  ViewGroup getGroup();

  EntityNode getEntity();

}
