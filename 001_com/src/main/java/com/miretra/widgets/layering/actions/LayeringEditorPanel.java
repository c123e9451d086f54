/*
 * Puts a diagram canvas at the base of a layered pane and overlays a bird's-eye toolbar, an
 * optional notice icon and an optional info label on separate layers, with scroll bars on the
 * south and east edges. Resizes go through resizeHandler, which calls onResized and so refresh.
 * refresh updates toolbar and notice visibility and, when the toolbar is shown, repaints and
 * queues a RefreshTask that later re-attaches the canvas to the toolbar or clears its thumbnail.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.carousel.LayeredOverlayPane;
import com.miretra.widgets.birdseye.BirdsEyeView;
import com.miretra.widgets.birdseye.IconLabel;
import com.miretra.widgets.birdseye.ScrollBars;
import com.miretra.widgets.Refreshable;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layout.CanvasResizeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LayeringEditorPanel extends JPanel implements Refreshable, CanvasResizeListener.ResizeCallback, PropertyChangeListener {

  final DiagramCanvas view;

  final BirdsEyeView toolbar;

  public final CanvasResizeListener resizeHandler;

  private ScrollBars statusBar;

  private LayeredOverlayPane contentPane;

  public final IconLabel notice;

  public LayeringEditorPanel(DiagramCanvas view, IconFactory iconFactory, JComponent infoLabel) {

    setLayout(new BorderLayout());

    contentPane = new LayeredOverlayPane();
    add(contentPane, java.awt.BorderLayout.CENTER);

    this.view = view;
    this.view.getCamera().addPropertyChangeListener(this);

    setBackground(Color.WHITE);
    setBorder(BorderFactory.createEtchedBorder());

    // copy the canvas's key listeners onto the panel

    KeyListener[] k = view.getKeyListeners();
    // Copies only the listeners present now, so listeners added to the canvas later won't fire for
    // keys typed while this panel has focus. The null test guards the loop.
    for (int i = 0; k != null && i < k.length; i++)
      this.addKeyListener(k[i]);

    // ////// RESIZE HANDLER //////////////

    resizeHandler = new CanvasResizeListener(this.view, this);

    // ////// TOOLBAR ////////////

    toolbar = new BirdsEyeView(view);
    toolbar.attachCanvas(view);

    this.view.setActiveState(this);

    contentPane.setBaseComponent(view);

    contentPane.setLayerComponent(toolbar, 1);

    // ////// NOTICE /////

    ImageIcon icon = null;
    // The notice exists only when a factory is given and it yields an icon; otherwise notice stays
    // null, which is why every later use checks for null.
    if (iconFactory != null)
      icon = iconFactory.getIconDef("exclamation.png", 32, 32).getImageIcon();

    if (icon != null) {
      notice = new IconLabel(icon, "Some LSM content has been hidden by filter and/or slice commands");

      contentPane.setLayerComponent(notice, 2);
      notice.setVisible(false);
    } else
      notice = null;

    if (infoLabel != null)
      contentPane.setLayerComponent(infoLabel, 4);

    // ////// STATUS BAR

    statusBar = new ScrollBars();
    // The two bars are placed on the panel's south and east edges, outside the layered pane, and
    // are then bound to the toolbar.
    add(statusBar.getHorizontalBar(), java.awt.BorderLayout.SOUTH);
    add(statusBar.getVerticalBar(), java.awt.BorderLayout.EAST);
    toolbar.attachScrollBars(statusBar);

    // ///////////////////////

    addComponentListener(resizeHandler);

  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {

  }

  /**
   * Called by the resize handler once it has moved the view after a resize.
   */
  @Override
  public void onResized() {
    refresh();
  }

  @Override
  public void refresh() {

    toolbar.updateVisibility();

    if (notice != null)
      notice.updateVisibility();

    // The layout repaint and the deferred RefreshTask happen only when the toolbar is visible
    // after its visibility update.
    if (toolbar.isVisible())
      refreshLayout();
  }

  public JComponent getToolbar() {
    return toolbar;
  }

  public void refreshLayout() {
    view.repaint();
    revalidate();
    repaint();

    scheduleRefresh();
  }

  @Override
  protected void processComponentEvent(ComponentEvent evt) {
    // Bounds are captured before super dispatches the event, so component listeners such as
    // resizeHandler receive the event only after captureViewBounds has run.
    view.captureViewBounds();
    super.processComponentEvent(evt);
  }

  /**
   * Schedules a refresh of the toolbar and notice once pending events have
   * been processed.
   */

  public void scheduleRefresh() {
    SwingUtilities.invokeLater(new RefreshTask(this));
  }

  /**
   * Scrolls the diagram to the first selected item, if any.
   */
  public void revealSelection() {
    List selection = view.getSelectedItems();
    if (selection != null && !selection.isEmpty()) {
      // Only the first selected item is scrolled to; a null or empty selection leaves the view
      // where it is.
      view.scrollToItem(false, (LayeringItem) selection.get(0));
    }
  }

  public void hideOverlays() {
    // The thumbnail is cleared before the toolbar is hidden; the notice is only deselected, not
    // hidden.
    toolbar.clearThumbnail();
    toolbar.setVisible(false);
    if (notice != null)
      notice.setSelected(false);
  }

}
