package com.miretra.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * <p>Similar to a {@link JScrollPane}, but automatically resizes the contained component to match the available viewport.
 * The component will only grow beyond its minimum size up to the scale factor specified, and when it is smaller than the 
 * viewport it will be centered within the viewport.
 */
public class FittingScrollPane extends JScrollPane {

  /**
   * An AutoscrollContentPanel when the view implements Autoscroll, so drag-and-drop autoscrolling
   * still reaches the view.
   */
  private final FittingContentPanel content;
  private final double horizontalScale;
  private final double verticalScale;

  /**
   * Creates a new <code>FittingScrollPane</code> containing the provided view. 
   * @param view a view to be shown in the viewport. This must implement {@link Scrollable}
   * @param horizontalScale the maximum horizontal scale
   * @param verticalScale the maximum vertical scale
   */
  public FittingScrollPane(Component view, double horizontalScale, double verticalScale)
  {
    if (view instanceof Autoscroll) {
      content = new AutoscrollContentPanel(view);
    } else {
      content = new FittingContentPanel(view);
    }

    this.horizontalScale = horizontalScale;
    this.verticalScale = verticalScale;

    setViewportView(content);
  }

  public static void main(String[] args)
  {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run()
      {        
        showTestFrame();
      }
    });
  }

  private static void showTestFrame()
  {
    JFrame frame = new JFrame();
    frame.setSize(800, 600);
    frame.setLocation(100, 100);
    frame.setTitle("Panel Test App");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    SampleScrollablePanel panel = new SampleScrollablePanel();
    frame.setContentPane(new FittingScrollPane(panel, 2, 2));
    frame.setVisible(true);
  }

  /**
   * An inner class because it reads the outer pane's scale factors and viewport. It is its own
   * layout manager.
   */
  private class FittingContentPanel extends JPanel implements Scrollable, LayoutManager {

    final Component wrapped;
    final Scrollable scrollable;

    /**
     * Creates a new panel which contains and lays out the component provided.
     */
    FittingContentPanel(Component wrapped)
    {
      this.wrapped = wrapped;
      this.scrollable = (Scrollable) wrapped;

      setBackground(Color.WHITE);
      setOpaque(true);

      setLayout(this);
      add(wrapped);

    }

    public Dimension getPreferredScrollableViewportSize()
    {

      // Width and height are each sized against the current viewport bounds.
      int effectiveWidth = computeExtent(wrapped.getMinimumSize().width, getViewport().getBounds().width, horizontalScale, true);
      int effectiveHeight = computeExtent(wrapped.getMinimumSize().height, getViewport().getBounds().height, verticalScale, false);

      return new Dimension(effectiveWidth, effectiveHeight);

    }

    @Override
    public Dimension getPreferredSize()
    {
      return getPreferredScrollableViewportSize();
    }

    @Override
    public Dimension getMaximumSize()
    {
      Dimension maxSize = wrapped.getMinimumSize();
      // The products are truncated back to int: a 200-pixel minimum at scale 1.5 gives 300.
      maxSize.width *= horizontalScale;
      maxSize.height *= verticalScale;
      return maxSize;
    }

    public boolean getScrollableTracksViewportWidth()
    {
      return tracksViewport(wrapped.getMinimumSize().width, getViewport().getBounds().width, horizontalScale, true);
    }

    public boolean getScrollableTracksViewportHeight()
    {
      return tracksViewport(wrapped.getMinimumSize().height, getViewport().getBounds().height, verticalScale, false);
    }

    /**
     * Returns the minimum when it exceeds the space available. Otherwise it returns the lesser of
     * the scaled size and the space available. With minimum 200 and scale 2: available 500 gives
     * 400, available 300 gives 300, and available 150 gives 200. The print flag only affects
     * console output.
     */
    private int computeExtent(int minSize, int available, double scale, boolean print)
    {

      int scaledSize = (int) (scale * minSize);
      int effective = minSize;

      if (minSize > available) {
        effective = minSize;

        if (print) {
          System.out.println("min      : " + minSize);
          System.out.println("max      : " + scaledSize);
          System.out.println("available: " + available);
          System.out.println("effective: " + effective);
          System.out.println();
        }

        return effective;

      }

      else if (scaledSize < available) {
        effective = scaledSize;
      }

      else {
        effective = available;
      }

      return effective;

    }

    private boolean tracksViewport(int minSize, int available, double scale, boolean print)
    {

      int scaledSize = (int) (scale * minSize);
      int effective = computeExtent(minSize, available, scale, false);

      // Tracking stops when the extent comes out below the minimum, which needs a scale below
      // 1, or when the space available is below the minimum. Otherwise the viewport sizes the
      // panel and no scrollbar appears in that direction.
      boolean tracks = (effective < minSize || minSize > available) ? false : true;

      if (print) {
        System.out.println("min      : " + minSize);
        System.out.println("max      : " + scaledSize);
        System.out.println("available: " + available);
        System.out.println("effective: " + effective);
        System.out.println("tracks   : " + tracks);
        System.out.println();
      }

      return tracks;

    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
      // Scroll increments are those of the wrapped view.
      return scrollable.getScrollableUnitIncrement(visibleRect, orientation, direction);
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
      return scrollable.getScrollableBlockIncrement(visibleRect, orientation, direction);
    }

    public void layoutContainer(Container parent)
    {
      Rectangle bounds = getBounds();
      // Sized against this panel's own bounds, not the viewport.
      int width = computeExtent(wrapped.getMinimumSize().width, bounds.width, horizontalScale, false);
      int height = computeExtent(wrapped.getMinimumSize().height, bounds.height, verticalScale, false);

      // if the extent fits within the bounds, center it there
      // and shrink the bounds to the extent
      if (width <= bounds.width) {
        // Centres the view: with bounds width 500 and extent 400, x is 50. When the extent is
        // larger, the panel's own x and width are used unchanged.
        bounds.x = (bounds.width - width) / 2;
        bounds.width = width;
      }

      if (height <= bounds.height) {
        bounds.y = (bounds.height - height) / 2;
        bounds.height = height;
      }

      wrapped.setBounds(bounds);
    }

    /**
     * Minimum and preferred layout sizes are both the fitted extent.
     */
    public Dimension minimumLayoutSize(Container parent)
    {
      return getPreferredSize();
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      return getPreferredSize();
    }

    /**
     * The single component is added in the constructor, so add and remove notifications need no
     * bookkeeping.
     */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }
  }

  private class AutoscrollContentPanel extends FittingContentPanel implements Autoscroll {

    private final Autoscroll autoscrollDelegate;

    AutoscrollContentPanel(Component wrapped)
    {
      super(wrapped);
      this.autoscrollDelegate = (Autoscroll) wrapped;
    }

    public void autoscroll(Point p)
    {
      autoscrollDelegate.autoscroll(p);
    }

    public Insets getAutoscrollInsets()
    {
      return autoscrollDelegate.getAutoscrollInsets();
    }

  }

  public static class SampleScrollablePanel extends JPanel implements Scrollable {

    public SampleScrollablePanel()
    {
      setBackground(Color.PINK);
      setMinimumSize(new Dimension(200, 200));
    }

    public Dimension getPreferredScrollableViewportSize()
    {
      return getMinimumSize();
    }

    public boolean getScrollableTracksViewportHeight()
    {
      return false;
    }

    public boolean getScrollableTracksViewportWidth()
    {
      return false;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
      return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
      return 10;
    }

  }
}
