package com.miretra.foundation.codemap;

import com.miretra.foundation.codemap.ops.OpResult;
import com.miretra.foundation.codemap.data.BuildResult;

import java.util.Map;

/**
 * A simple interface used by client code to perform operations
 * against a code map.
 *
 */
public interface CodeMapService {

  /**
   * The map's selected count.
   */
   int getSelectedCount();

  /*
   * The level map's depth
   */
   int getDepth();
   
   /**
    * Delegate to handler for the specific 
    * operation specified by key.
    * @throws LabelPair if an error occurs
    */
   OpResult handleRequest(String key, Map<String,String> params,Map<String,String[]> multiparams) throws LabelPair;
   
   /**
    * Render map as json using params as settings.
    * @throws LabelPair if an error occurs
    */
   String renderJson(Map<String,String> settings) throws LabelPair;



  /**
   * Sets the 'building' state for the map.
   */
   void setBuilding(boolean b);

  /**
   * Sets the build result.
   */
   void setBuildResult(BuildResult build);

   /**
    * Build the enclosed map using the input parameters.
    */
   BuildResult buildMap(boolean newMapNeeded, boolean ownManual, boolean rebuildManual, boolean computeSize,
        boolean caseSensitive, boolean fuzzy, boolean exactMatches, boolean createViolations);
}
