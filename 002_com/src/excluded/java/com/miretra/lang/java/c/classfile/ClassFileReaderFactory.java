/*
 * Builds a ClassFileReader from the stream and closes the stream in a finally block, so it is
 * closed whether parsing returns or throws.
 */
package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.model.ClassModel;
import com.miretra.lang.java.model.ClassModelReader;
import com.miretra.lang.java.model.ModelException;
import com.miretra.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class ClassFileReaderFactory extends ClassModelReader {

  
  public ClassModel read( InputStream in, String fileName ) throws ModelException, IOException {
    try{
      return new ClassFileReader(in);
    } finally{
      StreamUtils.closeQuietly( in );
    }
  }

}
