/*
 * Fills the inherited table with a result's actions instead of issues. It has its own columns and
 * a label such as "Number of Actions: 8 (+3)". setData stores the result, then filterActions
 * copies the action list and updates the count, and only then is the label built from that count.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.restructuring.api.Action;
import com.miretra.foundation.restructuring.api.ActionList;
import com.miretra.foundation.restructuring.api.ActionLists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;

public class ActionsTableWidget extends CouplingTableWidget {

  public ActionsTableWidget(JButton button, HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
    super(button, iconHashMap, listener);
  }
  
  @Override
  protected void addColumns() {
    tablemodel.a(new d(this));
    tablemodel.a(new b(this, "Action"));
    // The arguments are passed to the table model as given.
    tablemodel.a(true, 3);
  }
  
  @Override
  public void setData(BuildResult result) {
    currentBuildResult = result;
    // filterActions must run before updateStyledText, because it moves the old count into
    // lastTotalCount and sets the new totalCount.
    tablemodel.a(filterActions(result));
    
    updateStyledText(result);
    
    // This will make sure that the table component is refreshed and will appear in its preferred size.
    revalidate();
    repaint();
  }

  @Override
  protected void updateStyledText(BuildResult result) {
    if (result != null && result.getError() != null) {
      message.setText(result.getError());
    } else {
      String text = "Number of Actions: " + totalCount;
      
      // Going from 5 to 8 actions adds " (+3)". Unlike the base label, this suffix shows even on a
      // first run.
      if (totalCount > lastTotalCount) {
        text += " (+" + (totalCount - lastTotalCount) + ")";
      } else if (totalCount < lastTotalCount) {
        text += " (-" + (lastTotalCount - totalCount) + ")";
      }

      message.setText(text);
    }
  }
  
  @Override
  protected ArrayList<Action> filterActions(BuildResult result) {
    newCount = 0;
    worseCount = 0;

    ArrayList<Action> intermediateList = new ArrayList<Action>();

    // The old total is saved before any early return. When a null is found at any level,
    // totalCount is unchanged, lastTotalCount equals it, and the label shows no change.
    lastTotalCount = totalCount;
    
    if (result == null) {
      return intermediateList;
    }
    
    ActionLists actionLists = result.getActions();
    if (actionLists == null) {
      return intermediateList;
    }

    ActionList actionList = actionLists.getList();
    if (actionList == null) {
      return intermediateList;
    }

    List<Action> actions = actionList.getList();
    if (actions == null) {
      return intermediateList;
    }
    
    intermediateList.addAll(actions);
    totalCount = actions.size();

    return intermediateList;
  }
}
