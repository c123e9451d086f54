package com.miretra.a.archive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Parse a JAR file from an InputStream and make the contents available. The JAR
 * file is actually read from the InputStream and unlike {@link java.util.jar.JarFile} 
 * does <b>not</b> require a File to open a JarReader.
 * <p>
 * All entry contents are read into memory by the constructor and kept
 * as byte arrays.
 */
public class JarReader {

  /** If we cannot guess the size of any entry, start with 1K buffers */
  private static int DEFAULT_BUFFER_SIZE = 1024;

  /** The jar stream read by the constructor */
  private JarInputStream jarStream = null;

  /** The collection of entries held by the jar file */
  private Hashtable entries = null;

  /** The data val of the entries */
  private Hashtable contents = null;

  /** The EXTRACTED manifest from the JAR file */
  private Manifest manifest = null;

  /** The name used to describe this JarFile */
  private String name = null;

  /** If this jar file was opened as a nested entry inside another JarReader */
  private JarReader parent = null;

  /**
   * Constructor
   * 
   * @param is
   *          The InputStream to open as a JAR file. The InputStream wil be used
   *          to create a JarInputStream
   * @param name
   *          The name of the jar
   * @param parent
   *          The parent JarReader or null
   */
  public JarReader(InputStream is, String name, JarReader parent) throws IOException {
    this.name = name;
    this.parent = parent;
    // The whole stream is read here, and the caller's stream is left open.
    jarStream = new JarInputStream(is);
    manifest = jarStream.getManifest();
    // Read all of the entries in the archive and cache in this class
    entries = new Hashtable();
    contents = new Hashtable();
    JarEntry entry = null;
    while ((entry = jarStream.getNextJarEntry()) != null) {
      // A later entry with a repeated name replaces the earlier one in this table.
      entries.put(entry.getName(), entry);
      if (entry.isDirectory()) {
        // Directory entries map to their name, not a byte array, so getInputStream must not be
        // given one.
        contents.put(entry, entry.getName());
      } else {
        // Create suitable byte[] for the data
        long declaredSize = entry.getSize();
        // Chunk size is the declared size capped at 1024: 300 gives 300, 5000 gives 1024, unknown
        // (-1) gives 1024. The min runs on long before the int cast.
        int size = declaredSize != -1 ? (int) Math.min(declaredSize, DEFAULT_BUFFER_SIZE) : DEFAULT_BUFFER_SIZE;
        byte[] ba = null;
        // A declared size of 0 stores an empty array without reading.
        if (size == 0) {
          ba = new byte[0];
        } else {
          // Reads only up to the end of the current entry, where JarInputStream returns -1.
          ByteChunks chunks = new ByteChunks(jarStream, size);
          ba = chunks.toByteArray();
        }
        // contents is keyed by the JarEntry instance, so data is found only through entries taken
        // from this reader.
        contents.put(entry, ba);
        // Gather the manifest from the archive
        if (manifest == null && JarFile.MANIFEST_NAME.equalsIgnoreCase(entry.getName())) {
          // Must follow the put above, because getInputStream reads the cached bytes. Only the
          // first name match, in any case, is kept.
          manifest = new Manifest(getInputStream(entry));
        }
      }
    }
  }

  /**
   * Open and return the nested entry from the jar as if the nested entry was a JarFile.
   * @param path The path to the resource within the current jar.
   * @return The nested JarReader, or null if it could not be opened
   */
  public JarReader openNested(String path) {
    JarReader nested = null;
    try {
      // A missing path also lands in the catch, because Hashtable rejects the null key with
      // NullPointerException.
      InputStream in = getInputStream(getEntry(path));
      // The nested jar is read fully again into its own maps, with this reader as parent.
      nested = new JarReader(in, path, this);
    } catch (Exception e) {
      // Fall through and return null
    }
    return nested;
  }

  /**
   * <p>
   * Get the name of this reader passed in the constructor.
   * </p>
   */
  public String getName() {
    return name;
  }

  /**
   * <p>
   * Get the parent (or containing) JarReader or null.
   * </p>
   * 
   * @return The JarReader instance from which this instance was created, or
   *         null if none
   */
  public JarReader getParent() {
    return parent;
  }

  /**
   * <p>
   * Get the manifest from this JAR or null if not defined in JAR.
   * </p>
   */
  public Manifest getManifest() {
    return manifest;
  }

