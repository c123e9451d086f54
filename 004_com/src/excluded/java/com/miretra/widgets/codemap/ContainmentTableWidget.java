/*
 * Shows only "Fat" issues from a result. Its total is the result's complexity percentage cut to an
 * int, so 37.9 shows as "Total: 37% (+2) of the codebase is in a Fat container". The previous
 * total is kept for the change in brackets.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;

public class ContainmentTableWidget extends CouplingTableWidget {

  public ContainmentTableWidget(JButton button, HashMap<String, Icon> iconHashMap, CodemapTableListener listener) {
    super(button, iconHashMap, listener);
  }
  
  @Override
  protected void addColumns() {
    tablemodel.a(new l(this));
    tablemodel.a(new f(this, "Top Fat"));
    tablemodel.a(new h(this));
    // The arguments are passed to the table model as given.
    tablemodel.a(true, 3);
  }
  
  @Override
  protected void updateStyledText(BuildResult result) {
    if (result != null && result.getError() != null) {
      message.setText(result.getError());
    } else {
      String text = "Total: " + totalCount + "%";
      
      // This change suffix is added even on a first run.
      if (totalCount > lastTotalCount) {
        text += " (+" + (totalCount - lastTotalCount) + ")";
      } else if (totalCount < lastTotalCount) {
        text += " (-" + (lastTotalCount - totalCount) + ")";
      }
      
      text += " of the codebase is in a Fat container";
      message.setText(text);
    }
  }

  @Override
  protected ArrayList<BuildIssue> filterIssues(BuildResult result) {
    newCount = 0;
    worseCount = 0;

    lastTotalCount = totalCount;
    if (result != null) {
      // The cast drops the fraction, for example 37.9 becomes 37.
      totalCount = (int)result.getComplexityPercentage();
    } else {
      totalCount = 0;
    }

    // Filter out the build issues.  Only allow the Fat complexity type
    ArrayList<BuildIssue> intermediateList = new ArrayList<BuildIssue>();

    if (result != null) {
      // getIssues is used without a null check, so a result must supply an issue collection.
      Iterator<BuildIssue> it = result.getIssues().iterator();
      while (it.hasNext()) {
        BuildIssue next = it.next();

        if (!next.getIssueType().equals("Fat")) {
          continue;
        }

        intermediateList.add(next);

        if (next.getMeasureDelta() == null) {
          // setData assigns currentBuildResult before calling this method, so on that path it is
          // the same result. A null delta counts as new except on a first run; a positive delta
          // counts as worse.
          if (currentBuildResult != null && !currentBuildResult.isFirstRun()) {
            newCount++;
          }
        } else {
          if (next.getMeasureDelta().intValue() > 0 ) {
            worseCount++;
          }
        }
      }
    }

    return intermediateList;
  }
}
