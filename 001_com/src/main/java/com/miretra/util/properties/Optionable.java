package com.miretra.util.properties;

/**
 * Something whose settings live in an Options repository: Options.addOptionable restores it at
 * once, and Options.save has it write its state back before the file is written.
 */
public interface Optionable {

  /**
   * Writes this object's settings into the options before the file is written.
   */
  public void save(Options options);

  public void restore(Options options);
}
