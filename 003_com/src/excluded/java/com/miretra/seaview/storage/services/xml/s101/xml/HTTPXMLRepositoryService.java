/*
 * Claims depot URLs whose text starts with "http" and builds an HTTPXMLRepository for them;
 * isMyType short-circuits, so no repository is built for a null or non-matching URL.
 */
package com.miretra.seaview.storage.services.xml.s101.xml;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.storage.Repository;
import com.miretra.seaview.storage.services.RepositoryService;

import java.net.URL;

public class HTTPXMLRepositoryService implements RepositoryService {

  @Override
  public String getName() {
    return "HTTPXMLRepositoryService";
  }

  @Override
  public Repository newRepository(URL depotURL) {
    return new HTTPXMLRepository(depotURL);
  }

  @Override
  public final boolean isMyType(URL depotURL) {
    try {
      HeadwayLogger.debug("Testing for HTTPRepositoryService ...");
      // Plain http and https URLs both pass the prefix test; the repository is then built only to
      // see that it is non-null and is discarded.
      return depotURL != null && depotURL.toString().startsWith("http") && newRepository(depotURL) != null;
    } catch (Exception ex) {
        HeadwayLogger.debug(ex.getMessage());
        HeadwayLogger.debug("URL is not type: " + getName()  + " (" + depotURL.toString() + ")");
    }
    return false;
  }
}
