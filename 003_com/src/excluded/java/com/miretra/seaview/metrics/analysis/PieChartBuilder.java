/*
 * Draws a pie with one section per metric slice, sized by the slice's share of total XS. Section i
 * gets the slice's colour and the MetricSlice itself as section data. One shared generator reads
 * that data to label each section with the slice name and to show an HTML tooltip of the slice's
 * statistics.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.widgets.LinkedPiePlot;

import java.awt.Insets;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class PieChartBuilder extends ChartBuilder {
    
    public JFreeChart createChart(MetricsSummary xsSummary) {
        
        PieDataset piedataset = (PieDataset) createDataset(xsSummary);
        
        LinkedPiePlot pieplot = new LinkedPiePlot(piedataset);

        for (int i = 0; i < xsSummary.getMetricCount(); i++) {
            pieplot.setSectionPaint(i, sliceColor(xsSummary, i));
            // Labels find this data by dataset index, so index i here must match the order in
            // which createDataset adds the slices.
            pieplot.setSectionData(i, xsSummary.getMetric(i));
        }
        
        final PieLabelGenerator labelGenerator = new PieLabelGenerator(pieplot);
        pieplot.setLabelGenerator(labelGenerator);
                
        pieplot.setToolTipGenerator(labelGenerator);
        pieplot.setInsets(new Insets(0, 5, 5, 5));
        pieplot.setNoDataMessage("No XS");
        
        return new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, pieplot, false);                
    }
    
    public AbstractDataset createDataset(MetricsSummary xsSummary) {
        DefaultPieDataset dataset = new DefaultPieDataset();
        
        for(int i = 0; i < xsSummary.getMetricCount(); i++) {
            MetricSlice slice = xsSummary.getMetric(i);
            // A share of 0.4567 gives 456.7, which truncates to 456 and then gives 45.6 percent.
            // Keys are slice names, so two slices with equal names share one section and the later
            // value replaces the earlier one.
            double pct = (int) (1000 * slice.getProportionOfXs()) / 10.0;
            dataset.setValue(slice.toString(), pct);                
        }        
        return dataset;
    }
    
    private static class PieLabelGenerator implements PieSectionLabelGenerator, PieToolTipGenerator {
         
        final LinkedPiePlot plot;
        
        PieLabelGenerator(LinkedPiePlot plot) {
            this.plot = plot;
        }
        
        /**
         * Retrieve the corresponding MetricSlice from chart.
         */
        private MetricSlice findSlice(PieDataset dataset, Comparable key) {
            // Maps the key back to its dataset index, then to the MetricSlice stored for that
            // section.
            int sliceIx = dataset.getIndex(key);
            return (MetricSlice) plot.getSectionData(sliceIx);
        }
        
        public String generateSectionLabel(PieDataset dataset, Comparable key) {
            return findSlice(dataset, key).toString();
        }
        
        public String generateToolTip(PieDataset dataset, Comparable key) {
            return findSlice(dataset, key).describe(true);
        }
    };
}
