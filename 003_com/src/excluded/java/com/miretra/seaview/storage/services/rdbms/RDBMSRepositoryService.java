package com.miretra.seaview.storage.services.rdbms;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.storage.Repository;
import com.miretra.seaview.storage.services.RepositoryService;

import java.net.URL;

/**
 * Implementation of the <code>RepositoryService</code> that creates a
 * <code>RDBMSRepository</code> that uses a RDBMS as a data store.
 */
public class RDBMSRepositoryService implements RepositoryService {

   
   public String getName(){
      return "RDBMSRepositoryService";
   }
  
   public Repository newRepository(URL url) {

      // An unsupported URL yields null rather than an exception, which isMyType reads as "not my
      // type".
      if (!RDBMSUrlChecker.isValidUrl(url)) return null;
      
      return new RDBMSRepository(url);
      
   }
   
   /**
    * Checks whether a repository can be created for the given URL by this
    * service.
    * 
    * @param url
    * @return true if a repository could be created for the url.
    */
   public final boolean isMyType(URL url) { 
      
      try {
         HeadwayLogger.debug("Testing for RDBMSRepositoryService ...");
         
         // Detection works by building a full RDBMSRepository, so any cost of construction is paid
         // on every type check.
         if (newRepository(url) == null) return false;
         
         return true;
         
      } catch (IllegalArgumentException ex) {
         HeadwayLogger.warning(ex.getMessage());
         return false;
         
      } catch (Exception ex) { 
         HeadwayLogger.debug("URL is not type: " + getName() + " (" + url.toString() + ")");
         return false; 
         
      }
      
   }

}
