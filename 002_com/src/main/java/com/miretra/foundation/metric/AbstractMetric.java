package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;

import java.util.HashMap;
import java.util.Map;

/**
 * An abstract partial-implementation of the Descriptor interface. Instances
 * of this class are identified by reference identity (==).
 *
 */

public abstract class AbstractMetric implements Descriptor {

  /**
   * Properties are held by reference in a raw map, and putting a key again replaces the earlier
   * value.
   */
  private final Map properties = new HashMap();

  /**
   * Performs the measurement (implemented by subclass).
   */
  protected abstract RollupValues computeMetric(HiNode x, boolean lockDown);

  private String name = null;
  private String description = null;

  /**
   * Stringifies this instance.
   */
  @Override
  public String toString() {
    return getTitle();
  }

  // INHERITED
  @Override
  public String getTitle() {
    // Falls back to "???" so the title is never null.
    return "" + (name != null ? name : "???");
  }

  // INHERITED
  @Override
  public String getKey() {
    return description;
  }

  // INHERITED
  @Override
  public void setTitle(String name) {
    this.name = name;
  }

  // INHERITED
  @Override
  public void setKey(String description) {
    this.description = description;
  }

  /**
   * Finds the entry attribute stored on the given node, computing it if
   * needed.
   *
   * @param x        the node for which the entry is sought
   * @param create   true if computed when not found
   * @param lockDown true if a computed entry is stored on the node
   * @return the entry
   */
  @Override
  public final RollupValues getEntry(HiNode x, boolean create,
      boolean lockDown) {

    // Stays null when the kind rejects the node, or when nothing is stored and create is false.
    RollupValues d = null;

    /**
     * Screen the kind first! Do not compute if this node is not
     * accepted!
     */
    if (getKind().accepts(x)) {

      // see if it already exists
      d = x.getAttribute(this);

      // if not, and create is on, self evaluate
      if (d == null && create)
        d = computeMetric(x, lockDown);
    }

    return d;
  }

  // INHERITED
  @Override
  public final Object getIdentity() {
    // The identity is the instance itself.
    return this;
  }

  // INHERITED
  @Override
  public final int hashCode() {
    // Equality and hashing are final and use reference identity, so two metrics with the same
    // title stay distinct keys, as in ItemPruner's cache.
    return super.hashCode();
  }

  // INHERITED
  @Override
  public final boolean equals(Object o) {
    return super.equals(o);
  }

  /**
   * Sets a property on this metric.
   */
  public void putProperty(Object key, Object value) {
    properties.put(key, value);
  }

  /**
   * Gets a property set on this metric.
   */
  public Object getProperty(Object key) {
    return properties.get(key);
  }

}
