package com.miretra.lang.java.c.classfile;

/**
 * State machine for matching a sequence of bytecodes within a method body.
 * The number of matches is used to adjust the offsets and lengths of
 * the method code.
 */
abstract class BytecodePatternMatcher {

  final MethodCode context;
  /**
   * -1 means no partial match is in progress; count holds completed matches.
   */
  int state=-1;
  int count=0;

  BytecodePatternMatcher(MethodCode mc) {
    this.context=mc;
  }

  /**
   * Subclasses call this on the final opcode of a pattern to count the match and start over.
   */
  void reset() {
    count++;      //a match!
    state=-1;
  }

  abstract void processOpcode(int opcode,Instruction instruction);

  /**
   * Adjust an offset for a new method code length after this pattern has been
   * applied to a method body.
   * @param offset current offset
   * @return new offset
   */
  abstract int adjustOffset(int offset);

  /**
   * Adjust a length for a new method code length after this pattern has been
   * applied to a method body
   * @param length current length
   * @return new length
   */
  abstract int adjustLength(int length);
}
