/*
 * Runs as a progress job that decides whether a partition's graph can be shown in the graph
 * windowlet and passes the outcome to the Swing event thread. calculateGraph compares the
 * partition state and node count with the windowlet's maxModelNodes. It then either presents the
 * graph or posts a message. To present, it updates the windowlet's mode and selection and then
 * queues a PresentGraphTask. Messages go through showMessage, which queues a ShowMessageTask;
 * PresentGraphTask calls it too.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.partition.Partition;
import com.miretra.util.progress.ProgressJob;
import com.miretra.util.progress.ProgressStep;

import javax.swing.SwingUtilities;

class GraphPresentationJob extends ProgressJob {
    final Partition source;
    final GraphWindowlet windowlet;

    GraphPresentationJob(GraphWindowlet windowlet, Partition source) {
        super("Preparing graph presentation...", false, false);
        this.windowlet = windowlet;
        this.source = source;
    }

    /**
     * Wraps the whole decision in one progress step and returns null. An unfinished partition only
     * shows its name. A finished one is shown when its size and the built graph's node count both
     * stay within maxModelNodes; otherwise the message quotes the last size measured. With a limit
     * of 1000, a partition of size 800 whose graph has 1200 nodes reports 1200. A partition of
     * size 1500 reports 1500 without the graph being built.
     */
    @Override
    protected Object calculateGraph() {
        ProgressStep step = new ProgressStep(this, "Calculating graph contents");
        this.startStep(step);
        if (this.source.isDone()) {
            int size = this.source.getSize();
            Graph graph = null;
            // The graph is only built when the partition size fits, then its real node count is checked
            if (size <= this.windowlet.maxModelNodes) {
                graph = this.source.getGraph();
                size = graph.getNodes().size();
            }

            if (size <= this.windowlet.maxModelNodes) {
                this.showGraph(graph, this.source.toString(), this.source.getSource());
            } else {
                this.showMessage(this.buildTooBigMessage(this.source, size));
            }
        } else {
            this.showMessage(this.source.getName());
        }

        this.endStep(step);
        return null;
    }

    private void showGraph(Graph graph, String title, HiNode node) {
        this.windowlet.setCurrentMode(this.source.getStrategy());
        this.windowlet.selection.showGraph(graph, title, this.windowlet.getSelectedNode());
        SwingUtilities.invokeLater(new PresentGraphTask(this, node));
    }


    /**
     * Both texts name the options file and the current maxModelNodes. If use-custom-graph-sizing
     * under graph-thresholds is already true (a missing key reads as false), the text drops the
     * step that adds that entry and appends a note on reverting it. The leading html tag lets
     * Swing render the list markup.
     */
    private String buildTooBigMessage(Partition input, int size) {
        String step1 = "<li> Open " +
                windowlet.controller.getApplication().getOptions().getFile() +
                ".";
        String step2 =
                "<li> Add <i>use-custom-graph-sizing=true</i>" +
                        " if not already present. Please make sure this entry is not" +
                        " repeated and placed under <b>[graph-thresholds]</b>.";
        String step3 =
                "<li> Increase the value of <i>max-model-nodes=xxxx</i>." +
                        " The value <i>xxxx</i>" +
                        " should be more than <b>" +
                        windowlet.maxModelNodes + ".";
        String step4 = "<li> Save the file and restart the application.";
        String revertStep = "<b>Note : </b> You can revert"
                + " back to default" +
                " setting by simply changing <b><i>" +
                "use-custom-graph-sizing=false</i></b> in " +
                windowlet.controller.getApplication().getOptions().getFile();

        String s = "Graph is too big to be displayed with your current settings.\n\n" +
                windowlet.controller.getApplication().getProductInfo().getName() +
                " customizes it's settings based on your"
                + " available memory. However, you can override our customized settings" +
                " to accommodate larger graphs/codebases by following the" +
                " instructions below:" + "<ol>" + step1 + step2 + step3 + step4;

        boolean useCustomGraphSizingSetting = windowlet
                .controller.getApplication()
                .getOptions().section("graph-thresholds")
                .getBoolean("use-custom-graph-sizing", false);
        if (useCustomGraphSizingSetting) {
            s = windowlet.controller.getApplication().getProductInfo().getName() +
                    " is using customized graph settings." +
                    " The codebase under analysis " +
                    "requires higher number of maximum nodes," +
                    " you can change this setting by following instructions " +
                    "below:" + "<ol>" + step1 + step3 + step4 + "</ol>" + revertStep;
        }
        return "<html>" + s;

    }

    /**
     * Package-private so that PresentGraphTask can also fall back to a message; the label changes
     * later, on the event thread.
     */
    void showMessage(String message) {
        SwingUtilities.invokeLater(new ShowMessageTask(this, message));
    }
}
