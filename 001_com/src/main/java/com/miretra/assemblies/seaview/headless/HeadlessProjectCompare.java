/*
 * Compares a stored baseline snapshot of a repository depot with the locally loaded project and
 * writes the differences as XML. check reads the options and loads the repository and project. It
 * fills the reporter and calls loadSnapshots, which sets baselineSnapshot, baselineView and
 * localView. When either view is missing, check only prints what could not be loaded and writes no
 * file. Otherwise it writes the parameters, the chosen snapshot label, the project settings and
 * the view diff into the output file. reset clears the views, reporter and repository so check can
 * run again.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.brands.Branding;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.scope.ViewDiffWriter;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LanguagePack;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.xml.XMLPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

import lombok.SneakyThrows;

import org.jdom2.Element;

/**
 * Compares a baseline snapshot with the local project and writes the differences to an XML file.
 */
public class HeadlessProjectCompare extends HeadlessCompareBase {

	/**
	 * Set by loadSnapshots to the depot's latest snapshot, or to the snapshot matching
	 * baselineLabel when that one is found; a later run keeps the old value if no depot is found.
	 */
	private DepotEntry baselineSnapshot;
	/**
	 * Stays null when no depot or snapshot is found; check reads null here as a failed baseline
	 * load.
	 */
	private HierarchyModel baselineView;
	private HierarchyModel localView;
	/**
	 * The reporter is built when the object is constructed and built afresh by reset, so check can
	 * run again after a reset.
	 */
	private ProjectContext reporter = new ProjectContext(new Element(getRootTagName()), System.out);

	/**
	 * Set by check from the options before loadSnapshots reads repository, projectName,
	 * baselineLabel and the two flags below.
	 */
	private Repository repository;
	private String projectName;
	private String baselineLabel;
	/**
	 * When true, the local settings take the baseline snapshot's transformations before localView
	 * is built.
	 */
	private boolean useBaselineTransforms;
	private boolean useBaselineExcludes;

	public HeadlessProjectCompare(String taskName) {
		super(taskName);
	}

	/**
	 * Only the views, reporter and repository are cleared; baselineSnapshot and the option fields
	 * keep their values until check sets them again.
	 */
	protected void reset() {

		baselineView = null;
		localView = null;
		reporter = new ProjectContext(new Element(getRootTagName()), System.out);
		repository = null;

	}

	protected String getTitle() {
		return "Headless compare";
	}

	protected String getHelpId() {
		return null;
	}

	@SneakyThrows
	protected void check(OperationContext context) {

		// The output-file option is checked before any repository or project is loaded, so a
		// missing option fails fast.
		super.check(context);

		String outputFile = getOptionValue("output-file", context);
		if (outputFile == null) {
			throw new IllegalStateException("output-file needs to be defined to store differences");
		}

		repository = loadRepository(context);
		projectName = getOptionValue("project", context);
		baselineLabel = getOptionValue("baseline", context);

		// Both flags are false unless they are given.
		this.useBaselineTransforms = getFlag("useBaselineTransforms", false);
		this.useBaselineExcludes = getFlag("useBaselineExcludes", false);

		LocalProject project = loadProject(context);
		if (project == null) {
			throw new IllegalStateException("project-spec needs to be defined when comparing.");
		}

		// The reporter must hold the language pack and project before loadSnapshots, which reads
		// them back through getLangpack and getProvider.
		reporter.setLangpack(context.getSession().getLanguagePack());
		reporter.setProvider(project);
		reporter.setRepository(repository);

		loadSnapshots(repository);

		// A missing view is reported on the reporter stream, not thrown, so check ends normally
		// after logging and no output file is created.
		if (baselineView == null || localView == null) {

			reporter.stream.println("Cannot compare please verify input settings.");
			if (baselineView == null) {
				reporter.stream.println("Could not load baseline snapshot. Is baseline specified?");
			}

			if (localView == null) {
				reporter.stream.println("Could not load local project. Are all the project settings okay?");
			}

		} else {

			reporter.stream.println("Comparing... baseline (" + baselineView.getNodeList().size() + ") to local ("
				+ localView.getNodeList().size() + ")");

			File outFile = new File(outputFile);
			HeadwayLogger.info("Target file: " + outFile.getCanonicalPath());

			// A bare file name has no parent, so directories are created only when the path names
			// one.
			if (outFile.getParentFile() != null)
				outFile.getParentFile().mkdirs();

			// The stream is closed when writing ends; whether the printer flushes it is not shown.
			try (FileOutputStream outStream = new FileOutputStream(outFile)) {
			XMLPrinter printer = new XMLPrinter(outStream);

			// The root element holds, in this order, the parameters, the selected baseline, the
			// project settings and the diff. The try-with-resources closes the stream after the
			// closing tag is written.
			printer.openTag("project-compare");
			printer.writeAttribute("domain", Branding.getBrand().getAppName());
			printer.writeAttribute("generated-at", new Date());

			printer.openTag("parameters");
			printer.writeAttribute("output-file", outputFile);
			printer.writeAttribute("repository", repository.toString());
			printer.writeAttribute("project", projectName);
			printer.writeAttribute("baseline", baselineLabel);
			printer.writeAttribute("useBaselineTransforms", useBaselineTransforms);
			printer.writeAttribute("useBaselineExcludes", useBaselineExcludes);
			printer.closeTag("parameters");

			printer.openTag("selected-baseline");
			printer.writeAttribute("snapshot-label", baselineSnapshot.getFullName());
			printer.closeTag("selected-baseline");

			printer.writeElement(project.getSettings().toProjectElement(outFile, false));

			// The baseline is passed first and the local view second, so the diff reads as changes
			// from baseline to local.
			ViewDiffWriter diffWriter = new ViewDiffWriter(baselineView, localView);
			diffWriter.write(printer);

			printer.closeTag("project-compare");
			}

		}

		HeadwayLogger.info("Finished. Bye bye");

	}

