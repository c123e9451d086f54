/*
 * Placeholder Descriptor: every getter returns null, isActive returns false and both setters
 * discard their argument. It keeps a reference to the provider that created it.
 */
package com.miretra.tools.build;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeFilter;
import com.miretra.foundation.hinode.RollupValues;

class NullHierarchyNode implements Descriptor {
  final NullHierarchyProvider owner;

  NullHierarchyNode(NullHierarchyProvider nullHierarchyProvider) {
    owner = nullHierarchyProvider;
  }

  @Override
  public Object getIdentity() {
    return null;
  }

  @Override
  public void setTitle(String title) {

  }

  @Override
  public void setKey(String label) {

  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public NodeFilter getKind() {
    return null;
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public RollupValues getEntry(HiNode modelRoot, boolean autoCorrect, boolean editorOnly) {
    return null;
  }

  @Override
  public String getKey() {
    return null;
  }
}
