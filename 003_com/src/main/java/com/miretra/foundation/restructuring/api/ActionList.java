/*
 * Wraps a list of Action entries for JSON transfer through Gson. The converting constructor
 * numbers RestructureActions into Actions, and buildFromJson reads the same "list" shape back.
 */
package com.miretra.foundation.restructuring.api;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.miretra.foundation.restructuring.RestructureAction;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.json.JsonUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container for List of Action elements
 * 
 * 
 **/
public class ActionList implements Serializable {
  @SerializedName("list")
  protected List<Action> list;
  
  public ActionList() {}
  
  public ActionList(List<RestructureAction> actions) {
    super();
    list = new ArrayList<Action>();
    
    // A null input still leaves an empty, non-null list.
    if (actions == null)
      return;
    
    // seq++ runs before the Action constructor, so an action that throws still uses up its number;
    // if the second fails, the sequence reads 1, 3.
    int seq = 1;
    for (RestructureAction action : actions) {
      try {
      list.add(new Action( seq++, action));
      }
      catch(Exception e) {
        HeadwayLogger.warning(e.getMessage());
      }
    }
    
  }

  /**
   * List&lt;Action&gt;
   */
  public List<Action> getList() {
    // The no-arg constructor, and Gson when the JSON has no "list" key, leave the field null, so
    // it is created on first read.
    if (list == null)
      list = new ArrayList<Action>();
    return list;
  }

  
  public void setList(List<Action> list) {
    this.list = list;
  }

  public String toString() {
    return JsonUtilities.toJson(this);
  }

  
  public static ActionList buildFromJson(String json) {
    Gson gson = new Gson();
    return gson.fromJson(json, ActionList.class);
  }
}
