package com.miretra.classfile.raw;

/**
 * a base class for pattern matching. It takes in opcodes and looks for patterns in them
 *
 */
abstract class PatternMatcher {

   PatternMatcher(CodeAnalyzer instructions) {
      this.instructions = instructions;
   }

   final CodeAnalyzer instructions;

   abstract void matchInstruction(int opcode,
                 RawInstruction instruction);
   /**
    * -1 means no match is in progress. resetCount counts completed matches.
    */
   int matchState = -1;
   int resetCount = 0;


   void reset() {
      resetCount++;
      matchState = -1;
   }


   /**
    * how much do we have to adjust the size by due to resetting of the pattern matching
    */
   abstract int adjustForPop(int size);


   /**
    * how much do we have to adjust the size by due to resetting of the pattern matching
    */
   abstract int adjustForPush(int size);


}
