/*
 * Exports metric values for a loaded project as an XML file. The constructor does all the work: it
 * opens the output file named by the first argument, loads the project described from the second
 * argument on, and builds the first view of the model as a hierarchy. It then computes the default
 * metric set of the first configuration over the tree root and has printMetrics walk the tree,
 * writing metric elements for each node. main prints a deprecation notice and checks the
 * arguments; it exits with 0 on success, 2 when the run throws and 1 through printUsage when the
 * arguments are rejected.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.CommandApp;
import com.miretra.brands.Branding;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LanguagePackLocator;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ProjectFactory;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.commandLine.ArgEntry;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class S101Metrics extends CommandApp {

	private S101Metrics(ClientLanguagePack clp, ArgList args) throws Exception {

		super(clp, args);

		// The metric set below is built from this configuration, so the run stops here instead of
		// failing later; the exception reaches main, which exits with status 2.
		if(getMetricsConfig()==null)
			throw new IllegalStateException("Metrics configuration not available!");

		File outputFile = new File(args.get(0).value).getAbsoluteFile();
		HeadwayLogger.info("Target file: " + outputFile);
		// The stream is opened before the project loads, so an output path that cannot be written
		// fails before any model work is done.
		FileOutputStream fos = new FileOutputStream(outputFile);

		// load project
		LocalProject project = this.loadProject(1, args);

		//	open
		LoadModelTask loadTask = new LoadModelTask(project);

		// run
		HierarchyModel tree = RestructureViews.createView((XBaseModel)loadTask.run(), languagePack.getAllViews()[0],
					project.getSettings());

		CompositeMetric mset = this.getMetricsConfig().getConfiguration(0).buildDefaultSet();

		// xsConfig wraps the default set of the first configuration and is what gets evaluated on
		// the tree below.
		ThresholdMetric xsConfig = new ThresholdMetric(mset, 0d);

		// prepare list of items to write
		List items = new ArrayList();
		// Several measures can share one descriptor; the contains check keeps each descriptor
		// once, in first-seen order, so no node gets the same metric element twice.
		for(int i=0; i<mset.size(); i++) {
			Descriptor item = mset.getMeasure(i).getMetric();
			if(!items.contains(item))
				items.add(item);
		}

		Descriptor[] itemsArray = new Descriptor[items.size()];
		items.toArray(itemsArray);

		// run metrics
		xsConfig.getEntry(tree.root, true, true);

		XMLPrinter p = new XMLPrinter(fos);
		p.openTag("metrics-values");
		p.writeAttribute("domain", Branding.getBrand().getAppName());
		p.writeAttribute("generated-at", new Date());

		printMetrics(tree.root, p, itemsArray);

		p.closeTag("metrics-values");

		fos.close();

		HeadwayLogger.info("Finished. Bye bye");

	}

	/**
	 * Writes the current node's metrics, then recurses into its children, so item elements appear
	 * in pre-order and are never nested, because each item is closed before its children are
	 * visited. A counted node where no descriptor yields a non-null total gets no item element,
	 * but its children are still visited.
	 */
	private void printMetrics(HiNode item, XMLPrinter p, Descriptor[] items) {

		// skip nodes that carry no metrics, including their children
		if (!item.isCounted()) {
			return;
		}

		boolean writeItem = false;

		for(int i=0; i<items.length; i++) {

			RollupValues ni = items[i].getEntry(item, true, true);
			if (ni!=null && ni.getTotal()!=null) {

				// The item element is opened lazily at the first metric with a total, so its type
				// and name attributes always come before its metric elements.
				if(!writeItem) {
					writeItem = true;
					p.openTag("item");
					p.writeAttribute("type", item.getTypeDescription());
					p.writeAttribute("name", item.getName(true));
				}

				p.openTag("metric");
				p.writeAttribute("name", ni.getDescriptor().getTitle());
				p.writeAttribute("value", ni.getTotal().doubleValue());
				p.closeTag("metric");

			}

		}

		// Closed only when it was opened, which keeps the tags balanced for nodes without values.
		if(writeItem)
			p.closeTag("item");

		// recursively process items...
		for (NodeIterator kids = item.iterateChildren(); kids.hasNext();) {
			printMetrics(kids.next(), p, items);
		}

	}

	@Override
	protected String getTitle() {
		return "Metrics export";
	}

	@Override
	protected String getFeatureName() {
		return null;
	}
	
	public static void main(String[] original) {
		
		HeadwayLogger.info("########################################################"); 
		HeadwayLogger.warning();
		HeadwayLogger.info("                        IMPORTANT NOTICE: ");
		HeadwayLogger.warning();
		HeadwayLogger.info("  S101Metrics is a deprecated command in this release.");
		HeadwayLogger.info("  ===================================================");
		HeadwayLogger.info("  It is advisable to replace S101Metrics with the S101Headless utility to maintain compatibility with future releases.");
		HeadwayLogger.info("  See associated Help documentation, for this release, for information on S101Headless usage.");
		HeadwayLogger.warning();
		HeadwayLogger.info("  Thank you.");
		HeadwayLogger.warning();
		HeadwayLogger.info("########################################################"); 
		
		ClientLanguagePack clp = (ClientLanguagePack) LanguagePackLocator.getLanguagePack();

		// printUsage ends the process with status 1, so with fewer than two arguments nothing
		// below runs.
		if (original.length < 2) {
			printUsage(clp.getProjectFactory());
		}

		try {

			ArgList args = new ArgList(original);

			// first option is output file
			ArgEntry e0 = args.get(0);
			// The output file must be a plain positional value: a named option or an empty value
			// is rejected.
			if (e0.name != null || e0.value == null || e0.value.length() == 0) {
				printUsage(clp.getProjectFactory());
			}

			// check project def
			if (!checkOption(clp.getProjectFactory(), 1, args)) {
				printUsage(clp.getProjectFactory());
			}

			// run it
			try {
				new S101Metrics(clp, args);
				System.exit(0);
			}
			catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				System.exit(2);
			}

		}

		catch (Exception e) {
			// Errors while parsing the arguments, such as too few entries for get(0), land here
			// and show the usage.
			printUsage(clp.getProjectFactory());
		}

	}

	private static void printUsage(ProjectFactory lf) {
		HeadwayLogger.warning();
		HeadwayLogger.info("Usage: java [vmargs] " + S101Metrics.class.getName() + " <output-file> <project-spec>");
		HeadwayLogger.warning();

		HeadwayLogger.info("Required arguments");
		HeadwayLogger.warning();
		printEntry("output-file", "name of file to which to write metrics output");
		printProjectUsage(lf);

		System.exit(1);
	}

}
