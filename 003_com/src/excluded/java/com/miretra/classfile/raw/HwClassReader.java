/*
 * Class reader registered under the format name "hw" that parses a stream into a ClassFile. The
 * className argument is not used, and the stream is closed in every case, even when parsing
 * throws.
 */
package com.miretra.classfile.raw;

import com.miretra.bytecode.model.classfile.ClassFileSource;
import com.miretra.bytecode.model.classfile.ClassFormatException;
import com.miretra.bytecode.model.classfile.ClassReader;
import com.miretra.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class HwClassReader
     extends ClassReader {

   @Override
   public String getFormat() {
      return "hw";
   }


   @Override
   public ClassFileSource read(InputStream stream, String className)
        throws ClassFormatException, IOException {

      try {
         return new ClassFile(stream);
      }
      finally {
         IoUtils.closeQuietly(stream);
      }
   }


}
