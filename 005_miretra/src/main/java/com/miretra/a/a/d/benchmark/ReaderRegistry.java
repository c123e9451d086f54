/*
 * Process-wide singleton listing the class readers that comparisons run over, in fixed order:
 * AsmParser first, then HwClassFormat.
 */
package com.miretra.a.a.d.benchmark;

import com.miretra.bytecode.model.ClassReader2;
import com.miretra.a.a.d.asm.AsmParser;
import com.miretra.bytecode.reader.HwClassFormat;

/**
 * Registrar of the supported sources of {@link com.miretra.bytecode.model.ClassInfo class info} objects.
 *
 */
public class ReaderRegistry {

  //static model
  private static final ReaderRegistry INSTANCE = new ReaderRegistry();
  public static ReaderRegistry getInstance() {
    return INSTANCE;
  }

  private final ClassReader2[] readers;
  private final ClassReader2 defaultReader;

  private ReaderRegistry() {

    readers = new ClassReader2[] {
      new AsmParser(),
      new HwClassFormat()
    };

    // This is a separate AsmParser instance, not the one held in readers.
    defaultReader = new AsmParser();

  }

  public int readerCount() {
    return readers.length;
  }

  /**
   * Valid indexes run from 0 to readerCount() - 1; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public ClassReader2 getReader(int i) {
    return readers[i];
  }

  public ClassReader2 getDefaultReader() {
    return defaultReader;
  }

}
