/*
 * Leaf frame that hosts one windowlet's content inside a WindowletFrameComponent. applyChange asks
 * the factory for the windowlet described by the single windowlet child element. If that fails, a
 * label showing the stack trace becomes the content instead, so the frame still builds. The
 * windowlet's class name gives the frame's type for id naming, the frame id becomes the
 * windowlet's subtitle, and activation is mirrored in the component's selected state.
 */
package com.miretra.widgets.frame;

import com.miretra.util.ClassNames;
import com.miretra.io.codec.xml.ElementNodeException;
import com.miretra.widgets.o.ContentItem;
import com.miretra.widgets.o.ContentSource;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.jdom2.Element;

public class WindowletFrame extends LeafFrame {

  //============================================================================
  //  MEMBERS AND ACCESSORS
  //============================================================================

  private ContentSource windowlet;
  /**
   * Null until applyChange runs, so buildComponent throws IllegalStateException before then.
   */
  private WindowletFrameComponent component;

  //============================================================================
  //  CONSTRUCTION
  //============================================================================

  /**
   * Constructor
   */
  public WindowletFrame(Element frameDefinition, ContainerFrame parent, FrameFactory factory) throws ElementNodeException {
    super(frameDefinition, parent, false);
    load(factory);
  }

  //============================================================================
  //  MAXIMIZABLEFRAME METHODS AND ELEMENTNODE METHODS
  //============================================================================


  protected void applyChange(FrameFactory factory) throws ElementNodeException {
    List windowletElements = super.selectElements("windowlet", 1, 1, "Windowlet frames require a single child windowlet element");
    try {
      // Any exception from the factory is caught here, not only ElementNodeException.
      windowlet = factory.createWindowlet((Element) windowletElements.get(0));
    } catch(Exception ex) {
      // show the stack trace in place of the windowlet
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // The stack trace is printed into memory and embedded in HTML for the label.
      ex.printStackTrace(new PrintStream(bos));
      StringBuffer msg = new StringBuffer();
      msg.append("<html><b>Error loading component. Stack trace follows<b><p><small<<pre>");
      msg.append(bos.toString()).append("/pre>");
      
      JLabel errorLabel = new JLabel(msg.toString());
      errorLabel.setBackground(Color.WHITE);
      errorLabel.setForeground(Color.RED);
      errorLabel.setOpaque(true);
      errorLabel.setVerticalAlignment(JLabel.TOP);
      
      // The error content, titled Error, becomes the windowlet field, so getWindowlet, resolveType
      // and findByType work on it.
      windowlet = new ContentItem(new JScrollPane(errorLabel),"Error");
    }
    
    // Runs on both paths, after windowlet has been set.
    component = new WindowletFrameComponent(this, windowlet);
  }

  public Component buildComponent() {

    if (component == null)
      throw new IllegalStateException();

    return component;
  }

  //============================================================================
  //  ACCESSOR METHODS
  //============================================================================

  public ContentSource getWindowlet() {
    if (windowlet == null)
      throw new IllegalStateException();
    else
      return windowlet;
  }

  //============================================================================
  //  ID maintenance
  //============================================================================

  protected String resolveType() {

    // if loaded then the type depends on the windowlet name

    if (this.windowlet != null) {
      // Uses the name from ClassNames.simpleName, lower-cased, with a trailing windowlet removed;
      // if that name is ChartWindowlet, the result is chart.
      String result = ClassNames.simpleName(windowlet).toLowerCase();

      // remove the ending 'windowlet' keyword if present
      if (result.endsWith("windowlet")) {
        result = result.substring(0, result.length() - 9);
      }
      return result;
    }
    else {
      // Before the windowlet is loaded, the inherited type is used.
      return super.resolveType();
    }
  }

  protected void onFrameIdSet() {
    // Needs windowlet to be set; the full frame id, such as perspective1.chart, becomes the
    // windowlet's subtitle.
    windowlet.setSubtitle(getFrameId());
  }

  //============================================================================
  //  Selection logic
  //============================================================================


  public void setActive(boolean isSelected) {
    // The inherited logic updates the perspective first. The component's selected state then
    // follows, and this step is skipped until the component exists.
    super.setActive(isSelected);

    if (component != null) {
      component.setSelected(isSelected);
    }
  }

  public Object findByType(Class c) {
    // The inherited search runs first; only when it finds nothing is the windowlet returned, and
    // then only if it is an instance of c.
    Object result = super.findByType(c);

    if (result == null && c.isInstance(windowlet)) {
      result = windowlet;
    }

    return result;
  }
  
}
