/*
 * Decides whether a depot URL belongs to this service by building a repository through
 * newRepository and calling its check; a normal return means true. Any failure is logged and
 * turned into false, as is a null repository.
 */
package com.miretra.seaview.storage.services.xml.jfrog;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.storage.Repository;
import com.miretra.seaview.storage.services.RepositoryService;

import java.net.URL;

public class JFrogRepositoryService implements RepositoryService {

  @Override
  public String getName() {
    return "JFrogRepositoryService";
  }

  @Override
  public Repository newRepository(URL depotURL) {
    return new JFrogRepository( depotURL );
  }

  @Override
  public final boolean isMyType(URL depotURL) {
    try {
      HeadwayLogger.debug("Testing for JFrogRepositoryService ...");
      JFrogRepository  jrt = (JFrogRepository)newRepository(depotURL);
      if( jrt != null ) { jrt.check(); return true; } else { return false; }
    } catch( IllegalArgumentException iae ) {
        // Argument errors reach the log as warnings, while other failures go only to the debug
        // log.
        HeadwayLogger.warning(iae.getMessage());
    } catch (Exception ex) {
        HeadwayLogger.debug(ex.getMessage());
        HeadwayLogger.debug("URL is not type: " + getName()  + " (" + depotURL.toString() + ")");
    }
    return false;
  }
}