	/**
	 * Picks the baseline snapshot from the depot named projectName, builds baselineView from it,
	 * optionally copies its transformations and excludes into the local settings, and always
	 * builds localView from the model holder. Example: baseline "LATEST" keeps the latest
	 * snapshot, because the label is lowercased before the compare. An unknown label such as "v2"
	 * prints a revert message and falls back to the latest.
	 */
	@SneakyThrows
	private void loadSnapshots(Repository repository) {

		LanguagePack lp = reporter.getLangpack(true);
		ModelHolder mh = reporter.getProvider(true);
		// Both views are built with the language pack's default view and the holder's settings, so
		// they are built the same way.
		ModelProvider vd = lp.getDefaultView();

		// With no depot of this name, the whole baseline branch is skipped and only localView is
		// built.
		Depot depot = repository.findDepotByName(projectName);
		if (depot != null) {

			baselineSnapshot = depot.getLatestSnapshot();

			if (baselineLabel != null) {
				if (!baselineLabel.toLowerCase().equals("latest")) {

					reporter.stream.print("Trying to override latest baseline with " + baselineLabel);

					baselineSnapshot = depot.findSnapshotByLabel(baselineLabel);

					if (baselineSnapshot != null) {
						reporter.stream.println("... found " + baselineLabel);
					} else {
						reporter.stream.println("... reverting to latest, didn't find " + baselineLabel);
						baselineSnapshot = depot.getLatestSnapshot();
					}
				}
			}

			if (baselineSnapshot != null) {

				// A stale (lite) local holder makes the baseline load in its lite form as well.
				if (mh.isStale()) {

					reporter.stream.println("Loading lite baseline " + baselineSnapshot.getFullName());
					baselineSnapshot.setStale(true);

				} else {
					reporter.stream.println("Loading baseline " + baselineSnapshot.getFullName());
				}

				// If the full snapshot is missing, a FileNotFoundException makes the code mark the
				// snapshot stale and load its lite form instead; a failure on that second load
				// propagates.
				try {

					XBaseModel model = (XBaseModel) new LoadModelTask(baselineSnapshot).run();

					reporter.stream.println("Creating baseline HiView");

					baselineView = RestructureViews.createView(model, vd, mh.getSettings());

				} catch (FileNotFoundException ex) {

					// try lite version..
					baselineSnapshot.setStale(true);
					XBaseModel model = (XBaseModel) new LoadModelTask(baselineSnapshot).run();

					reporter.stream.println("Creating lite baseline HiView");

					baselineView = RestructureViews.createView(model, vd, mh.getSettings());

				}
			}

			// These copies happen before localView is built below, so that view uses the
			// baseline's transformations and excludes.
			if (baselineSnapshot != null && this.useBaselineTransforms)
				mh.getSettings().setTransformations(baselineSnapshot.getSettings().getTransformations());

			if (baselineSnapshot != null && this.useBaselineExcludes)
				mh.getSettings().setExcludes(baselineSnapshot.getSettings().getExcludes());

			// Example: the full snapshot file is missing, so the baseline falls back to lite while
			// the local holder is detailed; the run then stops here. A lite local holder forces a
			// lite baseline, so that pairing never throws.
			if (baselineSnapshot != null && baselineSnapshot.isStale() && !mh.isStale()) {
				throw new RuntimeException("Cannot compare a lite baseline with a detailed local project");
			}
        }

		// Built whether or not a baseline was found, from the holder's current settings.
		localView = RestructureViews
				.createView((XBaseModel) new LoadModelTask(mh).run(), vd, mh.getSettings());

	}

}
