package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringItem;

/**
 * A problem found on an item, with an optional second item the problem points at.
 */
public class LayeringProblem {

  public final LayeringItem source;

  public final String message;

  public final LayeringItem target;

  /**
     @param source   the source of the problem
     @param message  the message associated with the problem
  */
  public LayeringProblem(LayeringItem source, String message) {
    // target is null when no second item is involved.
    this(source, message, null);
  }

  /**
     @param source   the source of the problem
     @param message  the message associated with the problem
     @param target   the target of this problem
  */
  public LayeringProblem(LayeringItem source, String message, LayeringItem target) {
    this.source = source;
    this.message = message;
    this.target = target;
  }

  @Override
  public String toString() {
    // The target is not part of this text.
    return "LSProblem on " + source + ": " + message;
  }

}
