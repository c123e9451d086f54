/*
 * A dialog that shows the help topic for the current browser selection in a help content viewer.
 * The constructor registers the dialog as a listener on the controller's selection handler and
 * opens the handler's current help ID. After that, each selectionChanged call remembers its source
 * and shows that source's help ID; the other listener methods have empty bodies. All topic changes
 * go through showTopic, which sets the viewer ID directly on the event dispatch thread and
 * otherwise hands it to SetHelpTopicTask through invokeAndWait.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.SelectionListener;
import com.miretra.seaview.browser.SelectionTarget;
import com.miretra.widgets.HelpManager;

import java.awt.Dimension;

import javax.help.JHelpContentViewer;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ContextHelpDialog extends JDialog implements SelectionListener {

  @Override
  public void nodeSelected(SelectionTarget source, HiNode node, int x) {
  }

  @Override
  public void selectionHighlighted(SelectionTarget source) {
  }

  @Override
  public void selectionRemoved(SelectionTarget source) {
  }

  /**
   * Package-visible so SetHelpTopicTask can set the topic on it.
   */
  JHelpContentViewer helpViewer = null;
  /**
   * Null until the first selectionChanged call; setVisible then reapplies this source's help ID.
   */
  private SelectionTarget source = null;

  public ContextHelpDialog(BrowserController controller) {
    super(controller.getApplication().getMainFrame(), "Context Help");
    setSize(new Dimension(600, 600));
    setLocationRelativeTo(controller.getApplication().getMainFrame());
    this.helpViewer = new HelpManager().createViewer();
    getContentPane().add(helpViewer);
    controller.getSelectionHandler().addListener(this);
    // A failure to show the initial topic is ignored, so the dialog is still built.
    try {
      showTopic(controller.getSelectionHandler().getHelpId());
    }
    catch (Exception e) {
    }
  }

  @Override
  public void selectionChanged(SelectionTarget source) {
    this.source = source;
    showTopic(this.source.getHelpId());
  }

  @Override
  public void setVisible(boolean visible) {
    if (source != null) {
      showTopic(source.getHelpId());
    }
    super.setVisible(visible);
  }

  public void showTopic(String topic) {
    if (SwingUtilities.isEventDispatchThread()) {
      try {
        helpViewer.setCurrentID(topic);
      }
      catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
      }
    }
    else {
      showTopicLater(topic);
    }
  }

  private void showTopicLater(String topic) {
    try {
      SwingUtilities.invokeAndWait(new SetHelpTopicTask(this, topic));
    }
    catch (Exception e) {
      HeadwayLogger.warning(e.getMessage());
    }
  }
}
