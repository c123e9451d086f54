package com.miretra.tools.build;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeFilter;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;

/**
 * Placeholder item: setters discard their input, and getters return null or false.
 */
class NullHierarchyNode implements ViewItem {
  /**
   * Stored but never read inside this class.
   */
  final NullHierarchyProvider owner;

  NullHierarchyNode(NullHierarchyProvider nullHierarchyProvider) {
    owner = nullHierarchyProvider;
  }

  @Override
  public Object getKey() {
    return null;
  }

  @Override
  public void setTitle(String title) {

  }

  @Override
  public void setLabel(String label) {

  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public NodeFilter getPalette() {
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public NumericItem openItem(HiViewNode modelRoot, boolean autoCorrect, boolean editorOnly) {
    return null;
  }

  @Override
  public String getTitle() {
    return null;
  }
}
