/*
 * Groups the class files found for one type and parses them on demand. A graph node fills the set
 * through addFile during a scan, and the set keeps a timestamp. collectDependencies reads every
 * file through one shared reader, merges the results into a ClassKind and returns that kind's
 * collected set.
 */
package com.miretra.bytecode.dependency;

import com.miretra.util.files.FileEntry;
import com.miretra.bytecode.model.ClassDescriptor;
import com.miretra.bytecode.model.classfile.ClassKind;
import com.miretra.bytecode.model.classfile.reader.ClassSourceReader;
import com.miretra.util.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ClassSourceSet {

   private final List files = new ArrayList(1);
   private static final ClassSourceReader reader = new ClassSourceReader();
   /**
    * Zero means unset. addFile then adopts the first file's timestamp, so a set built with a
    * stored timestamp keeps that value.
    */
   private long timestamp = 0;


   public ClassSourceSet() {
   }


   public ClassSourceSet(long timestamp) {
      this.timestamp = timestamp;
   }


   void addFile(FileEntry file) {
      files.add(file);
      if (timestamp == 0) {
         timestamp = file.getTimestamp();
      }
   }


   public int getFileCount() {
      return files.size();
   }


   public FileEntry getFile(int index) {
      return (FileEntry)files.get(index);
   }


   public long getTimestamp() {
      return timestamp;
   }


   public Set collectDependencies(ClassDescriptor type) {
      ClassKind kind = new ClassKind();
      for (Iterator it = files.iterator(); it.hasNext(); ) {
         FileEntry file = (FileEntry)it.next();
         InputStream stream = null;
         try {
            stream = file.open();
            kind.add(reader.read(stream));
         }
         catch (Exception e) {
            System.err.println("Error parsing "+file.getName()+". Stack trace follows");
            e.printStackTrace();
         }
         finally {
            IoUtils.closeQuietly(stream);
         }
      }
      return kind.collect(true);
   }

}
