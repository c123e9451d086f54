package com.miretra.seaview.storage.services;

import com.miretra.seaview.Repository;

import java.net.URL;

/**
 * Interface to represent 'service' types for specific <code>Repository</code>
 * types that exist in this installation.
 */
public interface RepositoryService {
   
   /**
    * Return the name/id/description of the repository that instances of this handle.
    */
   public String getName();
      
   /**
    * Implement this to check the provided <code>URL</code> to identify if that
    * type can be opened or handled by this service.
    * 
    * @param url
    * @return true if the <code>URL</code> is of a type that can be handled by this
    * implementation, otherwise false.
    */
   public boolean isMyType(URL url);
   
   /**
    * Implement this to create a new Repository for the given URL
    */
   public Repository newRepository(URL url);
   
}
