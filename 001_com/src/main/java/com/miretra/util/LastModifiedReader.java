package com.miretra.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Gets the last-modified time header from a URL.
 */
public class LastModifiedReader {
  /**
   * Returns the last-modified time of the URL, or 0 if it cannot be determined.
   */
  public static long fetchLastModified(URL url) {
    long t = 0;
    URLConnection conn = null;
    InputStream in = null;

    try {

      // A malformed URL throws before conn is set, which makes the fallback in the catch fail and
      // return 0.
      conn = url.openConnection();

      conn.setUseCaches(false);

      in = conn.getInputStream(); // possibly required by conn.getHeaderField

      String lastLMT = conn.getHeaderField("last-modified");

      // The header is usually an HTTP date, not a number, so parsing often throws and the catch
      // falls back to getLastModified.
      t = Long.parseLong(lastLMT);

      if (t != 0) {
        return t;
      }

      t = conn.getLastModified();
      if (t != 0) {
        return t;
      }

    } catch (Exception x) {
      // did we just fail to get a last-modified from the header?
      if (t == 0) {
        try {

          t = conn
              .getLastModified(); // conn will never have been created in the case of a bad URL
          if (t == 0) {
            return 0;
          }

        } catch (Exception ex) {
          // on any other sort of error, give up
          return 0;
        }
      }
    } finally {
      StreamUtils.closeQuietly(in);
    }

    return t;
  }

}
