/*
 * A recent list of URLs, saved as their text. On restore, unparsable strings and file URLs whose
 * file no longer exists become null, so RecentList drops them.
 */
package com.miretra.util.recent;

import java.io.File;
import java.net.URL;

public class RecentUrls extends RecentList {

  public RecentUrls(int maxSize) {
    this(maxSize, "recent-urls");
  }

  public RecentUrls(int maxSize, String name) {
    super(maxSize, name);
  }

  @Override
  protected String entryToString(Object obj) {

    return obj == null ? null : ((URL) obj).toString();

  }

  @Override
  protected Object entryFromString(String str) {

    try {
      URL fileurl = new URL(str);
      if (fileurl.getProtocol().startsWith("file") && !new File(fileurl.getFile()).exists())
        return null;
      return fileurl;
    } catch (Exception ex) {
      return null;
    }

  }

}
