/*
 * Base for view definitions that sends both build overloads into one abstract buildInternal step
 * and keeps the item source given by setSource. It also supplies defaults: change callbacks that
 * do nothing, no selection, '?' as the separator, and a view that is not hidden.
 */
package com.miretra.foundation.hiView;

import com.miretra.foundation.xb.XBaseElement;
import com.miretra.foundation.xb.XSItemNode;
import com.miretra.util.job.Job;

/**
 * Base implementation of {@link ViewDefinition}.
 */

public abstract class AbstractViewBuilder implements ViewDefinition {

  protected ItemSource source = null;

  @Override
  public final ViewTree build(XSItemNode root, Job monitor, ItemSource source) {
    // Building without a reference tree passes null as the reference to buildInternal.
    return build(root, null, monitor, source);
  }

  @Override
  public final ViewTree build(XSItemNode root, ViewTree reference, Job monitor, ItemSource source) {
    return buildInternal(root, reference, monitor, source);
  }

  protected abstract ViewTree buildInternal(
      XSItemNode root,
      ViewTree reference,
      Job monitor,
      ItemSource source);

  @Override
  public void setSource(ItemSource source) {
    this.source = source;
  }

  @Override
  public ItemSource getSource() {
    return source;
  }

  /**
   * Tests the model node to see if it is accepted by the view by default.
   */
  public boolean isAccepted(XBaseElement test) {
    // An element is accepted exactly when isLocked reports true.
    return test.isLocked();
  }

  @Override
  public void onRemove(ViewTree tree) {
    //do nothing
  }

  @Override
  public void onUpdate(ViewTree tree) {
    //do nothing
  }

  @Override
  public void onAdd(ViewTree tree) {
    //do nothing
  }

  @Override
  public java.util.List<Object> getSelection() {
    // Null means the view offers no selection of its own.
    return null;
  }

  @Override
  public char getSeparator() {
    return '?';
  }

  @Override
  public boolean isHidden() {
    return false;
  }
}
