package com.miretra.util.files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 *	Utility class to help extract files from this codebase to others, such that
 *	they are cleaned up on exit.
 */
public class ExtractFile {

  /**
   *  Convenience method that extracts a file, in the best possible location it
   *  can find. Sets the file to delete on exit.
   *
   *  @param withTimeStamp  Should the file be named uniquely by prepending a
   *                          timestamp
   *  @param baseDirectory  An optional base directory name for the file. If
   *                          null the system temp directory is used.
   *  @param resourcePath   The package path to the resource
   *  @param resourceName   The name of the resource
   *  @param filePath       The file name to use
   *  @return               The full path to the file extracted
   */
  public static String extract( boolean withTimeStamp, String baseDirectory, String resourcePath, String resourceName, String filePath ) {

    // Extract the file
    try {

      // The timestamp prefix gives each run its own name, so an earlier file is not reused; for
      // example "x.jar" becomes "s101-1700000000000-x.jar".
      if( withTimeStamp )
        filePath = "s101-" + System.currentTimeMillis() + "-" + filePath;

      // Default location
      File file = new File( System.getProperty("java.io.tmpdir") + File.separator + filePath );
      // Parent directories are created only under the temp location and not under baseDirectory.
      if( file.getParentFile() != null )
        file.getParentFile().mkdirs();

      // Base location
      if( baseDirectory != null )
        file = new File( baseDirectory + File.separator + filePath );
      // An existing file is reused as is and is not overwritten or marked for deletion.
      if( !file.exists() ) {
        InputStream is = ExtractFile.class.getResourceAsStream( resourcePath + resourceName );
        // The output file is created before the resource is checked, so a missing resource can
        // leave an empty file behind; it is still removed on exit.
        FileOutputStream os = new FileOutputStream( file );

        file.deleteOnExit();

        System.out.println( "Extracting " + resourcePath + resourceName + " to: " + file.getAbsolutePath() );

        if( is == null ) {
          os.close();
          throw new RuntimeException( resourcePath + resourceName + " NOT FOUND!" );
        }
        new a(is, os);

        // Close
        is.close();
        os.close();
      }

      return file.getAbsolutePath();
    } catch( Exception ex ) {
      System.err.println( ex.getMessage() );
      throw new RuntimeException( ex );
    }
  }

}
