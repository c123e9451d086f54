package com.miretra.widgets.frames;

import com.miretra.util.xml.node.ElementNode;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * A perspective: one child frame, shown in a panel. A frame toggled to fill the perspective is
 * shown alone until it is toggled back; the active frame (the first one at the start) is told to
 * the listeners.
 */
public class PerspectiveFrame extends BaseFrame {

  private final JPanel panel = new JPanel(new GridLayout(1, 1));

  private final List<FrameListener> listeners = new ArrayList<FrameListener>();

  private final boolean iconOnly;

  private FrameEvent activeFrame = null;

  public PerspectiveFrame(Element element, ElementNode parent, FrameFactoryInterface factory) {
    // The panel is ready once the superclass constructor returns; iconOnly must be set before
    // init, because init builds the children.
    super(element, parent);
    // icon only unless the attribute says "false"
    iconOnly = !"false".equals(element.getAttributeValue("icon-only"));
    init(factory);
  }

  @Override
  protected void loadChildren(FrameFactoryInterface factory) {
    List children = selectElements("frame", 1, 1, "Perspective requires one and only one child frame");
    FrameNode frame = factory.createFrame((Element) children.get(0), this);
    // When the factory gives no frame, the panel stays empty and no frame becomes active.
    if (frame != null) {
      panel.add(frame.getComponent());
      activateFirstFrame(frame);
    }
  }

  /**
   * Makes the first frame the user works in, depth first, the active one.
   */
  private boolean activateFirstFrame(FrameNode frame) {
    // The search stops at the first frame the user works in; its own children are not searched.
    if (frame instanceof FrameEvent) {
      ((FrameEvent) frame).onVisibilityChanged(true);
      return true;
    }
    if (frame instanceof BaseFrame) {
      BaseFrame container = (BaseFrame) frame;
      for (int i = 0; i < container.getFrameCount(); i++) {
        if (activateFirstFrame(container.getFrame(i))) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public Component getComponent() {
    return panel;
  }

  public boolean isIconOnly() {
    return iconOnly;
  }

  public void addListener(FrameListener listener) {
    listeners.add(listener);
  }

  public void removeListener(FrameListener listener) {
    listeners.remove(listener);
  }

  /**
   * The active frame.
   */
  public FrameEvent getActiveFrame() {
    return activeFrame;
  }

  /**
   * The frame the user brought up; the previous one is left.
   */
  void setActiveFrame(FrameEvent frame) {
    // Setting the same frame again does nothing, so listeners are never told twice.
    if (activeFrame != frame) {
      FrameEvent previous = activeFrame;
      activeFrame = frame;
      // The previous frame is left after activeFrame changes, and leaving does not call back here.
      if (previous != null) {
        previous.onVisibilityChanged(false);
      }
      for (int i = 0; i < listeners.size(); i++) {
        // Listeners hear of the new frame after the previous one has been left.
        listeners.get(i).frameActivated(frame);
      }
    }
  }

  /**
   * The frame fills the perspective.
   */
  void notifyActivated(FrameNode frame) {
    show(frame.getComponent());
  }

  /**
   * The frame that filled the perspective is back in its place.
   */
  void notifyDeactivated() {
    // Child 0 is the perspective's single frame, so this puts it back in place of the frame that
    // filled the perspective.
    show(getFrame(0).getComponent());
  }

  private void show(Component c) {
    // After the children change, the panel needs revalidate to lay out again and repaint to
    // redraw.
    panel.removeAll();
    panel.add(c);
    panel.revalidate();
    panel.repaint();
  }
}
