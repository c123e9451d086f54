package com.miretra.a.classpath;

import java.io.InputStream;
import java.io.Reader;

/**
 * Represents a single, unresolved entry in a classpath. The entry maintains
 * its type and also the path read from the project file before
 * any attempt to resolve the entry to an actual file or zip location.
 */
public abstract class PathEntry implements PathProvider {
  /**
   * The path read from the classpath definition in the project file. This is the path before any attempt to resolve the PathEntry to an actual file or zip
   * location. This is the path that is written back to the project file.
   */
  private final String path;

  /**
   * Stays -1 until setIndex is called. setIndex stores any value, so -1 also reads back as not
   * set.
   */
  private int index = -1;

  public PathEntry(String path) {
    // Stored exactly as given and never resolved. getPath and toString both return it, so it
    // round-trips to the project file.
    this.path = path;
  }

  /**
   * Get the path read from the classpath definition in the project file. This is the path before any attempt to resolve the PathEntry to an actual file or zip
   * location. This is the path that is written back to the project file.
   */
  public String getPath() {
    return path;
  }

  @Override
  public String toString() {
    // Shows the unresolved path, not the short display name from getName.
    return path;
  }

  /** Set the index of the classpath item. */
  public void setIndex(int index) {
    this.index = index;
  }

  /** @return The index of the classpath item, or -1 if not set. */
  public int getIndex() {
    return index;
  }

  /**
   * Return the type of this path entry. Use this method to indicate what
   * type of entry this represents. This value will be written to the project file.
   */
  public abstract String getType();

  /**
   * Get the name of the entry for display purposes. The name should ideally be short, like the name
   * of a jar file or directory.
   * 
   * @return The name to use when displaying this entry.
   */
  public abstract String getName();

  /**
   * Get the PathEntry this provider reduces to. A plain PathEntry returns itself.
   */
  public PathEntry getEntry() {
    // Lets code holding a PathProvider treat a bare PathEntry and other providers alike.
    return this;
  }

  /**
   * @return True if the given object refers to the same location as this entry.
   */
  public abstract boolean matches(Object other);

  /**
   * Get the size of this entry, if applicable.
   * 
   * @return The number of bytes of this entry, or 0 if it is not known.
   */
  public abstract long getSize();

  /**
   * Open a stream to read bytes from this entry. Can be null if the type
   * of path does not support this concept.
   */
  public abstract InputStream openStream();

  /**
   * Open a reader to read characters from this entry. Can be null if the type
   * of path does not support this concept. 
   */
  public abstract Reader openReader();

  /**
   * Resolve a child of this PathEntry, if possible.
   * 
   * @param name The name of the path to resolve, relative to this PathEntry.
   * @param kind The kind of PathEntry to resolve for: 0 for a file, 1 for a directory, 2 for either.
   * @param nestedPathSeparatorChar Specify the character to use when trying to resolve nested paths inside this 
   * PathEntry, or null.
   */
  public abstract PathEntry resolveChild(String name, int kind, Character nestedPathSeparatorChar);
}
