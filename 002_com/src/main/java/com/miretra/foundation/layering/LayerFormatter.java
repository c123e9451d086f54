package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.util.pattern.RuleEntry;

/**
 *
 * @arch Layering Service
 */
public interface LayerFormatter {

  /**
   * Formats the specified object as a String.
   *
   * @param node an object representing some element
   */
  public String formatModel(HiNode node);

  /**
   * Resolves the specified layer source into the object it represents.
   *
   * @param source the layer source to resolve
   * @param model the model in which the source is resolved
   */
  public HiNode resolveModel(LayerSource source, HierarchyModel model);

  /**
   * Formats the specified layer source as a String.
   */
  public String formatElement(LayerSource element);

  /**
   * Returns the separator used to separate the various elements of each entry on the grid.
   */
  public char getSeparator();

  /**
   * Returns a RuleEntry derived from the specified RuleEntry.
   */
  public RuleEntry withTransform(RuleEntry mapping);

  /**
   * Formats the specified node as a path String.
   */
  public String formatPath(HiNode path);

}
