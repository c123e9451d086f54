package com.miretra.foundation.restructuring;

import com.miretra.foundation.hinode.HierarchyModel;

import org.jdom.Element;

/**
 * an action that allows mapping a transform node name to
 * some other name (or to itself)
 */
public class MapAction extends RestructureAction {

  /**
   * create from XML
   * 
   * @param el a map element
   */
  MapAction( Element el ) {
    super( el );
  }

  @Override
  void loadFromElement() {
    // The xform attribute is optional and defaults to the from name. This matches writeParams, which
    // leaves it out when the two are equal.
    fromName = element.getAttributeValue( "from" );
    xformName = element.getAttributeValue( "xform" );
    if( xformName == null ) xformName = fromName;
    toName = element.getAttributeValue( "to" );

    description = "Map " + xformName + " to " + toName;

  }

  /**
   * create from data
   * 
   * @param fromName name of node that executes the transform
   * @param xformName name of transform
   * @param toName what to map to (might be the same as xformName for identity
   *          mapping)
   */
  MapAction( String fromName, String xformName, String toName ) {

    super( "Map " + xformName + " to " + toName );

    this.fromName = fromName;
    this.xformName = xformName;
    this.toName = toName;

    // A mapping built from data counts as active and applied at once.
    active = true;
    applied = true;

  }

  /**
   * tells you if this mapping is an identity mapping
   */
  public boolean isIdentity() {
    // Identity compares the transform name with the target name. The from name plays no part.
    if( xformName.equals( toName ) ) return true;
    return false;
  }

  /** name of node that executes the transform */
  public String getFrom() {
    return fromName;
  }

  /** name of the transform */
  public String getXform() {
    return xformName;
  }

  /** what to map to */
  public String getTo() {
    return toName;
  }

  @Override
  public String getDescriptionText() {
    // Returns a problem message while from or to is missing, and null once both are set.
    if( fromName == null || toName == null )
      return "From and To must be set at least";
    else
      return null;
  }

  /**
   * Returns null when the source name is found in the model, else why not.
   */
  public String resolveSource( HierarchyModel model, int alpha ) {
    if( model.findNodeByName( fromName, model.provider.separator() ) == null )
      return "Source not found";
    return null;
  }

  @Override
  String apply( HierarchyModel model, int alpha ) {
    // Mappings are only modelled. apply and undo always throw, so this action must never be
    // performed or undone.
    throw new RuntimeException( "RSActMap should only be used for modelling mappings" );
  }

  @Override
  protected Element writeParams( Element parentEl ) {
    Element el = new Element( "map" );
    parentEl.getChildren().add( el );

    // fromName must be non-null here because it is compared on the next line.
    el.setAttribute( "from", fromName );
    if( !fromName.equals( xformName ) ) el.setAttribute( "xform", xformName );
    el.setAttribute( "to", toName );

    return el;
  }

  @Override
  String undo( int alpha, boolean b ) {
    throw new RuntimeException( "RSActMap should only be used for modelling mappings" );
  }

  @Override
  public String getType() {
    return typeName;
  }

  /** name of node that executes the transform */
  private String fromName;

  /** name of the transform */
  private String xformName;

  /** what to map to */
  private String toName;

  private static String typeName = "map";

}
