package com.miretra.lang.java.classpath;

import com.miretra.foundation.xb.FileStamp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A resource in a classpath. Abstracts the differences when getting raw class
 * data from JAR or directory. Most times this will represent a .class-File, it
 * can be any resource available in that ClassPathEntry
 */
public abstract class ClassPathResource {
  /**
   * The ClassPathEntry that contains this ClassPathResource
   */
  protected final ClassPathEntry owner;
  
  /**
   * the (relative) name under which this resource can be accessed.
   */
  protected final String resourceName;
  
  public ClassPathResource(ClassPathEntry owner, String resourceName) {
    this.owner = owner;
    this.resourceName = resourceName;
 }
  
  /**
   * @return an InputStream of this resource
   * @throws IOException
   */
  public abstract InputStream open() throws IOException;
  
  /**
   * @return the File the resource is contained in
   */
  public abstract File getFile();
  
  /**
   * @return Timestamp to detect changes
   */
  public abstract FileStamp getStamp();
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public abstract String toString();
  
  /**
   * Final, so subclasses cannot report another owner.
   */
  public final ClassPathEntry getEntry() {
    return owner;
  }

  /** Equality semantics vary across entry types. */
  @Override
  public boolean equals(Object obj) {
    // Requires the exact same class. DirectoryResource and JarResource replace this with a
    // comparison by File.
    if (obj == null) return false;
    
    if (obj.getClass() != getClass()) {
      // different types are never equal
      return false;
    }
    
    // Owners are compared with ClassPathEntry.equals, which means same class and same toString.
    // Names are compared through each subclass's toString.
    ClassPathResource that = (ClassPathResource) obj;
    
    // if type, owner, and name are the same, the two resources are equal
    return this.owner.equals(that.owner) && 
           this.toString().equals(that.toString());
  }
}
