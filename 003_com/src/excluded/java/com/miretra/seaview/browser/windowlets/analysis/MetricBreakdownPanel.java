/*
 * Builds a vertical panel that puts a pie chart of XS contributions above a breakout table, with a
 * heading label and an info label. It forwards every AnalysisView call (clear, change, full
 * analysis, selection) to both sections in a fixed order. The panel keeps no analysis data of its
 * own. It only arranges the two views and passes calls to them, and it exposes the breakout table
 * as its selection source.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.metrics.analysis.MetricSlice;
import com.miretra.seaview.metrics.analysis.MetricsSummary;
import com.miretra.seaview.metrics.analysis.PieChartBuilder;
import com.miretra.seaview.metrics.analysis.XSBinding;
import com.miretra.widgets.table2.SelectableList;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MetricBreakdownPanel implements AnalysisView {

    private final OffendersWindowlet offendersWindowlet;

    private final Box box;

    /**
     * Fan-out list for the AnalysisView calls. The pie chart comes first and the breakout second,
     * so each broadcast reaches them in that order.
     */
    private final AnalysisView[] sections;
    
    private final XsAnalysisPanel breakout;
    
    String title = null;

    public MetricBreakdownPanel(OffendersWindowlet offendersWindowlet) {
        
        this.offendersWindowlet = offendersWindowlet;
        
        final HtmlLabel breakoutLabel = new HtmlLabel("Breakout by metric (and scope)");
        // Starts empty. The same instance is handed to XsAnalysisPanel and added to the box, so
        // anything that panel writes to it shows above the table.
        final HtmlLabel breakoutInfoLabel = new HtmlLabel("");

        // The chart receives this panel as its owner, so it sees the same breakdown panel that
        // broadcasts to it.
        final XsChartView piechart = new XsChartView(this, new PieChartBuilder(), "XS Contributions");
        
        breakout = new XsAnalysisPanel(offendersWindowlet.getBrowserContext(), breakoutInfoLabel);
        JPanel breakoutPanel = new JPanel(new BorderLayout());
        breakoutPanel.add(breakout.getComponent());

        this.box = Box.createVerticalBox();
        this.box.add(breakoutLabel);
        this.box.add(piechart.getComponent());
        
        this.box.add(Box.createVerticalStrut(20));
        this.box.add(breakoutInfoLabel);
        this.box.add(breakoutPanel);
        
        this.sections = new AnalysisView[]{
                piechart,
                breakout
        };
    }

    public Component getComponent() {
        return box;
    }

    /**
     * Selection comes only from the breakout table, never from the pie chart.
     */
    public SelectableList getSelection() {
        return this.breakout.table;
    }

    public void clear2() {
        for(int i= 0; i < this.sections.length; i++)
            this.sections[i].clear2();
    }

    public void onChange(XSBinding xse) {
        for(int i= 0; i < this.sections.length; i++)
            this.sections[i].onChange(xse);
    }
    
    public void showAnalysis(MetricsSummary analysis) {
        for(int i= 0; i < this.sections.length; i++)
            this.sections[i].showAnalysis(analysis);
    }

    public void showSelection(MetricsSummary analysis, MetricSlice slice) {
        for(int i= 0; i < this.sections.length; i++)
            this.sections[i].showSelection(analysis, slice);
    }

    private class HtmlLabel extends JLabel {

        HtmlLabel(String text) {
            setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
            setOpaque(true);
            setAlignmentX(2.0F);
            setText(text);
        }

        /**
         * Every text passed in, including the constructor's, is prefixed with "<html>" so JLabel
         * renders it as HTML. For example, "Breakout by metric" becomes "<html>Breakout by
         * metric".
         */
        @Override
        public void setText(String text) {
            super.setText("<html>" + text);
        }
    }
}
