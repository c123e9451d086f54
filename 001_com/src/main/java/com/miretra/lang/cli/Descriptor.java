package com.miretra.lang.cli;

/**
 * Text form of a member's type, used when members are formatted.
 */
public interface Descriptor {

  public String describe();

}
