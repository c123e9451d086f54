package com.miretra.bytecode.model;

import com.miretra.classpath.ClassFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Abstraction for reading class/bytecode files from external/internal formats.
 *
 */
public abstract class ClassReader2 {

  /**
   * A label naming this reader's format.
   */
  public abstract String getFormatName();

  /**
   * Read a class file
   * @param stream the input stream to use
   * @param source some identifier for where the stream comes from
   * @return the class information object representing the class file
   * @throws ClassFormatException if there's a problem with the class file
   */
  public abstract ClassInfo read(InputStream stream, String source) throws ClassFormatException, IOException;

  /** Read a specified class file from a given classpath file. */
  public final ClassInfo read(ClassFile cf) throws ClassFormatException, IOException {
    // Each overload derives the source label from its origin: the ClassFile's string form, the
    // file's absolute path, or the zip entry name.
    return read(cf.openStream(), cf.toString());
  }

  public final ClassInfo read(File f) throws ClassFormatException, IOException {
    return read(new FileInputStream(f), f.getAbsolutePath());
  }

  public final ClassInfo read(ZipFile zip, ZipEntry ze) throws ClassFormatException, IOException {
    return read(zip.getInputStream(ze), ze.getName());
  }

}
