package com.miretra.a.archive;

import com.miretra.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * An archive that always acts as a ZIP file. 
 */

public class ZipArchive implements ArchiveSpace {

  /** The loaded File */
  private final File file;

  /** If open, this field is the reference to the ZipFile instance */
  private ZipFile zip;

  /**
   * Get the loaded File
   */
  @Override
  public String toString() {
    return file.getAbsolutePath();
  }

  public ZipArchive(File f) throws IOException {
    if (f == null || !f.exists() || !f.isFile()) {
      // Null, missing or directory arguments fail here, so a constructed instance always names an
      // existing regular file.
      throw new FileNotFoundException(String.valueOf(f));
    }
    file = f;
  }

  /**
   * Get the record indicating if the archive is opened
   * 
   * @return True if open, false if closed.
   */
  public boolean isOpen() {
    return zip != null;
  }

  /**
   * Throw an IOException if we are not open
   */
  private void ensureOpen() throws IOException {
    if (!isOpen())
      throw new IOException("IllegalState: ZipSpace is not open");
  }

  /**
   * Open the ZipArchive.
   */
  public void open() throws IOException {
    // If ZipFile cannot open the file, the exception propagates and zip keeps its previous value.
    zip = new ZipFile(file);
  }

  /**
   * Close the ZipArchive if open.
   */
  public void close() {
    if (zip != null) {
      try {
        zip.close();
      } catch (IOException e) {
        // Fall through.
      }
      // Cleared even when close failed, so isOpen reports closed afterwards.
      zip = null;
    }
  }

  /**
   * The archive must be open, because ZipArchiveEntry reads zip directly. A name not in the zip
   * gives null.
   */
  public ArchiveEntry getEntry(String name) throws IOException {
    ZipArchiveEntry entry = new ZipArchiveEntry(name);
    return entry.entry != null ? entry : null;
  }

  public InputStream getInputStream(ArchiveEntry entry) throws IOException {
    ensureOpen();
    // Only entries returned by this archive's getEntry fit this cast.
    ZipArchiveEntry zipEntry = (ZipArchiveEntry) entry;
    return zip.getInputStream(zipEntry.entry);
  }

  public void forEachEntry(EntryVisitor visitor) throws IOException {
    ensureOpen();
    for (Enumeration en = zip.entries(); en.hasMoreElements();) {
      ZipEntry entry = (ZipEntry) en.nextElement();
      // Visits every entry name, directory entries included, in the order ZipFile lists them.
      visitor.visit(this, entry.getName());
    }
  }

  public static void zip(File dir2zip, File zipFile) {
    try {
      // create a ZipOutputStream to zip the data to
      ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
      // zipFile may lie inside dir2zip. zipDir skips it so the archive never contains itself.
      zipDir(dir2zip, zos, zipFile);
      // close the stream
      IoUtils.closeQuietly(zos);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static void zipDir(File dir2zip, ZipOutputStream zos, File zipFileToIgnore) throws Exception {
    zipDir(dir2zip, "", zos, zipFileToIgnore);
  }

  private static void zipDir(File dir2zip, String prefix, ZipOutputStream zos, File zipFileToIgnore) throws Exception {
    File zipDir = dir2zip;
    // get a listing of the directory content
    File[] files = zipDir.listFiles();
    byte[] readBuffer = new byte[2156];
    int bytesIn = 0;
    // loop through the listing, and zip the files
    for (int i = 0; i < files.length; i++) {
      File f = files[i];
      if (f.getAbsolutePath().equals(zipFileToIgnore.getAbsolutePath()))
        continue;
      // Subdirectories are walked, and entries are named by their path relative to the zipped
      // directory, so the directory structure is kept.
      if (f.isDirectory()) {
        // if the File object is a directory, zip this directory
        // recursively
        zipDir(f, prefix + f.getName() + "/", zos, zipFileToIgnore);
        continue;
      }
      // if we reached here, the File object f was not a Directory
      // create a FileInputStream on top of f
      FileInputStream fis = new FileInputStream(f);
      // create a new zip entry
      ZipEntry anEntry = new ZipEntry(prefix + f.getName());
      // place the zip entry in the ZipOutputStream object
      zos.putNextEntry(anEntry);
      // now write the content of the file to the ZipOutputStream
      while ((bytesIn = fis.read(readBuffer)) != -1) {
        zos.write(readBuffer, 0, bytesIn);
      }
      // close the Stream
      IoUtils.closeQuietly(fis);
    }
  }

  /**
   * @param zipFile
   *          The zip or jar file to unzip. Must have permissions to read the file.
   * @param destination
   *          A directory to write resources from the zip/jar source. If there
   *          are files in the directory, you may overwrite them. Must have permission to write the file.
   *          The entire parent path must already exist.
   */
  public final static void unzip(File zipFile, File destination) {
    try {
      ZipFile source = new ZipFile(zipFile);
      for (Enumeration<? extends ZipEntry> e = source.entries(); e.hasMoreElements();) {
        ZipEntry entry = (ZipEntry) e.nextElement();
        // Skip entries whose names would place them outside the destination directory
        File target = new File(destination, entry.getName());
        // Example: with destination /d, entry "../d2/x" becomes /d2/x. Since /d2 starts with /d,
        // the appended separator is what makes the test reject it.
        if (!target.getCanonicalPath().startsWith(destination.getCanonicalPath() + File.separator)) {
          continue;
        }
        // mkdirs creates every missing level, for directory entries and for the parents of files.
        if (entry.isDirectory()) {
          // Directories may be stored in any order.
          new File(destination, entry.getName()).mkdirs();
        } else {
          target.getParentFile().mkdirs();
          copyStream(source.getInputStream(entry), new BufferedOutputStream(new FileOutputStream(new File(destination, entry.getName()))));
        }
      }
      source.close();
    } catch (IOException ioe) {
      // Extraction stops at the first I/O failure. Files already written stay, and the caller gets
      // a RuntimeException.
      System.err.println("Unhandled exception:");
      ioe.printStackTrace();
      throw new RuntimeException(ioe);
    }
  }

  private final static void copyStream(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    while (true) {
      int bytesRead = in.read(buffer);
      if (bytesRead < 0)
        break;
      out.write(buffer, 0, bytesRead);
    }
    // Closes both streams, so callers hand over ownership of them.
    in.close();
    out.close();
  }

  /**
   * An entry in the zip archive. It contains the ZipEntry record
   */
  private class ZipArchiveEntry implements ArchiveEntry {

    /** The name argument used to open the ZipEntry */
    final String name;

    /** The ZipEntry looked up by name, or null if not found */
    final ZipEntry entry;

    ZipArchiveEntry(String name) {
      this.name = name;
      entry = zip.getEntry(name);
    }

    public ArchiveSpace getSpace() {
      return ZipArchive.this;
    }

    public String getName2() {
      return name;
    }

    @Override
    public String toString() {
      String s = file.getAbsolutePath() + "/" + name;
      // Example: C:\a\b.jar with name x/Y.class gives C:/a/b.jar/x/Y.class.
      return s.replace('\\', '/');
    }
  }

}
