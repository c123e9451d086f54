/*
 * Tidies a folder that mixes kinds of children by moving its stateful children into a new
 * sub-folder. When deep is set, every descendant is tidied the same way. All the wraps are
 * gathered into one group-wrap action labelled with the starting path, and that action is
 * performed once through the host's action manager. A refusal message or an exception is shown in
 * an "Unmix" error dialog, and success adds the group's node to results.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.Action2;
import com.miretra.foundation.action.ActionFactory;
import com.miretra.foundation.action.ActionUtils;
import com.miretra.foundation.action.GroupWrapAction;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Request to tidy up a folder */
class TidyRequest extends CodeMapAction {

  private final RegionalController window;
  private final Item node;
  /**
   * When true, descendants are tidied as well as the starting node.
   */
  private final boolean deep;

  public TidyRequest(
      final RegionalController window, 
      final Item node, 
      final Container2 parent, 
      final boolean deep
      ) {
    super(parent);
    this.window = window;
    this.node = node;
    this.deep = deep;
  }  
  
  @Override
  public boolean allowsEmpty() {
    return true;
  }  

  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public void execute() {
    // Labels the group, for example "Deep tidy from " followed by the node's path.
    GroupWrapAction action = ActionFactory.createGroupWrap((deep ? "Deep tidy" : "Tidy") + " from " + node.getPath(false));

    tidyNode(action, node);

    if (deep) {
      tidyChildren(node, action);
    }

    // Performed whether or not any wrap was added to the group.
    unmixNode(action);

  }

  /**
   * Depth-first: each child is tidied before its own children are visited.
   */
  private void tidyChildren(Item node, GroupWrapAction action) {
    Iterator it = node.getChildren().iterator();
    while (it.hasNext()) {
      Item child = (Item)it.next();
      tidyNode(action, child);
      tidyChildren(child, action);
    }
  }

  private void tidyNode(GroupWrapAction action, Item node) {
    // Nodes that cannot hold children or are not traversable are left alone, but tidyChildren
    // still visits their children.
    if (!node.acceptsChildren() || !node.isTraversable()) {
      return;
    }
    // Only folders whose children are mixed get a wrap.
    if (!node.hasMixedChildren(false)) {
      return;
    }
    
    ArrayList statefuls = new ArrayList();
    Iterator it = node.getChildren().iterator();
    while (it.hasNext()) {
      Item sub = (Item)it.next();
      if (sub.isStateful()) {
        statefuls.add(sub);
      }
    }
    
    // Picks the first free folder name: if "TidiedAway" and "TidiedAway_2" exist, the loop ends
    // with "TidiedAway_3".
    String name = "TidiedAway";
    int count = 2;
    while (ActionUtils.containsChild(node, name, "folder", null)) {
      name = "TidiedAway_" + count;
      count++;
    }
    
    // Queues moving the stateful children into the new folder; nothing changes until unmixNode
    // performs the group.
    action.addWrap(name, node, statefuls);
  }

  private void unmixNode(Action2 action) {
    try {
      final String ret = window.getHost().getActionManager().perform(action);
      if (ret != null){
        SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
                JOptionPane.showMessageDialog(
                    window.getHost().getMainFrame().getComponent(),
                    ret, "Unmix", JOptionPane.ERROR_MESSAGE);
              }
            }
        );
      } else {
        results.add(action.getNode());
      }
    }
    catch (Exception ex) {
      HeadwayLogger.info("[Error] " + ex.getMessage());
      HeadwayLogger.logStackTrace(ex);
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              JOptionPane.showMessageDialog(
                  window.getHost().getMainFrame().getComponent(),
                  ex.getMessage(), "Unmix", JOptionPane.ERROR_MESSAGE);
            }
          }
      );
    }
  }

}
