/*
 * One perspective: a container with exactly one child frame, shown in a one-cell panel, that
 * tracks which leaf frame in its subtree is active. applyChange builds the child through the
 * factory and activates the first leaf found depth first. Leaves later call setActiveFrame, which
 * deactivates the old leaf and notifies FrameSelectionListeners such as PerspectivesPanel.
 * setChildView and restoreLayout replace the panel's content with a given frame or the first
 * child. PerspectivesPanel reads the icon-only flag when it makes this perspective's toggle.
 */
package com.miretra.widgets.frame;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdom2.Element;

import com.miretra.util.xml.node.ElementNode;
import com.miretra.io.codec.xml.ElementNodeException;

public class PerspectiveFrame extends ContainerFrame {

  //============================================================================
  //  MEMBERS AND CONSTANTS
  //============================================================================


  private final JPanel panel;
  private final List listeners = new ArrayList();
  private LeafFrame activeFrame;
  /**
   * Defaults to true; only the exact attribute text false turns it off.
   */
  private boolean iconOnly = true;

  //============================================================================
  //  ACCESSORS
  //============================================================================

  public boolean isIconOnly() {
    return iconOnly;
  }


  //============================================================================
  //  CONSTRUCTION
  //============================================================================

  /**
   * Constructor
   * @param frameDefinition Element
   * @param parent ElementNode
   * @param factory FrameFactory
   */
  public PerspectiveFrame(Element frameDefinition,
                          ElementNode parent,
                          FrameFactory factory) throws ElementNodeException {
    super(frameDefinition, parent);
    this.activeFrame = null;
    panel = new JPanel(new GridLayout(1, 1));

    if (frameDefinition.getAttributeValue("icon-only") != null &&
        frameDefinition.getAttributeValue("icon-only").equals("false"))
      iconOnly = false;
    load(factory);
  }

  //============================================================================
  //  PACKAGE PROTECTED METHODS
  //============================================================================

  protected void applyChange(FrameFactory factory) throws ElementNodeException {
    List frameElements = selectElements("frame", 1, 1,
                                        "Perspective requires one and only one child frame");

    // Only the first selected element is built, and its component is put into the panel here.
    MaximizableFrame frame = factory.createFrame((Element) frameElements.get(0), this);
    panel.add(frame.buildComponent());

    // The search starts at this perspective, which is not a leaf, and goes through the children in
    // order. The first LeafFrame found is activated, which calls setActiveFrame on its
    // perspective.
    activateFirstFrame((ElementNode)this);
  }

  /**
   * Returns true as soon as a leaf is activated, which stops the search across the remaining
   * siblings and back up through the callers.
   */
  private boolean activateFirstFrame(ElementNode frame) {
    
    if(frame instanceof LeafFrame) {
      ((LeafFrame)frame).setActive(true);
      return true;
    }
    
    for(int i=0; i<frame.getChildCount(); i++)
      if(activateFirstFrame(frame.getChild(i)))
        return true;
    
    return false;
  }
  
  //============================================================================
  //  Selection logic
  //============================================================================

  public void addListener(FrameSelectionListener fsl) {
    listeners.add(fsl);
  }

  public void removeListener(FrameSelectionListener fsl) {
    listeners.remove(fsl);
  }

  //============================================================================
  //  ACCESSORS
  //============================================================================

  public MaximizableFrame getFirstChild() {
    return getChildFrame(0);
  }

  public Component buildComponent() {
    checkLoaded();
    return panel;
  }

  public String getFrameId() {
    return this.id;
  }

  protected void setChildView(MaximizableFrame frame) {
    showComponent(frame);
  }

  //============================================================================
  //  STATE PERSERVATION METHODS
  //============================================================================

  protected void restoreLayout() {
    showComponent(getFirstChild());
  }

  private void showComponent(MaximizableFrame frame) {
    // Removes whatever is shown and adds the frame's component; revalidate and repaint make Swing
    // lay out and draw the new content.
    panel.removeAll();
    panel.add(frame.buildComponent());
    panel.revalidate();
    panel.repaint();
  }
  
  protected void captureState(MaximizableFrame child) {
    throw new UnsupportedOperationException();
  }

  //============================================================================
  //  ACTIVE FRAME LOGIC
  //============================================================================

  public void setActiveFrame(LeafFrame leaf) {
    
    // Setting the same leaf again changes nothing and sends no event. Otherwise the old leaf gets
    // setActive(false) before the field changes, and listeners receive the new leaf, which may be
    // null.
    if (activeFrame != leaf) {
      if (activeFrame != null)
        activeFrame.setActive(false);

      activeFrame = leaf;

      for (int i = 0; i < listeners.size(); i++) {
        ( (FrameSelectionListener) listeners.get(i)).onFrameSelected(
            activeFrame);
      }
    }
  }

  public LeafFrame getActiveFrame() {
    return activeFrame;
  }

}
