package com.miretra.util;

/**
 * Maintains a limited heap of discrete history objects.
 */
public class UndoHistory {

  /**
   * index is the current item and top the furthest item redo can reach; both are -1 when empty,
   * and index never exceeds top.
   */
  private Object[] items;
  private int index = -1;
  private int top = -1;

  /**
   * Create a new history with 'size' capacity.
   *
   * @param size If less than 1 an IllegalArgumentException will be thrown.
   */
  public UndoHistory(int size) {
    if (size < 1) {
      throw new IllegalArgumentException();
    }

    items = new Object[size];
  }

  /**
   * Add an item to this history on top of the heap, discarding any 'forward' changes.
   */
  public void push(Object obj) {
    // When full, the oldest item is dropped by shifting left and index stays at the end: capacity
    // 3 holding A, B, C becomes B, C, D after pushing D.
    if (index == items.length - 1) {
      // already at end - shift back to make room
      for (int i = 1; i < items.length; i++) {
        items[i - 1] = items[i];
      }
    } else {
      index++;
    }

    items[index] = obj;
    // Lowering top to index discards any redo entries.
    top = index;
  }

  /**
   * Get the Object at the head of the heap, without changing size or index.
   */
  public Object peek() {
    // Null when the history is empty.
    return (items != null && (index >= 0 && index < items.length)) ? items[index] : null;
  }

  /**
   * True if redo can be performed.
   */
  public boolean canRedo() {
    return index < top;
  }

  /**
   * True if undo can be performed.
   */
  public boolean canUndo() {
    // The first item can never be undone, so a single push leaves nothing to undo.
    return index > 0;
  }

  /**
   * Move back to the previous change in the heap. If no previous change exists, an IllegalStateException will be thrown.
   *
   * @return The previous change again
   */
  public Object undo() {
    if (!canUndo()) {
      throw new IllegalStateException();
    }

    index--;
    // Returns the item that is now current, not the one left behind.
    return items[index];
  }

  /**
   * Move forwards to the following change in the heap. If no change exists, an IllegalStateException will be thrown.
   *
   * @return The next change in the heap.
   */
  public Object redo() {
    if (!canRedo()) {
      throw new IllegalStateException();
    }

    index++;
    return items[index];
  }

  /**
   * Clear this history heap of all items, and restore everything to an initial state. The removed items will be open for
   * garbage collection, and the capacity will be retained.
   */
  public void clear() {
    index = -1;
    top = -1;
    items = new Object[items.length];
  }
}
