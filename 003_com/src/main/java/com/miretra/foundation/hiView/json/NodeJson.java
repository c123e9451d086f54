/*
 * Describes a node for JSON exchange, either by a pattern or by a chain of levels: a project name,
 * nested direction levels, then object, behavior and state levels. Gson reads and writes the
 * fields directly. getFQName joins a child's level values with this node's separator into a
 * qualified name, and getPattern(child) builds on that name unless this node already holds a
 * pattern. equals compares only the levels.
 */
package com.miretra.foundation.hiView.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miretra.logging.HeadwayLogger;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

/**
 * A node described by its project, direction, object, behavior and state
 * levels, or by a pattern.
 */
public class NodeJson implements ILevel, JsonValue
{
  protected String		projectLevel;
  protected DirectionLevel	directionLevel;
  protected ObjectLevel	objectLevel;
  protected BehaviorLevel behaviorLevel;
  protected StateLevel	stateLevel;
 
  protected String pattern;
  protected String sourceType;
  protected long id;
  /**
   * Used by getFQName and getPattern; the no-argument constructor leaves it at the char default.
   */
  protected char separator;
  
  public NodeJson(char c){
	  separator = c;
  }

  /**
   * A node whose separator is not set, as Gson makes one from JSON that lacks it.
   */
  public NodeJson(){
  }
  

  
  public String getProjectLevel()
  {
    return projectLevel;
  }

  public void setProjectLevel(String projectLevel)
  {
    this.projectLevel = projectLevel;
  }

  public DirectionLevel getDirectionLevel()
  {
    return directionLevel;
  }

  public void setDirectionLevel(DirectionLevel directionLevel)
  {
    this.directionLevel = directionLevel;
  }

  public ObjectLevel getObjectLevel()
  {
    return objectLevel;
  }

  public void setObjectLevel(ObjectLevel objectLevel)
  {
    this.objectLevel = objectLevel;
  }

  public BehaviorLevel getBehaviorLevel()
  {
    return behaviorLevel;
  }

  public void setBehaviorLevel(BehaviorLevel behaviorLevel)
  {
    this.behaviorLevel = behaviorLevel;
  }

  public StateLevel getStateLevel()
  {
    return stateLevel;
  }

  public void setStateLevel(StateLevel stateLevel)
  {
    this.stateLevel = stateLevel;
  }

  public String getSourceType()
  {
    return sourceType;
  }

  public void setSourceType(String sourceType)
  {
    this.sourceType = sourceType;
  }

  public char getSeparator()
{
	return separator;
}


public void setSeparator(char separator)
{
	this.separator = separator;
}


@Override
  public ValueType getValueType()
  {
    return null;
  }

  /**
   * The name is the pattern, so a node described only by levels has a null name.
   */
  public String getName()
  {

    return getPattern();
  }

  
  public String getPattern() {
  	return pattern;
  }

  public void setPattern(String pattern) {
	  this.pattern = pattern;
  }

  public  long getId()
  {

    return id;
  }

  public void setId(long id) {
	  this.id = id;
  }
  
  
  /**
   * Pattern, id, source type and separator take no part. For each level, the other node's level
   * object decides through its own equals when it has one. When only this node has the level, it
   * matches only if its value is null, and for state also its type. When neither node has it, it
   * matches. Project names compare as strings, with both null counting as equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof NodeJson)
    {
    	boolean s = false, b = false, o = false, d = false, p = false;
    	
      NodeJson other = (NodeJson) obj;
      
      if ( other.projectLevel != null ) {
    	  p = other.getProjectLevel().equals(projectLevel);
      } else  { 			    							// other p is null
    	  p = projectLevel == null;
      }

      if ( other.stateLevel != null ) 
	      s = other.stateLevel.equals(stateLevel);
      else if ( stateLevel != null )  						// other s null & cur s object
          s = (stateLevel.getValue() == null && stateLevel.getType() == null);
      else 												// other s & our s null
          s = true;

      if ( other.behaviorLevel != null ) 
          b = other.behaviorLevel.equals(behaviorLevel);
      else if ( behaviorLevel != null )  					// other b null & our b object
          b = behaviorLevel.getValue() == null;
      else 												// other b & our b are null
          b = true;
      
      if ( other.directionLevel != null ) {
    	  d = other.directionLevel.equals(directionLevel);
      } else  if ( directionLevel != null )  { // other dir null & our dir is object
          d = directionLevel.getValue() == null;
      } else														// other dir null & our dir null
    	  d = true;
      
      if ( other.objectLevel != null ) {
    	  o = other.objectLevel.equals(objectLevel);
      } else 		if ( objectLevel != null )  	{					// other o is null & our o object
    	  o = objectLevel.getValue() == null;
      } else																// other & our o are null
    	  o = true;
      
      HeadwayLogger.info("......nodejson equality: " + s + " " + b + "  " + o + " " + d + " " + p);
      
      return s && b && o && d && p;
    }
    return false;
  }

  
  /**
   * Gson writes the text, and a javax.json reader parses it again; Gson omits null fields, so
   * unset levels become absent keys.
   */
  public JsonObject toJsonObject() {
	  JsonReader rdr = Json.createReader( new StringReader( new Gson().toJson(this)) );
	  return rdr.readObject();	  
  }
  
