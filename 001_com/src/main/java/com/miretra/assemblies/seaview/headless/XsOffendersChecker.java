/*
 * Reports XS offenders for the loaded tree and view and compares them with those stored in a
 * baseline snapshot. check reads the flags, renders the current offender list through the language
 * pack and loads the baseline list. It opens up to two XML outputs: the output file and
 * offenders.xml in the output directory. compareOffender classifies each baseline offender still
 * in the tree as increased, decreased or unchanged, and each current offender missing from the
 * baseline is written as new. offenderCount, shared by both passes, decides at the end whether a
 * build run fails.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.foundation.metric.CompositeMetric;
import com.miretra.foundation.metric.NormalizedMetric;
import com.miretra.foundation.navigatable.MetricItem;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.EntryResource;
import com.miretra.seaview.ItemListPersister;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.collectors.XsOffendersReader;
import com.miretra.util.keys.Keyed;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Generates xs-offenders report.
 *
 * If enabled verbose output, it will output to console.
 */

public class XsOffendersChecker extends XsCheckerBase {

	/**
	 * Reset at the start of each check. It counts new and increased offenders and, with the all
	 * flag, also decreased and unchanged ones whose XS is still above zero.
	 */
	private int offenderCount;

	private boolean verbose;
	private boolean showAll;

	private boolean failOnOffenders;

	/**
	 * Printed on the reporter stream when offenders exist but the run does not fail; it stays
	 * empty unless identifier-on-offender is given.
	 */
	private String offenderIdentifier = "";

	public XsOffendersChecker(String taskName) {

		super(taskName);

		offenderCount = 0;

		// At the end of check, taskName is compared with "build", and the run can only fail when
		// they match.
		this.setTaskName("build");

	}

	protected String getTitle() {

		return "Headless KALOI";

	}

	protected String getHelpId() {

		return Branding.getBrand().getBrandedFeature(taskName);

	}

