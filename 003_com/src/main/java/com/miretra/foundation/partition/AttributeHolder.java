/*
 * A hierarchy element that stores arbitrary key-value attributes, as InferredNode does.
 */
package com.miretra.foundation.partition;

public interface AttributeHolder extends HierarchyElement {

  public void putAttribute(Object key, Object value);

  public Object getAttribute(Object key);

}
