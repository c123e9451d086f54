/*
 * Produces the architecture violations section of a page. The main path reads violations.xml from
 * the current snapshot, or from the context snapshot when there is none. It compares that report's
 * rule tallies with the baseline's violations.xml, adds better, worse, new and deleted groups, and
 * then moves the report root under the page element. If any step throws, it instead reads the
 * depot's layering diagrams, stores the parsed LayeringModel in the context and writes an
 * architecture element. Child collectors then run unless omitEmpty is set and there are no
 * diagrams.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.LastModifiedReader;
import com.miretra.util.StreamUtils;
import com.miretra.util.xml.XmlUtils;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class LayeringViolationsCollector2 extends PageCollectorBase {

    private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * This flag is only checked on the fallback path; buildChain in LiteBaseCollector sets it to
     * true.
     */
    private boolean omitEmpty;

    /**
     * @param omitEmpty skip the architecture element when there are no diagrams
     */
    public void setOmitEmpty(boolean omitEmpty) {
        this.omitEmpty = omitEmpty;
    }

    /**
     * Returns null when there is no baseline and when its violations.xml cannot be read, logging a
     * warning in the second case. collect then skips the comparison and leaves the four groups
     * empty.
     */
    private Element loadBaselineRoot(ProjectContext context){

        DepotEntry baseline = context.getBaseline(false);
        if(baseline!=null) {
        	try {
				// See if the baseline has violations data. It may not
        		baseline.getEntry("violations.xml");

                Document doc = baseline.getEntry("violations.xml").readDocumentOf(false);
                return doc.getRootElement();
        	} catch (Exception e) {
        		HeadwayLogger.warning("Baseline snapshot not available or does not contain violatons.xml artifact.");
        	    return null;
        	}
        }

        return null;
    }

    /**
     * Sums num-violations-weighted per source and target pair over every diagram child. A pair
     * listed in two diagrams with weights 3 and 4 yields one tally of 7 under the key "A --> B".
     * Only diagram children are read, so the groups that collect adds do not affect the index.
     */
    private HashMap indexViolations(Element violationsElem){

        HashMap<String,RuleTally> violatedRules = new HashMap<String, RuleTally>();

        List diagrams = violationsElem.getChildren("diagram");
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            Element diagram = (Element)it.next();
            List rules = diagram.getChildren("violated-rule");

            for(Iterator jt = rules.iterator(); jt.hasNext();){

                Element rule = (Element)jt.next();
                String key = rule.getAttributeValue("source_disp") + " --> " + rule.getAttributeValue("target_disp");

                RuleTally tally = violatedRules.get(key);
                if(tally==null){
                    violatedRules.put(key, new RuleTally(this,rule.getAttributeValue("source_disp"),
                            rule.getAttributeValue("target_disp"),rule.getAttributeValue("num-violations-weighted")));
                }else{
                    tally.addWeight(rule.getAttributeValue("num-violations-weighted"));
                }
            }
        }
        return violatedRules;
    }

    @Override
    public void collect(ProjectContext context) {

        // Any exception in this block, such as a missing violations.xml, a missing violations
        // child or a non-numeric weight, switches to the diagram fallback in the catch. The page
        // element only changes at the final add, so a failure before it leaves the page element
        // untouched for the fallback.
        try {

            DepotEntry model = context.getCurrent(false);
            if(model==null) {
                model = context.getSnapshot(true); // if none available, use an empty one.
            }

            model.getEntry("violations.xml");
            // Produce the XML violations report.
            Document doc = model.getEntry("violations.xml").readDocumentOf(false);
            Element violationsRoot = doc.getRootElement();

            // mark it as coming from the collector
            violationsRoot.setAttribute("generated", "statically");

            // extract the violations element
            Element violationsElem = violationsRoot.getChild("violations");

            // These groups are written even without a baseline, each then carrying num-violations
            // 0.
            Element better = new Element("better");
            violationsElem.getChildren().add(better);

            Element worse = new Element("worse");
            violationsElem.getChildren().add(worse);

            Element anew = new Element("new");
            violationsElem.getChildren().add(anew);

            Element deleted = new Element("deleted");
            violationsElem.getChildren().add(deleted);

            // get the baseline, if it exists
            Element baselineElem = loadBaselineRoot(context);

            if(baselineElem!=null){

                // extract the baseline violations element
                baselineElem = baselineElem.getChild("violations");
                HashMap baselineViolations = indexViolations(baselineElem);
                HashMap currentViolations  = indexViolations(violationsElem);

                // first step is to look for deleted violations
                Set keys = baselineViolations.keySet();
                for(Iterator it = keys.iterator(); it.hasNext();){
                    String key = (String)it.next(); 
                    RuleTally tally = (RuleTally)currentViolations.get(key);
                    // A pair present only in the baseline is written to deleted with its baseline
                    // weight.
                    if(tally==null) ((RuleTally)baselineViolations.get(key)).writeTo(deleted);

                }
                // next step is to look for new violations
                keys = currentViolations.keySet();
                for(Iterator it = keys.iterator(); it.hasNext();){
                    String key = (String)it.next(); 
                    RuleTally tally0 = (RuleTally)baselineViolations.get(key);

                    // is this a new one?
                    if(tally0==null){
                        ((RuleTally)currentViolations.get(key)).writeTo(anew);
                    }else{
                        // Only the difference is written. Baseline 5 and current 8 put 3 in worse,
                        // baseline 8 and current 5 put 3 in better, and equal weights write
                        // nothing. The current tally is overwritten in place, and the index is
                        // dropped after this call.
                        RuleTally tally1 = (RuleTally)currentViolations.get(key);
                        // we have the same issue, with a different number of violations ...
                        if(tally1.weight>tally0.weight) {
                            tally1.weight -= tally0.weight;
                            tally1.writeTo(worse);
                        } else if(tally1.weight<tally0.weight){
                            tally1.weight = tally0.weight - tally1.weight;
                            tally1.writeTo(better);
                        }
                    }
                }
            }
            // Counts are taken after all writes, so each equals the number of violated-rule
            // children in its group.
            better.setAttribute("num-violations", ""+better.getChildren().size());
            worse.setAttribute("num-violations", ""+worse.getChildren().size());
            deleted.setAttribute("num-violations", ""+deleted.getChildren().size());
            anew.setAttribute("num-violations", ""+anew.getChildren().size());

            // detach removes the root from its document so JDOM accepts it under the page element.
            context.getElement().getChildren().add(doc.getRootElement().detach());

        } catch(Exception e){

            // Fall back to reading the layering diagrams directly.

            InputStream dataIn = null;

            try {

                // get last modified date for diagrams ...
                long lastModified = LastModifiedReader.fetchLastModified(context.getDepot(true).getDiagramsURL());
                // The finally below closes the stream even when parsing or child collection fails.
                dataIn = context.getDepot(true).getDiagramsReadStream();


                // store the layering model in the context
                LayeringModel layeringModel = parseLayeringGraph(context, dataIn);
                // The model is stored on the context before the child collectors run.
                context.setLayeringSystem(layeringModel);

                // add some layering markup
                Element archElem = addElement(context.getElement(), "architecture");
                setAttribute(archElem, "num-diagrams", layeringModel.getCount());
                setAttribute(archElem, "diagram-time", lastModified);

                // A lastModified of 0 or less still writes diagram-time but no formatted date.
                if (lastModified > 0)
                    setAttribute(archElem, "date", DATE_FORMAT.format(new Date(lastModified)));


                // Children run when there are diagrams or omitEmpty is false. With omitEmpty set
                // and no diagrams, the architecture element keeps only its attributes.
                if(layeringModel.getCount()>0 || !omitEmpty)
                    collectChildren(context, archElem);

            } finally {
                StreamUtils.closeQuietly(dataIn);
            }

        }

    }

    /**
     * Loads the layering graph from the given project context.
     */
    public static LayeringModel loadLayeringGraph(ProjectContext context) {

        InputStream ins = null;
        try {
            ins = context.getDepot(true).getDiagramsReadStream();
            return parseLayeringGraph(context, ins);
        } finally {
            StreamUtils.closeQuietly(ins);
        }
    }


    /**
     * Loads a layering graph from the given xml stream, using the language pack of the
     * given context.
     */
    public static LayeringModel parseLayeringGraph(ProjectContext context, InputStream xmlIn)
    {
        // Any failure, including an unreadable stream or invalid XML, returns an empty model
        // instead of throwing. Its separator comes from the language pack's model, or is '.' when
        // the pack has none.
        try {
            Document dom = new SAXBuilder().build(xmlIn);

            return new LayeringModel(XmlUtils.toJdom(dom.getRootElement()), true);

        } catch(Exception e){

            PatternRenderer provider = context.getLangpack(true).getModel();

            // If the diagrams cannot be read, create an empty layering model

            char tag = '.';
            if(provider!=null){
                tag = provider.getSeparator();
            }
            return new LayeringModel(tag);
        }
    }


}
