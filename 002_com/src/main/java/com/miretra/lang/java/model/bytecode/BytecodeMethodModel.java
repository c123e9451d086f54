package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.model.MethodBodyInfo;
import com.miretra.lang.java.model.MethodModel;

import org.objectweb.asm.MethodVisitor;

/**
 * A method model built from bytecode, with exceptions taken from the class file.
 */
public class BytecodeMethodModel extends MethodModel {

   BytecodeMethodModel(int access, String name, String desc, String[] exceptions) {
      super(access, name, desc);

      super.setExceptions(ClassKey.forNames(exceptions, false));
   }

   MethodVisitor createMethodVisitor() {
      return new BytecodeMethodVisitor(this);
   }

   void applyBodyInfo(BytecodeMethodVisitor v) {
      // Methods without code get no body, so getBody stays null.
      if (v.hasCode) {
         // complexity counts start at 1, then +1 per jump label, then +1 per
         // try-catch block, then +1 for every extra target in every switch
         // statement (the inner variant counts +1 per switch instead)
         int complexity = 1 + v.jumpLabels.size() + v.handlers + v.switchExtra;

         // Example: 3 distinct branch targets, 1 handler and one switch with 2 extra targets give
         // complexity 7 and innerComplexity 6.
         int innerComplexity = 1 + v.jumpLabels.size() + v.handlers + v.switchCount;

         super.setBody(new MethodBodyInfo(v.references, v.instructions, complexity, innerComplexity));
      }
   }

}
