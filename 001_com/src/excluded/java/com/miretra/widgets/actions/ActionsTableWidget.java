/*
 * Shows a build result's actions in a coupling-style table. setData stores the result, loads the
 * table model with the actions from filterActions, then refreshes the message and redraws.
 * filterActions keeps the previous count so the message can show the change.
 */
package com.miretra.widgets.actions;

import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.restructuring.api.Action;
import com.miretra.foundation.restructuring.api.ActionList;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.widgets.codemap.CodemapTableListener;
import com.miretra.widgets.codemap.CouplingTableWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;

public class ActionsTableWidget extends CouplingTableWidget {

  public ActionsTableWidget(JButton jButton, HashMap<String, Icon> hashMap, CodemapTableListener codemapTableListener) {
    super(jButton, hashMap, codemapTableListener);
  }

  protected void addColumns() {
    this.tablemodel.a(new e(this));
    this.tablemodel.a(new c(this, "Action"));
    this.tablemodel.a(true, 3);
  }

  /**
   * filterActions must run before updateStyledText, because it sets the lastTotalCount and
   * totalCount that the message reads.
   */
  public void setData(BuildResult buildResult) {
    this.currentBuildResult = buildResult;
    this.tablemodel.a(filterActions(buildResult));
    this.updateStyledText(buildResult);
    this.revalidate();
    this.repaint();
  }

  /**
   * An error on the result replaces the count text. Otherwise, lastTotalCount 5 and totalCount 8
   * gives "Number of Actions: 8 (+3)", and equal counts add no suffix.
   */
  protected void updateStyledText(BuildResult buildResult) {
    if (buildResult != null && buildResult.getError() != null) {
      this.message.setText(buildResult.getError());
    } else {
      String s = "Number of Actions: " + this.totalCount;
      if (this.totalCount > this.lastTotalCount) {
        s = s + " (+" + (this.totalCount - this.lastTotalCount) + ")";
      } else if (this.totalCount < this.lastTotalCount) {
        s = s + " (-" + (this.lastTotalCount - this.totalCount) + ")";
      }
      this.message.setText(s);
    }
  }

  protected ArrayList<Action> filterActions(BuildResult buildResult) {
    this.newCount = 0;
    this.worseCount = 0;
    ArrayList arrayList = new ArrayList();
    // If any link in the chain below is null, totalCount keeps its old value and the message shows
    // no change.
    this.lastTotalCount = this.totalCount;

    if (buildResult != null) {
      ActionLists actionLists = buildResult.getActions();
      if (actionLists != null) {
        ActionList actionList = actionLists.getList();
        if (actionList != null) {
          List list2 = actionList.getList();
          if (list2 != null) {
            arrayList.addAll(list2);
            this.totalCount = list2.size();
          }
        }
      }
    }
    return arrayList;
  }
}
