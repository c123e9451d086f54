/*
 * Parses an InnerClasses attribute into the descriptors of the classes it lists. Each entry is
 * four u2 values, eight bytes in all. Only the first, the inner class's constant pool index, is
 * resolved through the pool; the other three are read only to keep the stream aligned.
 */
package com.miretra.classfile.raw;

import com.miretra.bytecode.model.ClassDescriptor;

import java.io.DataInputStream;
import java.io.IOException;

public class InnerClassesAttribute
     extends RawAttribute {


   public InnerClassesAttribute(DataInputStream stream, ConstantPool pool,
                        String name, int length)
        throws IOException {

      super(stream, pool, name, length, false);

      int count = stream.readUnsignedShort();
      this.innerClasses = new ClassDescriptor[count];

      for (int i= 0; i<count; i++) {
         int innerClassInfoIndex = stream.readUnsignedShort();
         // outer class, inner name and access flags are skipped
         stream.readUnsignedShort();
         stream.readUnsignedShort();
         stream.readUnsignedShort();
         ConstantInfo info = pool.getEntry(innerClassInfoIndex);
         innerClasses[i] = ClassDescriptor.of(info.toString());
      }
   }


   private final ClassDescriptor[] innerClasses;


   public ClassDescriptor[] getClasses() {
      return innerClasses;
   }


}
