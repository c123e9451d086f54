package com.miretra.foundation.xb;

import com.miretra.util.SequenceCounter;
import com.miretra.util.label.Label;

/**
 * State of an element in an XBase model: build state, modifiers and
 * new/removed/marked/hidden flags.
 */

public abstract class ElementState implements Label {

  /**
   * A state of 0 is the default. The writer omits it and the reader restores it. Value 1 is plain
   * and 2 or 3 is derived; any other value is neither.
   */
  private byte state = 0;
  private boolean newFlag = false;
  private boolean removedFlag = false;
  private boolean markedFlag = false;
  private boolean hiddenFlag = false;
  /**
   * -1 means no timestamp has been assigned yet.
   */
  private long timestamp = -1;

  /**
   * The stamp is taken from SequenceCounter on the first call and then kept. It therefore reflects
   * the order of first request, not the order of creation.
   */
  public long getTimestamp() {
    if (timestamp == -1) {
      timestamp = SequenceCounter.next();
    }
    return timestamp;
  }

  public final boolean isPlain() {
    return state == 1;
  }

  public final boolean isDerived() {
    return state == 2 || state == 3;
  }

  private int modifiers = 0;

  /**
   * Gets the State of this Element.
   * @return The state of this element
   */
  public final byte getState() {
    return state;
  }

  /**
   * Sets the state of this element
   * @param state The state of this element
   */
  public final void setState(byte state) {
    this.state = state;
  }

  /**
   * Sets the appropriate modifiers for an element
   *
   * @param modifiers Integer representing modifiers. 
   */
  public final void setModifiers(int modifiers) {
    this.modifiers = modifiers;
  }

  /**
   * Gets all of the modifiers set on this element
   * @return An integer representing all modifiers.
   */
  public final int getModifiers() {
    return modifiers;
  }

  /**
   * @param mod
   * @return true if modifier mod was found on this element
   */
  public final boolean hasModifier(int mod) {
    // True if any bit of mod is present, not all of them. A mask 0 always gives false.
    return (modifiers & mod) != 0;
  }

  /**
   * @return true if this element is identified as new - default false.
   */
  public final boolean isNew() {
    return newFlag;
  }

  /**
   * @return true if this element is identified as being removed - default false.
   */
  public final boolean isRemoved() {
    return removedFlag;
  }

  /**
   * Marks this element as new
   *
   * @param newNode New
   */
  public final void setNew(boolean newNode) {
    // dont let a removed be put back to new
    if (!removedFlag) {
      this.newFlag = newNode;
    }
  }

  /**
   * Mark as removed
   *
   * @param removed Removed
   */
  public final void setRemoved(boolean removed) {
    // Removing an element also clears its new flag, so new and removed never hold together.
    // Un-removing does not restore the new flag.
    this.removedFlag = removed;
    if (removed) {
      this.newFlag = false;
    }
  }

  /**
   * Marks this as marked
   *
   * @param marked Marked
   */
  public final void setMarked(boolean marked) {
    // The call is silently ignored when canMark returns false.
    if (canMark()) {
      markedFlag = marked;
    }
  }

  /**
   * Subclasses return false to make setMarked a no-op.
   */
  protected boolean canMark() {
    return true;
  }

  /**
   * @return true if this is marked
   */
  public final boolean isMarked() {
    return markedFlag;
  }

  public boolean isHidden() {
    return hiddenFlag;
  }

  public void setHidden(boolean hidden) {
    hiddenFlag = hidden;
  }

}