  /**
   * <p>
   * Get the entries in the JarFile, an Enumeration of {@link JarEntry} instances
   * </p>
   */
  public Enumeration getEntries() {
    // Entries come in Hashtable order, not archive order.
    return entries.elements();
  }

  /**
   * <p>
   * Get the {@link ZipEntry} with the given name. Do no throw an exception if
   * not found.
   * </p>
   */
  public ZipEntry getEntry(String entryName) {
    return (ZipEntry) entries.get(entryName);
  }

  public JarEntry getJarEntry(String name) {
    return (JarEntry) entries.get(name);
  }

  /**
   * Get an InputStream for reading the val for a JAR file entry. Each call returns
   * a fresh InputStream over the cached data.
   */
  public InputStream getInputStream(ZipEntry entry) {
    byte[] ba = (byte[]) contents.get(entry);
    // Shares the cached array. An entry not from this reader gives null here, and the stream
    // constructor throws.
    return new ByteArrayInputStream(ba);
  }

  /**
   * Allow caller to iterate class path. May be empty Enumeration if
   * no Manifest or the Manifest does not define a classpath.
   */
  public Enumeration getClassPath() {
    Manifest m = getManifest();
    if (m != null) {
      Attributes attrs = m.getMainAttributes();
      boolean defined = attrs.containsKey(Attributes.Name.CLASS_PATH);
      if (defined) {
        String value = attrs.getValue(Attributes.Name.CLASS_PATH);
        // Split on spaces. The fallback below tokenizes a lone delimiter, which yields no tokens.
        return new StringTokenizer(value, " ");
      }
    }
    // Return an empty enumeration
    return new StringTokenizer(" ", " ");
  }

  /**
   * The byte contents of a JarEntry as retrieved by the InputStream of the
   * jarFile. This class attempt to break data into chunks of approximate size,
   * given by the size argument to the constructor. Internally this class
   * extends a vector and maintains a list of byte arrays.
   */
  @SuppressWarnings("serial")
  protected class ByteChunks extends Vector {
    private int chunkSize;

    public int totalLength;

    /**
     * Read the InputStream until its end in chunks of at most the given size.
     * 
     * @param is
     *          The JarInputStream to read from
     * @param size
     *          An approximate size with which to begin allocation buffers.
     */
    public ByteChunks(InputStream is, int size) throws IOException {
      int amount, index = 0;
      // For each chunk, try reading size bytes
      this.chunkSize = size;
      byte[] buff = new byte[chunkSize];
      // A read may return fewer than chunkSize bytes, so chunks can be shorter than size.
      while ((amount = is.read(buff, 0, chunkSize)) != -1) {
        totalLength += amount;
        byte[] buff2 = new byte[amount];
        // Copied because buff is reused by the next read.
        System.arraycopy(buff, 0, buff2, 0, amount);
        add(buff2);
      }
    }

    /**
     * Split the given bytes into chunks of at most the given size.
     */
    public ByteChunks(byte[] buff, int size) {
      byte[] next = null;
      int totalOffset = 0;
      int amount = size;
      // Example: 2500 bytes with size 1024 give chunks of 1024, 1024 and 452. An empty array gives
      // no chunks.
      while (totalLength != buff.length) {
        int need = buff.length - totalLength;
        if (amount > need) {
          amount = need;
        }
        next = new byte[amount];
        System.arraycopy(buff, totalLength, next, 0, amount);
        this.add(next);
        totalLength += amount;
      }
    }

    /**
     * Return an InputStream over all the bytes in the chunks.
     */
    public InputStream asStream() {
      return new ByteArrayInputStream(this.toByteArray());
    }

    /**
     * Return all the bytes in the chunks as one byte[]. If only one chunk is
     * present, return that. Otherwise return a new byte array.
     */
    public byte[] toByteArray() {
      // A single chunk is returned as is, not copied. With no chunks the result is an empty array.
      if (this.elementCount == 1)
        return (byte[]) this.elementData[0];
      byte[] ba = new byte[totalLength];
      int offset = 0;
      for (int i = 0; i < this.elementCount; i++) {
        int len = ((byte[]) this.elementData[i]).length;
        System.arraycopy(this.elementData[i], 0, ba, offset, len);
        offset += len;
      }
      return ba;
    }

    /**
     * Get the total number of bytes held by this instance.
     */
    public int getLength() {
      return totalLength;
    }
  }

}
