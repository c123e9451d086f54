package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.net.MalformedURLException;

/**
 * A proxy for a project location.
 */
public abstract class ProjectProxy {

  /**
   * @return <code>null</code> if the string cannot be parsed
   */
  public static ProjectProxy createProxy(String pString) {

    // A depot URL is tried first, and a string only becomes a file location if it does not parse
    // as one.
    try {
      return new DepotProxy(pString);
    } catch (MalformedURLException pUrlException) {
    }

    try {
      // guess our URL is a path
      File file = new File(pString);
      // Directories and paths that do not exist fall through to the log line and a null result.
      if (file.exists() && file.isFile())
        return new FileProjectLocation(file);
    } catch (Exception pFileException) {
    }

    HeadwayLogger.info("Bad project proxy string: " + pString);

    return null;
  }

  public abstract String toOptionString();
}
