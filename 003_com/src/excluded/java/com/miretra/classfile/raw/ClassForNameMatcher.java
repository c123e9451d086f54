/*
 * Watches a stream of opcodes for one fixed sequence built around Class.forName and counts
 * complete matches. A static field read starts a session at state 0. Each expected opcode, with
 * checks on the forName target and on NoClassDefFoundError, advances the state, and any other
 * opcode ends the session at -1. The final throw calls reset, which raises resetCount, and
 * adjustForPop and adjustForPush subtract a fixed amount per match from a size.
 */
package com.miretra.classfile.raw;

/**
 * matches a common pattern of calls using Class.forName
 *
 */
class ClassForNameMatcher
     extends PatternMatcher {

   ClassForNameMatcher(CodeAnalyzer instructions) {
      super(instructions);
   }


   @Override
   public void matchInstruction(int opcode2, RawInstruction instruction) {
      try {
         // A static field read restarts matching at state 0 at any point, even in the middle of a
         // session.
         if (opcode2 == 178) {
            // get static - start a match session
            matchState = 0;
         }
         else if (matchState >= 0) {
            if (matchState == 0 && opcode2 == 89) { // dup
               matchState++;
            }
            else if (matchState == 1 && opcode2 == 199) { // ifnonnull
               matchState++;
            }
            else if (matchState == 2 && opcode2 == 87) { // pop
               matchState++;
            }
            else if (matchState == 3 && opcode2 == 18) { // ldc
               matchState++;
            }
            else if (matchState == 4 && opcode2 == 184) {// invokestatic
               RawInstruction.FieldInstruction2 ins = (RawInstruction.FieldInstruction2)instruction;
               TypedMemberRef op = (TypedMemberRef) ins.getOperand();
               // Only a call named forName continues the match; the called method's class is not
               // checked.
               if ("forName".equals(op.getName3())) {
                  matchState++;
               }
               else {
                  matchState = -1;
               }
            }
            else if (matchState == 5 && opcode2 == 89) { // dup
               matchState++;
            }
            else if (matchState == 6 && opcode2 == 179) { // putstatic
               matchState++;
            }
            else if (matchState == 7 && opcode2 == 167) { // goto
               matchState++;
            }
            else if (matchState == 8 && opcode2 == 187) { // new
               RawInstruction.ClassRefInstruction ins = (RawInstruction.
                  ClassRefInstruction)instruction;
               ClassRef ref = ins.getOperand();
               if ("java/lang/NoClassDefFoundError".equals(ref.getDescriptor().
                  getPath())) {
                  matchState++;
               }
               else {
                  matchState = -1;
               }
            }
            else if (matchState == 9 && opcode2 == 90) { // dup_x1
               matchState++;
            }
            else if (matchState == 10 && opcode2 == 95) { // swap
               matchState++;
            }
            else if (matchState == 11 && opcode2 == 182) { // invokevirtual
               matchState++;
            }
            else if (matchState == 12 && opcode2 == 183) {// invokespecial
               RawInstruction.FieldInstruction2 ins = (RawInstruction.
                  FieldInstruction2)instruction;
               TypedMemberRef op = (TypedMemberRef) ins.getOperand();
               if ("java/lang/NoClassDefFoundError".equals(op.getDescriptor().
                  getPath())) {
                  matchState++;
               }
               else {
                  matchState = -1;
               }
            }
            else if (matchState == 13 && opcode2 == 191) { // athrow
               // A full match ends here; reset counts it and sets the state back to -1.
               super.reset();
            }
            else {
               matchState = -1;
            }
         }
      }
      catch (Exception ex) {
         // An unexpected operand type, for example a failed cast, ends the session instead of
         // stopping the analysis.
         matchState = -1;
         System.err.println(
            "Non-critical rrror in bytecode pattern matching. Ignoring...");
         ex.printStackTrace();
      }
   }


   @Override
   int adjustForPop(int size) {
      // Example: after 3 matches a size of 10 becomes 4.
      return size - resetCount * 2;
   }


   @Override
   int adjustForPush(int size) {
      // Example: after 2 matches a size of 30 becomes 4.
      return size - resetCount * 13;
   }

}
