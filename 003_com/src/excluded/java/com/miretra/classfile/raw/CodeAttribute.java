/*
 * Parses a method's Code attribute, reading in stream order the bytecode array, the catch types of
 * the exception table and then the nested attribute table. readInstructions later walks the
 * bytecode one instruction at a time through a CodeAnalyzer. It then passes each catch type to the
 * analyzer as a class.
 */
package com.miretra.classfile.raw;

import com.miretra.bytecode.model.classfile.ClassFormatException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CodeAttribute
     extends RawAttribute {

   public CodeAttribute(DataInputStream stream, ConstantPool pool,
                        String name, int length)
        throws IOException {

      super(stream, pool, name, length, false);

      // max stack and max locals are not needed
      stream.readUnsignedShort();
      stream.readUnsignedShort();
      code = new byte[stream.readInt()];
      stream.readFully(code);
      handlers = new HashSet();
      int exTableLen = stream.readUnsignedShort();
      for (int i = 0; i < exTableLen; i++) {
         // start pc, end pc and handler pc are skipped
         stream.readUnsignedShort();
         stream.readUnsignedShort();
         stream.readUnsignedShort();
         int catchType = stream.readUnsignedShort();
         // A catch type of 0 marks a handler for any exception and names no class, so it is
         // skipped.
         if (catchType != 0) {
            ConstantInfo.ClassInfo catchTypeInfo = (ConstantInfo.ClassInfo)constantPool.getEntry(catchType);
            handlers.add(new ClassRef(catchTypeInfo));
         }
      }

      // Read last, since the nested attributes follow the exception table in the stream.
      attributes = new AttributeTable(stream, pool);
   }


   private final byte[] code;
   private final Set handlers;
   private final AttributeTable attributes;


   public CodeAnalyzer readInstructions() throws ClassFormatException {
      CodeAnalyzer instructions = new CodeAnalyzer(true);
      int idx = 0;
      while (idx < code.length) {
         int opcode = code[idx] & 0xff;
         RawInstruction ins = Opcodes.handlerFor(opcode);
         // An unknown opcode stops decoding with a ClassFormatException.
         if (ins == null) {
            throw new ClassFormatException("No instruction for opcode " +
                                           Integer.toHexString(opcode));
         }

         ins.parseInstruction(opcode, code, idx, constantPool);

         instructions.analyze(opcode, ins);
         int size = ins.getSize();
         // A size below 1 would never advance idx and would loop forever, so it is rejected.
         if (size < 1) {
            throw new ClassFormatException("Size error in instruction " +
                                           Integer.toHexString(opcode));
         }
         idx += size;
      }
      // Catch types are added after all instructions, so the analyzer also receives classes that
      // appear only as catch types.
      for (Iterator it = handlers.iterator(); it.hasNext(); ) {
         instructions.addClass( (ClassRef) it.next());
      }
      return instructions;
   }


   public AttributeTable getAttributes() {
      return attributes;
   }


}
