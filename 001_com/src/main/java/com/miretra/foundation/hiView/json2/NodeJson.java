/*
 * Describes a node as a stack of levels (project, direction, object, behavior, state) plus
 * pattern, type, id and separator, and converts itself to JSON through Gson. equals weighs the
 * levels with lenient null rules. getFQName joins the level values with the separator into a
 * qualified name, which getPattern builds on when no explicit pattern is set. The JsonValue side
 * is thin, and getValueType reports no type.
 */
package com.miretra.foundation.hiView.json2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.json.JsonValue.ValueType;

public class NodeJson implements ILevel, JsonValue {

  protected String projectLevel;
  protected DirectionLevel directionLevel;
  protected ObjectLevel objectLevel;
  protected BehaviorLevel behaviorLevel;
  protected StateLevel stateLevel;
  protected String pattern;
  protected String type;
  protected long id;
  /**
   * Joins the parts of every built name; as a plain field, Gson also writes it into the JSON
   * output.
   */
  protected char separator;

  public NodeJson(char separator) {
   

    this.separator = separator;
  }

  public String getProjectLevel() {
    return projectLevel;
  }

  public void setProjectLevel(String projectLevel) {
    this.projectLevel = projectLevel;
  }

  public DirectionLevel getDirectionLevel() {
    return directionLevel;
  }

  public void setDirectionLevel(DirectionLevel directionLevel) {
    this.directionLevel = directionLevel;
  }

  public ObjectLevel getObjectLevel() {
    return objectLevel;
  }

  public void setObjectLevel(ObjectLevel objectLevel) {
    this.objectLevel = objectLevel;
  }

  public BehaviorLevel getBehaviorLevel() {
    return behaviorLevel;
  }

  public void setBehaviorLevel(BehaviorLevel behaviorLevel) {
    this.behaviorLevel = behaviorLevel;
  }

  public StateLevel getStateLevel() {
    return stateLevel;
  }

  public void setStateLevel(StateLevel stateLevel) {
    this.stateLevel = stateLevel;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public char getSeparator() {
    return separator;
  }

  public void setSeparator(char separator) {
    this.separator = separator;
  }

  // From JsonValue
  public ValueType getValueType() {
    return null;
  }

  /**
   * The name is the explicit pattern alone, so it stays null until a pattern is set.
   */
  public String getName() {
    return getPattern();

  }

  public String getPattern() {
    return pattern;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }
  
  @Override
  public boolean equals(Object obj) {
    if(obj == null) return false;
    if(!(obj instanceof NodeJson)) return false;
    boolean projectLevelTruth = false;
    boolean directionLevelTruth = false;
    boolean objectLevelTruth = false;
    boolean behaviorLevelTruth = false;
    boolean stateLevelTruth = false;
    NodeJson nj = (NodeJson) obj;
   
    // Project levels must match exactly, and null matches only null.
    if(nj.projectLevel != null) {
      projectLevelTruth = nj.getProjectLevel().equals(projectLevel);
    } else {
      projectLevelTruth = (projectLevel == null);
    }
    // For the other levels, a missing level on the other side still matches a level here whose
    // value is null; for state, the type must be null too.
    if(nj.stateLevel != null) {
      stateLevelTruth = nj.stateLevel.equals(stateLevel);
    } else {
      if(stateLevel != null) {
        stateLevelTruth = (stateLevel.getValue() == null) && (stateLevel.getType() == null);
      } else {
        stateLevelTruth = true;
      }
    }      
    if(nj.behaviorLevel != null) {
      behaviorLevelTruth = nj.behaviorLevel.equals(behaviorLevel);
    } else {
      if(behaviorLevel != null) {
        behaviorLevelTruth = (behaviorLevel.getValue() == null);
      } else {
        behaviorLevelTruth = true;
      }
    }
    
    if(nj.directionLevel != null) {
      directionLevelTruth = nj.directionLevel.equals(directionLevel);
    } else {
      if(directionLevel != null) {
        directionLevelTruth = (directionLevel.getValue() == null);
      } else {
        directionLevelTruth = true;
      }
    }        
    if(nj.objectLevel != null) {
      objectLevelTruth = nj.objectLevel.equals(objectLevel);
    } else {
      if(objectLevel != null) {
        objectLevelTruth = (objectLevel.getValue() == null);
      } else {
        objectLevelTruth = true;
      }
    }        
    // Logs the per-level results of every comparison at info level.
    HeadwayLogger.info("......nodejson equality: "+stateLevelTruth+" "+behaviorLevelTruth+"  "+objectLevelTruth+" "+directionLevelTruth+" "+projectLevelTruth);
    
    return stateLevelTruth && behaviorLevelTruth && objectLevelTruth && directionLevelTruth && projectLevelTruth;
  }

  /**
   * Round-trips through text: Gson writes this object's fields as a string, and the javax.json
   * reader then parses that string into a JsonObject.
   */
  public JsonObject toJsonObject() {
    Gson gson = new Gson();
    String string = gson.toJson(this);
    StringReader sr = new StringReader(string);
    return Json.createReader(sr).readObject();

  }

  public String toJsonString() {
    Gson gson = new Gson();
    return gson.toJson(this);
  }

  public String getPattern(NodeJson node) {
    if (pattern != null)
      return pattern;
    else if (node == null)
      return null;
    else if (node.getObjectLevel() == null) {
      return getFQName(node) + separator + "*";
    } else {
      return getFQName(node).replace("..", separator + "");
    }

  }

  /**
   * Starts from the project level and walks the nested direction chain until a level or its value
   * is null. It then appends the object value, the behavior short name (else its value) and the
   * state value, each after the separator. With '.', project p, directions a then b, object C and
   * behavior m give "p.a.b.C.m".
   */
  public String getFQName(NodeJson node) {
    String name = node.getProjectLevel();
    DirectionLevel dl = node.getDirectionLevel();
    // A direction value becomes the whole name when no project level is set.
    while (dl != null && dl.getValue() != null) {
      if (name != null) {
        name += separator + dl.getValue();
      } else {
        name = dl.getValue();
      }
      dl = dl.getDirectionLevel();
    }
    if (node.getObjectLevel() != null && node.getObjectLevel().getValue() != null) {
      name += separator + node.getObjectLevel().getValue();
    }
    if (node.getBehaviorLevel() != null
        && (node.getBehaviorLevel().getShortName() != null || node.getBehaviorLevel().getValue() != null)) {
      String label = null;
      if (node.getBehaviorLevel().getShortName() != null) {
        label = node.getBehaviorLevel().getShortName();
      } else {
        label = node.getBehaviorLevel().getValue();
      }
      name += separator + label;
    }
    if (node.getStateLevel() != null && node.getStateLevel().getValue() != null)
      name += separator + node.getStateLevel().getValue();
    return name;
  }

  /**
   * Parses two sample node strings with Gson and logs whether they compare equal.
   */
  public static void main(String[] args) {
    Gson gson = new GsonBuilder().create();
    String jsonNodeStr = "{\"projectLevel\":\"icefaces\",\"directionLevel\":{},\"objectLevel\":{},\"stateLevel\":{},\"pattern\":\"icefaces-comps\",\"id\":0}";
    NodeJson nodeJson = gson.fromJson(jsonNodeStr, NodeJson.class);
    String jsonNodeStr2 = "{\"projectLevel\":\"icefaces\",\"type\":\"jar\",\"id\":12373}";
    NodeJson nodeJson2 = gson.fromJson(jsonNodeStr2, NodeJson.class);
    HeadwayLogger.info("truth "+nodeJson.equals(nodeJson2));
  }

}
