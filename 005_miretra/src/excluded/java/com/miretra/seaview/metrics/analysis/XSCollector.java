/*
 * Writes an XS summary for the current origin into the page XML: a summary with totals and one
 * block per metric slice, each listing its top offenders, followed by a combined offender list
 * across all slices. The threshold model is re-rooted at the origin before a MetricAnalysis is
 * built, and that analysis feeds both the summaries and the offender lists.
 */
package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.metrics.CompoundMetric;
import com.miretra.foundation.metrics.MetricModel;
import com.miretra.foundation.metrics.ThresholdMetric;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ItemValue;
import com.miretra.foundation.views.MetricSpec;
import com.miretra.foundation.views.MetricSortKey;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.seaview.pages.collectors.PageCollector;
import com.miretra.util.Sorter;

import java.util.List;

import org.jdom.Element;

public class XSCollector extends PageCollector {

    /**
     * No of offenders listed with details for each slice
     */
    static public final String PARAM_MAX_VIOLATORS_SLICE = "max-violators-per-slice";

    /**
     * No of offenders listed with details for the whole analysis
     */
    static public final String PARAM_MAX_VIOLATORS_ALL = "max-violators-all";

    @Override
    public void collect(SeaviewSettings settings) throws Exception {

        Element root = addElement(settings.getRootElement(), "xs-summary");

        MetricModel model = settings.getXsThresholdMetric(true);
        ItemTree tree = settings.getHv(true);

        Item origin = settings.getOrigin(true);

        // the language pack may not support threshold metrics
        if (!settings.getLangPack(true).supportsThresholds(tree.language)) {
            // When the language pack does not support thresholds for the tree's language, only an
            // "unavailable" marker is written and the model's origin is left unchanged.
            addElement(root, "unavailable");
            return;
        }

        // set the new origin
        model.setOrigin(origin, true, true);

        AnalysisContext analysisContext = new AnalysisContext(origin, model);
        // With no navigation map, the analysis sets no suggested pages and adds no extra items,
        // even though a tree and extraItemsOnly are passed; its violators are just the union of
        // the slices' violators.
        MetricAnalysis analysis = new MetricAnalysis(analysisContext, null, tree, true);

        settings.progress.update();

        CompoundMetric metrics = (CompoundMetric)analysisContext.getModel().getMetric();

        // Per-slice listings are capped by max-violators-per-slice, with 5 as the default passed;
        // the overall list below uses max-violators-all with 10.
        addSliceSummaries(analysis, root, getParams().getInt(PARAM_MAX_VIOLATORS_SLICE, 5));

        // getViolators merges the slices through a HashSet, so an item violating several metrics
        // appears once and the order is arbitrary until addViolatorDetails sorts it.
        addViolatorDetails(analysis.getViolators(), metrics, root, getParams().getInt(PARAM_MAX_VIOLATORS_ALL, 10));

        attachDetails(settings, root);
    }

    private void addSliceSummaries(MetricAnalysis analysis,
                                   Element root,
                                   int maxListed) {

        MetricModel metrics = analysis.getContext().getModel();

        // add summary details
        Element summary = addElement(root, "summary");

        addAttribute(summary, "size", analysis.getContext().getNode().getSize());
        // Cumulative XS sums value times item size over every slice's violators, so an item of
        // size 20 with XS 0.5 adds 10; the average divides by the origin's size and is 0 when that
        // size is 0.
        addAttribute(summary, "cumulative-xs", analysis.getTotalXs());
        addAttribute(summary, "average-xs", analysis.getAverageXs());

        for (int c = 0; c < analysis.getSliceCount(); c++) {
            MetricSlice slice = analysis.getSlice(c);

            Element elSlice = addElement(summary, "slice");

            ThresholdMetric metric = slice.getMetric();

            addAttribute(elSlice, "metric", metric.getBaseMetric().getSourceName());
            addAttribute(elSlice, "threshold", metric.getThreshold());
            addAttribute(elSlice, "scope", metric.getScope());

            // Contributors are all items accepted by the slice's scope, offenders only those with
            // a positive value; proportion-of-xs is the slice's share of the total, 0 when the
            // total is 0.
            addAttribute(elSlice, "num-contributors", slice.getCheckCount());
            addAttribute(elSlice, "num-offenders", slice.getViolatorCount());

            addAttribute(elSlice, "cumulative-xs", slice.getTotalXs());
            addAttribute(elSlice, "proportion-of-xs", slice.getContribution());

            // now list the first violators in each slice
            addViolatorDetails(slice.violators, slice.getMetric(), elSlice, maxListed);
        }

    }

    private void addViolatorDetails(List violators,
                                    MetricSpec metricSpec,
                                    Element elParent,
                                    int maxListed) {

        // sort the violators by metric value
        Sorter sorter = new Sorter(new MetricSortKey(metricSpec));
        // Sorting descending by the given metric puts the largest values first, so truncation
        // keeps the worst offenders.
        sorter.setAscending(false);
        violators = sorter.sort(violators);

        Element collectionSummary = addElement(elParent, "offenders");
        addAttribute(collectionSummary, "count", violators.size());

        for (int viol = 0; viol < violators.size(); viol++) {

            // A limit of zero or less lists everything; with 12 violators and a limit of 10, items
            // 0 to 9 are written, count stays 12 and truncated-at is 10, while exactly 10
            // violators end the loop without that attribute.
            if (maxListed > 0 && viol == maxListed) {
                addAttribute(collectionSummary, "truncated-at", viol);
                break;
            }

            Item item = (Item)violators.get(viol);

            Element elItem = addItemElement(collectionSummary, item);

            addAttribute(elItem, "size", item.getSize());

            // For the compound model, the item's overall XS is written, then the raw base value
            // and threshold of each sub-metric whose scope accepts the item and whose raw value is
            // non-null.
            if (metricSpec instanceof CompoundMetric) {
                ItemValue contribution = item.getMetricValue(metricSpec);
                addAttribute(elItem, "xs", contribution.getValue());

                CompoundMetric compoundMetric = (CompoundMetric)metricSpec;
                for (int m = 0; m < compoundMetric.getMetricCount(); m++) {
                    ThresholdMetric subMetric = compoundMetric.getMetric(m);

                    if (subMetric.getScope().accept(item)) {

                        MetricSpec simpleMetric = subMetric.getBaseMetric();
                        ItemValue rawValue = item.getMetricValue(simpleMetric);

                        if (rawValue != null) {
                            Element elMetric = addElement(elItem, "metric");
                            addAttribute(elMetric, "name", simpleMetric.getSourceName());
                            addAttribute(elMetric, "value", rawValue.getValue());
                            addAttribute(elMetric, "threshold", subMetric.getThreshold());
                        }

                    }
                }
            } else if (metricSpec instanceof ThresholdMetric) {

                // A single threshold metric, as passed per slice, yields only the raw base-metric
                // value.
                ThresholdMetric simpleMetric = (ThresholdMetric)metricSpec;

                addAttribute(elItem, "value", item.getMetricValue(simpleMetric.getBaseMetric()).getValue());

            } else {
                // Any other metric type leaves the item element with just its size.
                HeadwayLogger.info("Unexpected case in XSCollector::attachViolatorsInfo");
            }

        }
    }

}
