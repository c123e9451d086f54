/*
 * A background job that turns a finished partition into a graph for the owning GraphWindowlet, or
 * shows a message instead. execute checks the size against owner.maxModelNodes before building the
 * graph, and checks again on the built graph's node count. Over the limit, it shows an HTML help
 * text. An unfinished partition shows the partition's name. presentGraph drops the result if the
 * owner's subject has changed; otherwise it updates the selection model and hands the rest to
 * GraphPresentRunnable on the Swing event thread. Messages reach the view through ResetViewTask,
 * also on that thread.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.Partition;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;

import javax.swing.SwingUtilities;

class GraphPreparationWorker
  extends Job
{
  final Partition partition;
  final GraphWindowlet owner;
  
  GraphPreparationWorker(GraphWindowlet paramGraphWindowlet, Partition paramPartition)
  {
    super("Preparing graph presentation...", false, false);
    this.owner = paramGraphWindowlet;
    this.partition = paramPartition;
  }
  
  @Override
  protected Object execute() {
    Task jobEvent = new Task(this, "Calculating graph contents");
    // onTaskStart and onTaskEnd bracket all of the work, and the job always returns null.
    onTaskStart(jobEvent);
    
    if (this.partition.isDone()) {
      Graph graph = null;
      
      // Example with maxModelNodes 500. A size of 600 skips building and shows the message. A size
      // of 400 builds the graph, and if that graph has 620 nodes, i becomes 620 and the message is
      // still shown.
      int i = this.partition.getSize();
      
      if (i <= this.owner.maxModelNodes) {
        graph = this.partition.getGraph();
        i = graph.getNodes().size();
      }
      
      if (i > this.owner.maxModelNodes) {
        showMessage(buildTooBigMessage(this.partition, i));
      } else {
        // This branch is reached only after getGraph was called, because a size over the limit at
        // the first check always takes the message branch.
        presentGraph(graph, this.partition.toString(), this.partition.getSource());
      }
    } else {
      showMessage(this.partition.getName());
    }
    
    onTaskEnd(jobEvent);
    
    return null;
  }
  
  private void presentGraph(Graph paramGraph, String paramString, HiNode paramHiViewNode)
  {
    // The identity check against owner.subject discards a result whose partition was replaced
    // while this job ran.
    if (this.partition != this.owner.subject) return;
    
    this.owner.onSubjectChanged(this.partition.getStrategy());
    
    // setGraph runs on the worker thread. Only the pane switch and node selection are deferred to
    // the event thread.
    this.owner.selectionModel.setGraph(paramGraph, paramString, this.owner.getSelectedGraph());
    
    SwingUtilities.invokeLater(new GraphPresentRunnable(this, paramHiViewNode));
  }
  
  private String buildTooBigMessage(Partition paramPartition, int paramInt)
  {
    // Each step is an HTML list item. The first and last texts name the options target file.
    String openStep = "<li> Open " + this.owner.browser.getApplication().getOptions().getTargetFile() + ".";
    String enableStep = "<li> Add <i>use-custom-graph-sizing=true</i> if not already present. Please make sure this entry is not repeated and placed under <b>[graph-thresholds]</b>.";
    String increaseStep = "<li> Increase the value of <i>max-model-nodes=xxxx</i>. The value <i>xxxx</i> should be more than <b>" + this.owner.maxModelNodes + ".";
    String saveStep = "<li> Save the file and restart the application.";
    String revertNote = "<b>Note : </b> You can revert back to default setting by simply changing <b><i>use-custom-graph-sizing=false</i></b> in " + this.owner.browser.getApplication().getOptions().getTargetFile();
    
    String message = "Graph is too big to be displayed with your current settings.\n\n" + this.owner.browser.getApplication().getProductInfo().getName() + " customizes it's settings based on your available memory. However, you can override our customized settings to accommodate larger graphs/codebases by following the instructions below:<ol>" + openStep + enableStep + increaseStep + saveStep;
    
    // When custom sizing is already on (the default is false), the text drops the enable step,
    // closes the list and adds the revert note. Otherwise the list is left unclosed.
    if (this.owner.browser.getApplication().getOptions().getOptions("graph-thresholds").getBoolean("use-custom-graph-sizing", false)) {
      message = this.owner.browser.getApplication().getProductInfo().getName() + " is using customized graph settings. The codebase under analysis requires higher number of maximum nodes, you can change this setting by following instructions below:<ol>" + openStep + increaseStep + saveStep + "</ol>" + revertNote;
    }
    // The "<html>" prefix makes Swing components render the text as HTML.
    return "<html>" + message;
  }
  
  private void showMessage(String paramString)
  {
    // Posting to the event thread keeps the view reset off the worker thread.
    SwingUtilities.invokeLater(new ResetViewTask(this, paramString));
  }
  
  // gives GraphPresentRunnable access to the private showMessage
  static void postMessage(GraphPreparationWorker paramGraphPreparationWorker, String paramString)
  {
    paramGraphPreparationWorker.showMessage(paramString);
  }
}
