/*
 * A blue label that summarises the loaded model and keeps itself up to date. It registers with the
 * display state, which then calls it back. Loading or changing the model rebuilds the text from
 * two hierarchies of the event, and clearing the model blanks it. The label shows short counts,
 * while the tooltip gives the full sentence plus an optional line about the partitioned view.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.graph.TangleDetector;
import com.miretra.foundation.partition.PartitionStats;
import com.miretra.widgets.viewer.DisplayEvent;
import com.miretra.widgets.viewer.DisplayListener;
import com.miretra.widgets.viewer.DisplayState;
import com.miretra.widgets.viewer.GraphEvent;
import com.miretra.widgets.viewer.SelectionEvent;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.JLabel;

public class SummaryLabel extends JLabel implements DisplayListener {
  private final DisplayState state;

  public SummaryLabel(DisplayState displayState) {
    this.state = displayState;

    setForeground(Color.BLUE);
    setBackground(Color.WHITE);

    // Without this registration, none of the model callbacks below would reach the label.
    displayState.addListener(this);
  }

  @Override
  public void modelCleared(DisplayEvent event) {
    // Setting both to null leaves an empty label with no tooltip after the model is closed.
    setText(null);
    setToolTipText(null);
  }

  @Override
  public void modelLoaded(DisplayEvent event) {
    updateText(event);
  }

  /**
   * Selection and graph changes leave the summary as it is; only model load and change rebuild it.
   */
  public void syncSelection(SelectionEvent selectionEvent) {
  }

  public void graphChanged(GraphEvent graphEvent) {
  }

  @Override
  public void modelChanged(DisplayEvent event) {
    updateText(event);
  }

  private void updateText(DisplayEvent event) {
    // The false hierarchy supplies the item and dependency counts. The true one supplies the
    // tangle count, the partition count and the second dependency count used on the partitioned
    // line.
    PartitionStats partitionStats = new PartitionStats(event.getHierarchy(false));
    PartitionStats partitionStats2 = new PartitionStats(event.getHierarchy(true));

    int iNodeCount = partitionStats.getNodeCount();
    int iEdgeCount = partitionStats.getEdgeCount();
    // Tangles are counted on the graph behind the second statistics, not on the first.
    int iTangleCount = new TangleDetector(partitionStats2.getView().getGraph().asGraph()).getTangleCount();
    int iEdgeCount2 = partitionStats2.getEdgeCount();
    int iGroupCount = partitionStats2.getGroupCount();

    StringBuffer stringBuffer = new StringBuffer("<html>");
    StringBuffer stringBuffer2 = new StringBuffer("<html>");

    // With zero nodes, label and tooltip are both just "<html>", so nothing visible is shown.
    if (iNodeCount > 0) {
      appendCount(stringBuffer, "I", iNodeCount);
      appendCount(stringBuffer, "D", iEdgeCount);
      appendCount(stringBuffer, "T", iTangleCount);

      stringBuffer2.append("Model contains ");
      appendTotal(stringBuffer2, iNodeCount, " items and ");
      appendTotal(stringBuffer2, iEdgeCount, " dependencies with ");
      appendTotal(stringBuffer2, iTangleCount, " tangles");

      // the partitioned view only gets its own line when it shows a different number of dependencies
      if (iEdgeCount2 != iEdgeCount) {
        stringBuffer2.append("<br>Partitioned view uses ");
        appendTotal(stringBuffer2, iGroupCount, " partitions and shows ");
        appendTotal(stringBuffer2, iEdgeCount2, " dependencies");
      }
    }

    setText(stringBuffer.toString());
    setToolTipText(stringBuffer2.toString());
  }

  /**
   * Appends a large-font tag, then the locale-formatted number and a space. For example, ("I",
   * 1234) in an English locale gives "<font size=4>I</font> 1,234 ".
   */
  private void appendCount(StringBuffer stringBuffer, String str, int i) {
    String str2 = NumberFormat.getInstance().format(i);
    stringBuffer.append("<font size=4>").append(str).append("</font> ").append(str2).append(" ");
  }

  /**
   * Appends the formatted number in bold and then the text as given. Because the callers' texts
   * start with a space, (3, " tangles") gives "<b>3</b>  tangles" with two spaces.
   */
  private void appendTotal(StringBuffer stringBuffer, int i, String str) {
    stringBuffer.append("<b>").append(NumberFormat.getInstance().format(i)).append("</b> ").append(str);
  }
}
