package com.miretra.a.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Factory class to help the caller resolve the most appropriate ArchiveSpace for 
 * a File on disk.
 */

public class ArchiveSpaces {

  /**
   * Get an ArchiveSpace for the file provided, so the caller can treat all
   * archives in a uniform way.
   * 
   * @param file An existing File, either a directory or a regular File (jar,zip).
   * @return A directory ArchiveSpace if the File is a directory, otherwise an
   * ArchiveSpace that treats the File as a zip file.
   */
  public static ArchiveSpace openSpace(File file) throws IOException {
    if (file.isDirectory()) {
      return new DirectorySpace(file);
    }
    // ZipArchive throws FileNotFoundException if this is not an existing file
    return new ZipArchive(file);
  }

  /**
   * Read the manifest from the archive as an InputStream and return a Manifest
   * instance.
   * 
   * @param space An opened ArchiveSpace
   * @return The Manifest, or null if the archive has none
   */
  public static Manifest readManifest(ArchiveSpace space) throws IOException {
    Manifest manifest = null;
    // space must be open. For a ZipArchive the lookup reads the open ZipFile, and the name must
    // match exactly.
    ArchiveEntry entry = space.getEntry(JarFile.MANIFEST_NAME);
    if (entry != null) {
      InputStream manifestStream = null;
      try {
        manifestStream = space.getInputStream(entry);
        // Parse errors from Manifest propagate as IOException.
        manifest = new Manifest(manifestStream);
      } finally {
        try {
          // If getInputStream threw, manifestStream is still null. The exception from close is
          // swallowed so the original one propagates.
          manifestStream.close();
        } catch (Exception e) {
          // Ignore
        }
      }
    }
    return manifest;
  }
}
