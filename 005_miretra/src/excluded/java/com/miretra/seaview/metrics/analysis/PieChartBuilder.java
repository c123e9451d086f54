/*
 * Draws a MetricAnalysis as a pie with one section per slice, sized by that slice's share of the
 * total XS. Each section index carries its MetricSlice on the plot, so the label and tooltip
 * generator can map a dataset key back to the slice that produced it.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.widgets.SectionPiePlot;

import java.text.AttributedString;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.RectangleInsets;

public class PieChartBuilder extends MetricChartBuilder {
    @Override
    public JFreeChart createChart(MetricAnalysis analysis) {

        PieDataset dataset = (PieDataset)createDataset(analysis);

        SectionPiePlot plot = new SectionPiePlot(dataset);

        //... and sort out colours
        for (int s = 0; s < analysis.getSliceCount(); s++) {
            // Section s is coloured from slice s and given slice s as its data; this relies on
            // createDataset adding its keys in the same slice order.
            plot.setSectionPaint(s, sliceColor(analysis, s));
            plot.setSectionData(s, analysis.getSlice(s));
        }

        PieLabelGenerator labelGen = new PieLabelGenerator(plot);
        plot.setLabelGenerator(labelGen);
        plot.setToolTipGenerator(labelGen);

        plot.setInsets(new RectangleInsets(0d, 5d, 5d, 5d));
        plot.setNoDataMessage("No XS");
        plot.setLabelLimit(-1);

        JFreeChart chart = new JFreeChart(
                null,
                JFreeChart.DEFAULT_TITLE_FONT,
                plot,
                false);

        return chart;
    }

    @Override
    public AbstractDataset createDataset(MetricAnalysis analysis) {
        DefaultPieDataset dataset = new DefaultPieDataset();
        for (int s = 0; s < analysis.getSliceCount(); s++) {
            MetricSlice slice = analysis.getSlice(s);
            // Contribution is a fraction, scaled here to a percentage truncated to one decimal:
            // 0.4567 becomes (int)456.7 = 456, then 45.6.
            double contribution = (int)(slice.getContribution() * 1000) / 10.0d;
            // The key is the slice's display text, so slices with equal text would share one
            // dataset entry.
            dataset.setValue(slice.toString(), contribution);
        }
        return dataset;
    }

    private static class PieLabelGenerator implements PieSectionLabelGenerator, PieToolTipGenerator {

        final SectionPiePlot plot;

        PieLabelGenerator(SectionPiePlot plot) {
            this.plot = plot;
        }

        private MetricSlice sliceFor(PieDataset dataset, Comparable key) {
            // The key's position in the dataset is used as the section index set in createChart,
            // which is where the slice was stored.
            int index = dataset.getIndex(key);
            return (MetricSlice)plot.getSectionData(index);
        }

        public String generateSectionLabel(PieDataset dataset, Comparable key) {
            MetricSlice slice = sliceFor(dataset, key);
            return slice.toString();
        }

        public AttributedString generateAttributedSectionLabel(PieDataset pieDataset,
                                                               Comparable comparable) {
            return null;
        }

        public String generateToolTip(PieDataset dataset, Comparable key) {
            return sliceFor(dataset, key).describe(true);
        }

    }
}