	@SneakyThrows
	protected void check(OperationContext context) {

		super.check(context);

		// Cleared so that a repeated check does not add to the previous run's count.
		this.offenderCount = 0;

		this.verbose = getFlag("verbose", false);
		this.showAll = getFlag("all", false);
		// Defaults to true, so offenders fail a build run unless the option is turned off.
		this.failOnOffenders = getFlag("fail-on-offenders", true);

		if (hasOption("identifier-on-offender")) {
			this.offenderIdentifier = getOptionValue("identifier-on-offender", context);
		}

		loadOptions(context);

		if (!context.getSession().getLanguagePack().isEnabled()) {
			throw new IllegalStateException("check-xs is not supported for this language pack.");
		}

		// The rendered view must be an XsOffendersReader; any other type makes this cast throw.
		XsOffendersReader collector = (XsOffendersReader) context.getSession().getLanguagePack().renderView(tree, view);
		if (collector == null) {
			throw new IllegalStateException("cannot get local offenders using this language pack");
		}

		List offenders = collector.getItems();
		// Null when there is no repository, depot or snapshot, or when the stored offenders file
		// is missing. Every current offender is then reported as new.
		List oldOffenders = loadBaseline(context);

		String outFileName = getOptionValue(outputFileKey, context);

		if (outFileName != null) {

			File outFile = new File(outFileName);
			HeadwayLogger.info("Target file: " + outFile.getCanonicalPath());

			if (outFile.getParentFile() != null)
				outFile.getParentFile().mkdirs();

			this.outputStream = new FileOutputStream(outFile);

		}

		String xsDir = getOptionValue(outputDirKey, context);
		FileOutputStream xsDirFos = null;
		XMLPrinter xsFilePrinter = null;

		// If the directory report cannot be created, the error is only logged, and the run goes on
		// writing the main output alone.
		if (xsDir != null) {
			try {

				File xsDirFile = new File(xsDir, "offenders.xml");
				HeadwayLogger.info("Target dir-file: " + xsDirFile.getCanonicalPath());

				if (xsDirFile.getParentFile() != null)
					xsDirFile.getParentFile().mkdirs();

				xsDirFos = new FileOutputStream(xsDirFile);
				xsFilePrinter = new XMLPrinter(xsDirFos);

			} catch (Exception err) {
				HeadwayLogger.warning("Offenders XML report could not be created. Error reported: " + err.getMessage());
				xsFilePrinter = null;
			}
		}

		XMLPrinter printer = null;

		if (this.outputStream != null) {

			if (verbose) {
				HeadwayLogger.info("Writing offenders to file...");
			}

			// Both printers open the same root element with the brand's application name and the
			// generation time.
			printer = new XMLPrinter(this.outputStream);

			printer.openTag("xs-offenders");
			printer.writeAttribute("domain", Branding.getBrand().getAppName());
			printer.writeAttribute("generated-at", new Date());

		}

		if (xsFilePrinter != null) {

			xsFilePrinter.openTag("xs-offenders");
			xsFilePrinter.writeAttribute("domain", Branding.getBrand().getAppName());
			xsFilePrinter.writeAttribute("generated-at", new Date());

		}

		// Maps the key of each baseline offender to its entry, so the second pass below can tell
		// which current offenders were already in the baseline.
		Map mapDone = new HashMap();
		// check if anything has changed.
		if (oldOffenders != null) {
			// run the old offenders.
			if (verbose) {
				HeadwayLogger.info("Checking against baseline...");
			}
			for (int i = 0; i < oldOffenders.size(); i++) {
				MetricItem offender = (MetricItem) oldOffenders.get(i);

				if (offender.source != null) {

					// A source that is the string root marks the root offender; it is compared
					// against the tree root and stored under the root's key.
					if (!(offender.source instanceof String && offender.source.toString().equals("root"))) {
						Object itemKey = offender.source;
						// Keyed sources are looked up and stored by their key, the same form that
						// the tree lookup and the map use.
						if (offender.source instanceof Keyed)
							itemKey = ((Keyed) offender.source).getKey();

						HiNode node = tree.getNodeFor(itemKey, false);
						if (node != null) {
							compareOffender(node, offender, printer, xsFilePrinter);
						}

						// Stored whether or not the node is still in the tree.
						mapDone.put(itemKey, offender);
					} else {

						// root offender.
						compareOffender(tree.getRoot(), offender, printer, xsFilePrinter);
						mapDone.put(tree.getRoot().getKey(), offender);
					}

				} else {
					throw new IllegalStateException("[ERROR] Null key. This should not happen!");
				}

			}
		}
		if (verbose) {
			HeadwayLogger.info("Checking existing...");
		}

		for (int i = 0; i < offenders.size(); i++) {

			// get the offender.
			HiNode node = (HiNode) offenders.get(i);

			// Each current node is described with the model writer and resolved back with the
			// reader, which gives the object used as the lookup key in mapDone.
			PropertyMap props = ItemListPersister.describeNode(context.getSession().getLanguagePack().getModelLoader().getWriter(), node);
			Object ir = ItemListPersister.resolveObject(context.getSession().getLanguagePack(),
				context.getSession().getLanguagePack().getModelLoader().getReader(), tree.getRoot(), props);

			// check if the old offenders have them
			MetricItem oldOffender = (MetricItem) mapDone.get(ir);
			// An offender missing from the baseline is counted and written as new with old-xs 0:
			// the main file gets it without metric details and the directory file with the full
			// metric list.
			if (oldOffender == null) {
				long value = xsValueOf(node).getTotal().longValue();
				if (verbose) {
					reporter.stream.println("**NEW** xs (" + value + ") offender in " + node.toString());
				}

				// append to the xml file.
				if (printer != null) {
					this.writeOffender(printer, "new-offender", value, 0, node, false);
				}

				if (xsFilePrinter != null) {
					this.writeOffender(xsFilePrinter, "new-offender", value, 0, node, true);
				}

				this.offenderCount += 1;
			}
		}

		if (printer != null) {
			printer.closeTag("xs-offenders");
			outputStream.close();
		}

		if (xsFilePrinter != null) {
			xsFilePrinter.closeTag("xs-offenders");
			xsDirFos.close();
		}

		HeadwayLogger.info("Finished. Bye bye");

		// Example: 2 offenders on a build run with fail-on-offenders left on throw. The message
		// names all XS offenders when the all flag is set and increasing ones otherwise. With the
		// flag off, only the identifier is printed.
		if (this.offenderCount > 0) {

			if (this.failOnOffenders && taskName.equals("build")) {

				if (this.showAll)
					throw new S101HeadlessRuntimeException("There are " + offenderCount + " offenders with XS values.");
				else
					throw new S101HeadlessRuntimeException("There are " + offenderCount + " offenders with increasing XS values.");

			} else {
				reporter.stream.println(this.offenderIdentifier);
			}

		}

	}

	/**
	 * The node's XS: the value of the check's composite metric, computed when not yet attached;
	 * null when the metric does not measure the node.
	 */
	private RollupValues xsValueOf(HiNode node) {
		return this.view.getMetric().getEntry(node, true, false);
	}

