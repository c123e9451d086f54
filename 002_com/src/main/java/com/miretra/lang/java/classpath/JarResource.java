/*
 * Points at one entry of a jar held by a JarClassPathEntry and reads it through that owner's
 * shared ZipFile, so reading depends on whether the owner is open at that moment.
 */
package com.miretra.lang.java.classpath;

import com.miretra.foundation.xb.FileStamp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * A ClassPathResource contained in a JARFile
 */
public class JarResource extends ClassPathResource {
  final ZipEntry entry;
  final JarClassPathEntry owner;
  
  
  JarResource(JarClassPathEntry owner, ZipEntry entry) {
    super(owner, entry.getName());
    
    this.owner = owner;
    this.entry = entry;
  }
  
  @Override
  public File getFile() {
    return owner.file;
  }

  @Override
  public FileStamp getStamp() {
    return new FileStamp(new File(entry.getName()), entry.getTime());
  }
  
  @Override
  public InputStream open() throws IOException {
    // Throws IllegalStateException unless the owner is open; JarClassPathEntry.populate closes a
    // jar it opened itself, so ClassCollection.openJars must run before reading.
    owner.ensureOpen();
    
    return owner.zip.getInputStream(entry);
  }
  
  @Override
  public String toString() {
    return "[ZIP file='" + owner.file + "' entry='" + entry.getName() + "']";
  }
  
  @Override
public boolean equals(Object o) {
    // Against a resource of another type only the files are compared.
    if (o instanceof ClassPathResource) {
      ClassPathResource res = (ClassPathResource)o;
      
      // Jar resources are equal if they are the same entry in the same jar file
      return getFile().equals(res.getFile())
          && (!(res instanceof JarResource)
              || entry.getName().equals(((JarResource)res).entry.getName()));
    } else {
      return false;
    }
  }
  
}
