/*
 * Builds a vertical Swing panel that shows a header, a pie chart of XS contributions, a scope
 * label and a metric selector, and acts as a single AnalysisView over the chart and the selector.
 * Each clear and refresh call is passed to both children in array order, chart first. The scope
 * label is created here and handed to the selector, so text the selector writes appears in this
 * layout. The selector's table is exposed to callers through getTable.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.AnalysisContext;
import com.miretra.seaview.metrics.analysis.MetricAnalysis;
import com.miretra.seaview.metrics.analysis.MetricSlice;
import com.miretra.seaview.metrics.analysis.PieChartBuilder;
import com.miretra.widgets.table.DataTable;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MetricBreakoutPanel implements AnalysisView {

    private final OffendersWindowlet offendersWindowlet;
    private final Box breakoutBox;
    private final AnalysisView[] children;
    private final MetricSelector metricSelector;

    String label = null;

    public MetricBreakoutPanel(OffendersWindowlet owLet) {

        this.offendersWindowlet = owLet;

        //build breakout panel

        // header panel
        HtmlLabel header = new HtmlLabel("Breakout by metric (and scope)");

        // Starts empty and is shared with the MetricSelector, so text the selector sets appears
        // just above the metrics panel.
        HtmlLabel scopeLabel = new HtmlLabel("");

        // XS contributions pie chart
        ChartView complexityContributions =
                new ChartView(this, new PieChartBuilder(), "XS Contributions");

        //metrics panel
        metricSelector = new MetricSelector(owLet.getHost(), scopeLabel);

        JPanel metricsPanel = new JPanel(new BorderLayout());
        metricsPanel.add(
                metricSelector.getComponent());


        //add header, pie chart and scope label
        breakoutBox = Box.createVerticalBox();
        breakoutBox.add(header);
        breakoutBox.add(complexityContributions.getComponent());
        breakoutBox.add(Box.createVerticalStrut(20));
        breakoutBox.add(scopeLabel);
        breakoutBox.add(metricsPanel);

        // Only these two views receive forwarded calls; the header, strut and scope label are
        // static layout and are not notified.
        children = new AnalysisView[]{
                complexityContributions,
                metricSelector};

    }

    public Component getComponent() {
        return breakoutBox;
    }

    /**
     * Returns the selector's own table field, so rows and selection seen through it are those of
     * the metric selector.
     */
    public DataTable getTable() {
        return metricSelector.table;
    }

    public void clear() {
        for (int i = 0; i < children.length; i++) {
            children[i].clear();
        }
    }

    public void refreshAnalysis(AnalysisContext context) {
        for (int i = 0; i < children.length; i++) {
            children[i].refreshAnalysis(context);
        }
    }

    public void refreshScope(MetricAnalysis ma) {
        for (int i = 0; i < children.length; i++) {
            children[i].refreshScope(ma);
        }
    }

    public void refreshScopeWithMetric(MetricAnalysis ma, MetricSlice slice) {
        for (int i = 0; i < children.length; i++) {
            children[i].refreshScopeWithMetric(ma, slice);
        }
    }

    /**
     * Label whose text is always rendered by Swing as HTML, with a small top and left inset.
     */
    private class HtmlLabel extends JLabel {

        HtmlLabel(String text) {
            this.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
            this.setOpaque(true);
            this.setAlignmentX(2.0F);
            setText(text);

        }

        /**
         * Overriding setText applies the prefix both to the constructor text and to every later
         * update, such as the selector writing to the shared scope label.
         */
        @Override
        public void setText(String text) {
            super.setText("<html>" + text);
        }
    }
}
