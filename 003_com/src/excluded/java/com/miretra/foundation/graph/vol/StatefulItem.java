package com.miretra.foundation.graph.vol;

import com.miretra.common.xml.XmlWriter;
import com.miretra.common.settings.Settings;

import java.util.StringTokenizer;

/**
 * Base class for graph items that carry a change state and can be saved.
 */


public abstract class StatefulItem {

  // ------------------------------------------------------------------------
  // Types

  public static final int ADDED = 0;
  /**
   * These values double as indexes into STATE_NAMES and into the lists of Delta.
   */
  public static final int REMOVED = 1;
  public static final int CHANGED = 2;
  public static final int UNCHANGED = 3;

  public static final String[] STATE_NAMES = { "added", "removed", "changed", "unchanged" };

  // ------------------------------------------------------------------------
  // Fields


  private int state = ADDED;
  private boolean alive;
  private boolean benchmark;

  // ------------------------------------------------------------------------
  // Methods

  public StatefulItem() {
  }

  public StatefulItem(Settings node) {

    // Format is state,alive,benchmark, with the flags stored as t or f, for example 3,t,f.
    StringTokenizer tok = new StringTokenizer(node.getString("st"), ",");

    state = new Integer(tok.nextToken()).intValue();
    alive = tok.nextToken().equals("t");
    benchmark = tok.nextToken().equals("t");


  }

  // ------------------------------------------------------------------------
  // Serialization.


  public final void writeTo(XmlWriter writer) {

    writer.openTag(getTypeName());

    StringBuffer buffer = new StringBuffer();

    buffer.append(new Integer(state).toString()).append(",");
    // Only the first letter of true or false is written, matching what the loading constructor
    // expects.
    buffer.append(new Boolean(alive).toString().charAt(0)).append(",");
    buffer.append(new Boolean(benchmark).toString().charAt(0));

    writer.attribute("st", buffer.toString());

    writeDetails(writer);

    writer.closeTag(getTypeName());

  }

  /**
   * Human-readable name for this item (used as tag during saving).
   */
  public abstract String getTypeName();

  /**
   * Write any extra state info.
   */
  public abstract void writeDetails(XmlWriter writer);

  // ------------------------------------------------------------------------
  //  Accessors

  public final int getState() {
    return state;
  }

  public final String getStateName() {
    // A state outside 0 to 3 throws an index exception.
    return STATE_NAMES[state];
  }

  /**
   * Returns whether this item is currently alive.
   */
  public final boolean isAlive() {
    return alive;
  }

  /**
   * Returns state of flag based on last call to propagateFlag().
   */
  public final boolean isBenchmark() {
    return benchmark;
  }

  /**
   * Returns true if this item is alive but not benchmarked.
   */
  public final boolean isNew() {
    // Alive but not benchmarked.
    return isAlive() && !isBenchmark();
  }

  // ------------------------------------------------------------------------
  // Mutators


  /**
   * Sets state; subclasses may pass it on to related items.
   *
   */
  public void setState(int state) {
    this.state = state;

    if (state == StatefulItem.CHANGED && this instanceof GraphEdge)
      System.out.println("???");
  }

  public final void setAlive(boolean alive) {
    this.alive = alive;
  }

  public final void setBenchmark(boolean benchmark) {
    this.benchmark = benchmark;
  }


  public final String describeState() {

    StringBuffer buffer = new StringBuffer();
    buffer.append("state=").append(getStateName()).append("; ");
    buffer.append("alive=").append(alive).append("; ");
    buffer.append("benchmark=").append(benchmark);

    return buffer.toString();
  }
}
