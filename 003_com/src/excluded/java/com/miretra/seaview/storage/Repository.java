package com.miretra.seaview.storage;

import com.miretra.foundation.metrics.Metric;
import com.miretra.foundation.metrics.ThresholdMetric;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.application.PublishRequest;

import java.net.URL;

import javax.json.stream.JsonGenerator;

/**
 * Represents a place where multiple versions of the same project data can be
 * published to.<br>
 * What a Depot is to a Repository, a Snapshot is to a Depot.<br>
 * The Depot is a logical name, also called a 'project' or 'domain'.<br>
 * Constraints on the properties of the data interchange for discovering
 * Repositories are described in individual implementations.
 */
public interface Repository {

  
  /**
   * Get the display name of this Repository
   */
  public String getDisplayName();
  
  /**
   * Test whether the repository type is one for which Seaview is able to
   * generate the lightweight project definition that defines the latest
   * snapshot in the repository for use with the <code>SnapshotDataset</code>.
   * If <code>false</code>, it means that the repository type can only be
   * opened directly as a <code>snapshotRepository</code> dataset.
   */
  public boolean canOpenLite();


  /**
   * Return a new <code>PublishJob</code> that represents the task of publishing to
   * this <code>Repository</code>, using the information in the supplied
   * <code>PublishRequest</code>.
   */
  public PublishJob newPublishJob(PublishRequest request);


  /**
   * Get the URL that describes where this repository gets it's data
   */
  public URL getURL();
  

   /**
    * Find a given Depot by looking for one that has the supplied name 
    */
   public Depot findDepotByName(String name);
   
  /**
   * Get the number of Depots contained in this Repository
   */
  public int getNumDepots();

  /**
   * Get the Depot at a given index.
   */
  public Depot getDepotAt(int index);
  
  /**
   * Get the index of a Depot.
   * @param depot the depot
   * @return the index, or -1 if not found
   */
  public int indexOf(Depot depot);
  
  /**
   * Export this repository, optionally specifying a selector.
   * 
   * @param label
   * @param selector
   */
  public void toJsonStream(JsonGenerator json, String label, String selector);
  
  /**
   * Obtain the Seaview Language Pack for this Repository if one is available
   * @return the language pack or null if there is no pack for the language
   */
  public LanguagePack getLanguagePack();
  
    
  /**
   * Refresh this Repository.
   */
   public void refresh();

   /**
    * Flag that indicates if only interchange files of the correct type should be delivered via this repository
    */
   public boolean getStrictParserType();
   
   /**
    * Paired with getStrictParserType; when set, only interchange files of the correct type are to
    * be delivered via this repository.
    */
   public void setStrictParserType(boolean strict);
   
   
  /**
   * Delete this repository
   */
  public void delete();
  
  /**
   * Obtain the xs Default MSR Metric used by this repository. 
   */
  @Deprecated
  public Metric getXSMetric();
  
  /**
   * Obtain the xs FAIL/PASS threshold Metric used by this repository
   */
  @Deprecated
  public ThresholdMetric getXSThresholdMetric();

}
