package com.miretra.seaview.storage;

import com.miretra.seaview.ClientHelper;

import java.io.File;

/** 
 * Specialisation of the <code>ClientHelper</code> to allow the 
 * client to additionally explicitly specify the relevant snapshot.
 */
public class SnapshotClientHelper extends ClientHelper {


  //explicitly requested snapshot label (or null if none)
  protected String snapshot = null;
  
  //explicit baseline label (or null if none)
  protected String baseline = null;

  
  /**
   * @param repository
   * @param depot
   * @param spec
   * 
   */
  public SnapshotClientHelper(
      String repository,
      String depot,
      String snapshot, 
      String baseline,
      File spec, 
      File actions) {
    
    // The snapshot and baseline labels are kept here; the other arguments pass to ClientHelper
    // unchanged.
    super(repository, depot, spec, actions);
    
    // Either label may be null, meaning no snapshot or baseline was requested explicitly.
    this.snapshot = snapshot;
    this.baseline = baseline;
  }
  
  /**
   * Get the snapshot property
   */
  public String getSnapshot(){
    return snapshot;
  }
  
  /**
   *  Set the snapshot property
   */
  public void setSnapshot(String sn){
    this.snapshot=sn;
  }
  
  /**
   * Get the baseline property
   */
  public String getBaseline(){
    return baseline;
  }
  
  /**
   *  Set the baseline property
   */
  public void setBaseline(String bl){
    this.baseline = bl;
  }
}
