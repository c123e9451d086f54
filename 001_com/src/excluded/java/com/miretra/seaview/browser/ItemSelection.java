package com.miretra.seaview.browser;

import java.util.EventObject;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.util.StringUtils;

/**
 * Describes a navigation event which is a set of selected (highlighted) items
 * on a specific view.
 */
public class ItemSelection extends EventObject {

  private final HiViewNode primary;

  private final HiViewNode secondary;

  private final Object supplemental;

  private final boolean publish;

  /**
   * Construct with only a primary selection.
   * 
   * @param source the event source
   * @param primary a node on which the selection is made
   */
  public ItemSelection(Object source, HiViewNode primary) {
    this(source, primary, null, null);
  }

  /**
   * Construct with both a primary and secondary selection.
   * 
   * @param source the event source
   * @param primary a node on which the selection is made
   */
  public ItemSelection(Object source, HiViewNode primary,
      HiViewNode secondary, Object supplemental) {
    // Two- and four-argument constructors always publish.
    this(source, primary, secondary, supplemental, true);
  }

  /**
   * Construct with both a primary and secondary selection.
   * 
   * @param source the event source
   * @param primary a node on which the selection is made
   */
  public ItemSelection(Object source, HiViewNode primary,
      HiViewNode secondary, Object supplemental, boolean publish) {
    super(source);
    if (source == null)
      throw new IllegalArgumentException("Event source cannot be null!");
    this.primary = primary;
    this.secondary = secondary;
    this.supplemental = supplemental;
    this.publish = publish;
  }

  /**
   * The copy keeps this event's publish flag.
   */
  public ItemSelection withSource(Object newSource) {
    return new ItemSelection(newSource, primary, secondary, supplemental, publish);
  }

  /**
   * Get the selected item in the primary view.
   * 
   * @return HiViewNode
   */
  public HiViewNode getPrimary() {
    return primary;
  }

  /**
   * Get the secondary selected item (where applicable).
   * 
   * @return HiViewNode
   */
  public HiViewNode getSecondary() {
    return secondary;
  }

  /**
   * Get the publish flag.
   * 
   * @return boolean
   */
  public boolean isPublished() {
    return publish;
  }

  /**
   * Get the supplemental object.
   * 
   * @return Object
   */
  public Object getSupplemental() {
    return supplemental;
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[NavigationEvent");
    sb.append(" Primary: ").append(primary);
    sb.append("; Secondary: ").append(secondary);
    sb.append("; Supplemental: ").append(supplemental);
    sb.append("; Source: ").append(getSource());
    sb.append("]");
    return sb.toString();
  }

  // Compares all fields
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof ItemSelection))
      return false;
    return matches((ItemSelection) obj);
  }

  public boolean matches(ItemSelection e) {
    // 0xF compares source, primary, secondary and supplemental; the publish flag takes no part in
    // equality.
    return matchesFields(e, 0xF);
  }

  /**
   * Mask bits: 1 source, 2 primary, 4 secondary, 8 supplemental; mask 6 compares only the two
   * nodes. A null event never matches.
   */
  public boolean matchesFields(ItemSelection e, int mask) {
    if (e == null)
      return false;
    if ((mask & 1) != 0 && !StringUtils.equal(source, e.source))
      return false;
    if ((mask & 2) != 0 && !StringUtils.equal(primary, e.primary))
      return false;
    if ((mask & 4) != 0 && !StringUtils.equal(secondary, e.secondary))
      return false;
    if ((mask & 8) != 0 && !StringUtils.equal(supplemental, e.supplemental))
      return false;
    return true;
  }

}
