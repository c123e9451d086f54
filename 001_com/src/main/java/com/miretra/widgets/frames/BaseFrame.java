package com.miretra.widgets.frames;

import com.miretra.util.xml.node.ElementNode;

import org.jdom2.Element;

/**
 * A frame that holds child frames. Subclasses build their children in loadChildren, which init
 * runs once; when a child is toggled to fill its perspective, its container is told through
 * activate, and rebuilt through deactivate when it goes back.
 */
public abstract class BaseFrame extends FrameNode {

  public BaseFrame(Element element, ElementNode parent) {
    this(element, parent, false);
  }

  /**
   * A virtual frame has no children to load.
   */
  public BaseFrame(Element element, ElementNode parent, boolean virtual) {
    super(element, parent, virtual);
  }

  /**
   * Builds the children with the factory.
   */
  protected final void init(FrameFactoryInterface factory) {
    load(factory);
  }

  @Override
  protected void configure(FrameFactoryInterface factory) throws com.miretra.io.codec.xml.ElementNodeException {
    // Subclasses build their children by overriding loadChildren, which is reached from here.
    loadChildren(factory);
  }

  protected void loadChildren(FrameFactoryInterface factory) {
  }

  public final int getFrameCount() {
    return getChildCount();
  }

  public final FrameNode getFrame(int i) {
    // Every child is taken to be a FrameNode; any other child fails with a ClassCastException.
    return (FrameNode) getChild(i);
  }

  public final FrameNode getChildFrame(int i) {
    return getFrame(i);
  }

  /**
   * The child is about to fill the perspective.
   */
  protected void activate(FrameNode child) {
    // Activation only forwards the child to onChildLoaded.
    onChildLoaded(child);
  }

  /**
   * A child that filled the perspective is back.
   */
  protected void deactivate() {
    // A child coming back only triggers rebuild.
    rebuild();
  }

  public void onChildLoaded(FrameNode child) {
  }

  /**
   * Puts the children's components back in place.
   */
  public void rebuild() {
  }

  /**
   * The frame's kind, which names it when the configuration gives no id.
   */
  protected String getTypeName() {
    // This calls the superclass's default id, because calling defaultId here would loop back into
    // getTypeName.
    return super.defaultId();
  }

  @Override
  protected String defaultId() {
    // An id from the configuration wins over the type name.
    return getId() != null ? getId() : getTypeName();
  }
}
