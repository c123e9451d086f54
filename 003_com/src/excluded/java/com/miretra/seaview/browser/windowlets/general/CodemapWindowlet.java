/*
 * Shows a codemap placeholder: a switchable panel starts on a "No diagram available" label and
 * returns to it when a navigation carries no node. Navigation events and model detaches both go
 * through updateDiagram. For an event with a node, it points the host view state at the
 * perspective's collaboration slicer, prints the node's children to standard output and broadcasts
 * a BlankSelectionEvent. A null event broadcasts a BlankSelectionEvent as well. Events whose
 * source is this windowlet are ignored, so its own broadcasts do not come back into it.
 */
package com.miretra.seaview.browser.windowlets.general;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.seaview.browser.Browser;
import com.miretra.seaview.browser.HiSelection;
import com.miretra.seaview.browser.ModelUpdate;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.Perspective;
import com.miretra.seaview.browser.common.NodeSelection;
import com.miretra.seaview.browser.common.tag.TagPopupMenu;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.pages.DiagramModel;
import com.miretra.seaview.pages.DiagramView;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import org.jdom.Element;

/**
 * A windowlet for the codemap diagram, showing a placeholder label when no
 * diagram is available.
 */

public class CodemapWindowlet extends AbstractWindowlet {

  private final JLabel noDiagramLabel;

  private final com.miretra.widgets.panels.SwitchablePanel diagramPanel;

  private Object statusObject = null;

  private final DiagramView diagramView;

  /**
   * Constructor.
   * 
   * @param browser the browser to which this windowlet is attached
   * @param configElement the 'windowlet' element of the windowlet's
   *          configuration file
   */

  public CodemapWindowlet(Browser browser, Element configElement) {
    super(browser, configElement, true);

    Perspective treeController = browserContext.getProject().getPerspective();
    this.diagramView = new DiagramView(
        treeController, browserContext.getGui().getImageResources(), true);
    // The diagram view is given a model only when the perspective also implements DiagramModel;
    // otherwise it keeps no model.
    if (treeController instanceof DiagramModel) {
      diagramView.setModel((DiagramModel) treeController);
    }

    // set up placeholder label

    this.noDiagramLabel = new NoDiagramLabel();

    // set up panel

    this.diagramPanel = new com.miretra.widgets.panels.SwitchablePanel();
    // The panel shows the placeholder until something else is switched in.
    this.diagramPanel.setView(noDiagramLabel);

    // set up popup menu

    providers.reset();

    providers.addProvider(new TagPopupMenu(browserContext, this));

    // initialise

    detachModel(null);

  }

  // the title

  public String getDefaultTitle() {
    return "Codemap diagram";
  }

  public Component getContent() {
    return diagramPanel;
  }

  @Override
  public String getStatusText() {
    // Returns null until statusObject holds a value.
    return statusObject != null ? statusObject.toString() : null;
  }

  public void updateStatus(Object status) { /* no-op */ }

  @Override
  protected void attachModel(Graph model) { /* no-op */ }

  @Override
  protected void detachModel(Graph model) {

    // Passing false means a detach never switches to the placeholder itself, but it still
    // broadcasts a BlankSelectionEvent and resets the title. The constructor calls this too, so
    // the host must already be usable during construction.
    updateDiagram(null, false);

  }

  @Override
  protected void refreshModel(Graph model, ModelUpdate update) { /* no-op */ }

  /**
   * Called when this windowlet is navigated.
   * 
   * @param event the navigation event
   */

  public void navigated(NavigationEvent event) {

    // Passing true lets an event with no node, or a null event, bring back the placeholder label.
    updateDiagram(event, true);

  }

  /**
   * Sets the title of the windowlet to its default title.
   */

  public void refreshTitle() {
    this.setWindowTitle(getDefaultTitle());
  }

  @Override
  public HiSelection getHiSelection() {

    NodeSelection selection = null;
    Collection collection = null;
    if (collection != null) {
      selection = new NodeSelection(collection);
    }

    return selection;
  }

  private void updateDiagram(NavigationEvent event, boolean acceptNullEvent) {

    // Returning early for the windowlet's own events, including the BlankSelectionEvents it fires
    // below, keeps those broadcasts from looping back into this method.
    if (event != null && event.getSource() == this) {
      return;
    }

    // A BlankSelectionEvent from another source has no node, so it is excluded here and leaves the
    // current view as it is. For example, a plain NavigationEvent with a null node switches to the
    // label, and nothing else below fires because its node is null.
    if (acceptNullEvent && (event == null || event.getNode() == null)
        && ! (event instanceof BlankSelectionEvent)) {
      this.diagramPanel.setView(noDiagramLabel);
    }

    if (event != null) {

      if (event.getNode() != null) {

        this.host.getViewState().setSlicer(this.browserContext.getProject().getPerspective().getCollaborationSlicer(), true);

        HierarchyNode node = event.getNode();
        // Lists the selected node's full path and the paths of its direct children on standard
        // output.
        System.out.println("[FX-INFO] Selected node \"" + node.getPathString(true)
            + "\" contains:");

        NodeIterator iterator = node.childIterator();
        while (iterator.hasNext()) {
          HierarchyNode childNode = iterator.next();
          System.out.println("    Child node \""
              + childNode.getPathString(true) + "\"");
        }
        System.out.println("[FX-INFO] Done!");

        // send an event proclaiming that nothing is now selected
        this.host.fireNavigation(new BlankSelectionEvent(this));

      }

    } else {

      // broadcast to indicate that nothing is now selected
      this.host.fireNavigation(new BlankSelectionEvent(this));

    }

    // The title is reset to the default on every call, whichever branch ran.
    refreshTitle();

  }

  private class NoDiagramLabel extends JLabel {

    static final String NO_DIAGRAM_HTML = "<html><p>No diagram available."
        + "<br><br>For more information on this perspective, see the"
        + " <b><i>Perspectives/FXmap perspective</i></b> section in the help.</p>";

    NoDiagramLabel() {

      String iconFileName = "missing.gif";
      // Locates images/missing.gif on the classpath only to learn the URL of the images directory;
      // the chain throws if that resource is absent.
      String iconRoot = this.getClass().getResource("/images/" + iconFileName)
          .toString();
      // Cuts the file name off the URL, so ".../images/missing.gif" becomes ".../images/", and
      // other icons in that folder can be addressed from it.
      String root = iconRoot.substring(0,
          iconRoot.length() - iconFileName.length()); // strip off the icon file name

      this.setVerticalAlignment(JLabel.TOP);
      this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      String d = imageTag(root, "diagram-new.gif");
      String a = imageTag(root, "architecture.gif");
      String s = imageTag(root, "structure.gif");
      String sl = imageTag(root, "slice.gif");
      Object[] objects = new Object[]{d, a, s, sl};

      this.setText(new MessageFormat(NO_DIAGRAM_HTML).format(objects));

    }

    private String imageTag(String root, String filename) {
      // Builds an HTML image tag fixed at 16 by 16 pixels from the directory URL and the file
      // name.
      return "<img src='" + root + filename + "' width=16 height=16>";
    }
  }

}
