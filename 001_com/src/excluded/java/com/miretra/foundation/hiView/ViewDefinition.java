package com.miretra.foundation.hiView;

import com.miretra.foundation.xb.XSItemNode;
import com.miretra.util.job.Job;

/**
 * Specifies a method for building a tree view from a source model
 */
public interface ViewDefinition {

  /**
   * The name of the view
   */
  public String getTitle();

  public char getSeparator();

  /**
   * Gets the filter corresponding to the view
   */
  public ViewFilter getStyle();

  /**
   * Builds a view tree from a hierarchy
   *
   * @param root Top-level hierarchy
   */
  public ViewTree build(XSItemNode root, Job monitor, ItemSource source);

  /**
   * The reference tree may be null, as the three-argument build passes.
   */
  public ViewTree build(XSItemNode root, ViewTree reference, Job monitor, ItemSource source);

  public boolean isHidden();

  public ViewHost createPanel(HiViewNode treeLinkNode);

  public ItemSource getSource();

  public void setSource(ItemSource source);

  /**
   * May return null; the base builder does.
   */
  public java.util.List<Object> getSelection();

  public void onAdd(ViewTree tree);

  public void onRemove(ViewTree tree);

  public void onUpdate(ViewTree tree);

}