  public String toJsonString() {
	    return  new Gson().toJson(this);
  }

  /**
   * A stored pattern wins over the child. Example with separator '.', project p and directions a
   * then b: with no object level the result is p.a.b.*; with an object level, the qualified name
   * is returned with each .. replaced by the separator.
   */
  public String getPattern(NodeJson child) {

    	if ( pattern != null ) {
    		return pattern;
    	}
    	
    	if ( child == null  ) {
    		return null;
    	}
    	
    	if ( child.getObjectLevel() == null ) {
    		return getFQName(child) + separator + "*";
    	} else {
    		return getFQName(child).replace("..",separator + "");
    	}
    }

    
	  /**
	   * Starts from the child's project and appends each direction value down the nested chain
	   * until a level or its value is null. It then appends the object value, the behavior short
	   * name or else its value, and the state value. Example: project p, directions a then b,
	   * object C, behavior short name m and separator '.' give p.a.b.C.m. The separator comes from
	   * this node, not from the child.
	   */
	  public String getFQName(NodeJson child){
		  
		  String  fqn = null;

		   fqn = child.getProjectLevel();
		   DirectionLevel dir = child.getDirectionLevel();
		   
		   // going down the direction chain
		   while ( dir != null && dir.getValue() != null ){
			   if ( fqn != null ) {
				   fqn += (separator + dir.getValue());
			   } else {
				   fqn = dir.getValue();   
			   }
			   dir = dir.getDirectionLevel();
		     }
		   if (child.getObjectLevel() != null && child.getObjectLevel().getValue() != null )
		   {  
		   	   fqn += (separator + child.getObjectLevel().getValue());
		   }
		   if (child.getBehaviorLevel() != null  && ( child.getBehaviorLevel().getShortName() != null  || child.getBehaviorLevel().getValue() != null )  )
		   {  
		   	   fqn += (separator +  ( child.getBehaviorLevel().getShortName() != null ? child.getBehaviorLevel().getShortName(): child.getBehaviorLevel().getValue() ));
		   }
		   if (child.getStateLevel() != null && child.getStateLevel().getValue() != null )
		   {  
		   	   fqn += (separator + child.getStateLevel().getValue());
		   }
	   
		   return fqn ;
	  }
	  
	  
 /**
  * Compares a node read with empty level objects and a pattern against one with only a project
  * name and an id; the type key matches no field, and Gson skips it.
  */
 public static void main(String[] args)
  {
	  
		  Gson gson =  new GsonBuilder().create();
		  
	   NodeJson first = gson.fromJson(
		     "{\"projectLevel\":\"icefaces\",\"directionLevel\":{},\"objectLevel\":{},\"stateLevel\":{},\"pattern\":\"icefaces-comps\",\"id\":0}", NodeJson.class	);
	  
		String type=		"{\"projectLevel\":\"icefaces\",\"type\":\"jar\",\"id\":12373}" ;

		NodeJson second =  gson.fromJson(type, NodeJson.class);

	  HeadwayLogger.info("truth " + first.equals(second));
	   
  }

  
}