	/**
	 * Compares a node's current XS with the baseline value in offender.value. Example: baseline 30
	 * and now 45 is increased, counted and written with old-xs 30. Now 20 is decreased and counted
	 * only under the all flag. Equal values are unchanged and are not printed even in verbose
	 * mode. A node without a metric value is skipped, so it is neither counted nor written.
	 */
	private void compareOffender(HiNode node, MetricItem offender, XMLPrinter printer, XMLPrinter xsFilePrinter) {

		// skip nodes without a metric value
		if (node == null || this.view.getMetric() == null || xsValueOf(node) == null)
			return;

		long value = xsValueOf(node).getTotal().longValue();

		if (value > offender.value) {

			if (verbose) {
				reporter.stream.println("xs (" + value + ") increased for " + offender.source.toString());
			}

			if (printer != null) {
				// Increased offenders go to the main file without the metric list, unlike the
				// decreased and unchanged entries below.
				this.writeOffender(printer, "increased-offender", value, offender.value, node, false);
			}

			if (xsFilePrinter != null) {
				this.writeOffender(xsFilePrinter, "increased-offender", value, offender.value, node, true);
			}

			this.offenderCount += 1;

		} else if (value < offender.value) {

			// Under the all flag a decreased offender still counts while its XS stays above zero:
			// 30 to 5 counts, 30 to 0 does not.
			if (this.showAll && value > 0)
				this.offenderCount += 1;

			if (verbose) {
				reporter.stream.println("xs (" + value + ") decreased for " + offender.source.toString());
			}

			if (printer != null) {
				this.writeOffender(printer, "decreased-offender", value, offender.value, node, true);
			}

			if (xsFilePrinter != null) {
				this.writeOffender(xsFilePrinter, "decreased-offender", value, offender.value, node, true);
			}

		} else {

			if (this.showAll && value > 0)
				this.offenderCount += 1;

			if (printer != null) {
				this.writeOffender(printer, "unchanged-offender", value, offender.value, node, true);
			}

			if (xsFilePrinter != null) {
				this.writeOffender(xsFilePrinter, "unchanged-offender", value, offender.value, node, true);
			}

		}
	}

	/**
	 * Writes one element carrying type, name, xs, old-xs and size. With fullList, it nests one
	 * metric element for each part of a composite metric whose kind accepts the node and which has
	 * a value for it, giving the part's value and threshold.
	 */
	private void writeOffender(XMLPrinter printer, String elm, long value, long oldValue, HiNode node,
			boolean fullList) {

		printer.openTag(elm);
		printer.writeAttribute("type", node.getTypeName());
		printer.writeAttribute("name", node.getName(true));
		printer.writeAttribute("xs", value);
		printer.writeAttribute("old-xs", oldValue);
		printer.writeAttribute("size", node.getWeight());

		// This adds the thresholds of the rules whose filter matches the node.
		if (fullList) {
			// get the thresholds.
			if (this.view.getMetric() instanceof CompositeMetric) {
				CompositeMetric model = (CompositeMetric) this.view.getMetric();

				for (int i = 0; i < model.size(); i++) {
					NormalizedMetric path = model.getMeasure(i);

					// check if the thing matches.
					if (path.getKind().accepts(node)) {

						// add the metric.
						Descriptor hm = path.getMetric();

						// Uses the same getEntry arguments as xsValueOf; a null entry writes no
						// metric element for this part.
						RollupValues metric = hm.getEntry(node, true, false);

						// output.
						if (metric != null) {
							printer.openTag("metric");
							printer.writeAttribute("name", hm.getKey());
							printer.writeAttribute("value", metric.getTotal());
							printer.writeAttribute("threshold", path.getThreshold());
							printer.closeTag("metric");
						}
					}
				}
			}

		}

		printer.closeTag(elm);

	}

	/**
	 * Returns the offender list stored in the baseline snapshot's xs-offenders.hsx, or null. The
	 * snapshot is the latest one, or the one with the given baseline label unless that label is
	 * latest in any letter case. A label lookup that returns null leaves no baseline.
	 */
	private List loadBaseline(OperationContext context) {

		Repository repos = this.getRepository(context, false);

		if (repos != null) {
			// The project option is required only when a repository is available.
			String projName = this.getRequiredOption("project", context, true);
			String label = this.getOptionValue("baseline", context);

			Depot depot = repos.findDepotByName(projName);
			if (depot != null) {

				if (verbose) {
					HeadwayLogger.info("Loading baseline snapshot");
				}

				DepotEntry snapshot = depot.getLatestSnapshot();

				if (label != null) {
					if (!label.toLowerCase().equals("latest")) {
						snapshot = depot.getSnapshotByLabel(label);
					}
				}

				if (snapshot != null) {

					EntryResource resource = snapshot.getEntry("xs-offenders.hsx");
					// Only a FileNotFoundException becomes a logged skip that returns null; any
					// other failure is rethrown.
					try {
						return (new XsOffendersReader().readList(resource.openStream(), context.getSession().getLanguagePack(),
							this.tree.getRoot()));
					} catch (Exception fnfe) {
						// The repository throws the missing file unchecked.
						if (!(fnfe instanceof FileNotFoundException))
							throw fnfe;
						// not found.
						HeadwayLogger.severe(" XS offenders file not available for baseline ("
							+ snapshot.getLabel() + "). Please try a more recent snapshot. Skipping.");
					}
				}
			}
		}

		return null;
	}

}
