package com.miretra.assemblies.seaview.headless;

import com.miretra.assemblies.seaview.headless.data.KeyMeasureData;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.EntryResource;
import com.miretra.seaview.Repository;
import com.miretra.util.xml.XmlUtils;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.jdom2.Element;

/**
 * Reports the key measures of a repository project: reads them from the summary of the project's
 * latest snapshot, the values MeasureRegressionChecker compares with, and writes them as the key
 * measures data file (the "datafile" the checks read) to "output-file".
 */
public class KeyMeasuresReport extends ReportBase {

	public KeyMeasuresReport(String name) {
		super(name);
	}

	@Override
	protected String getDescription() {
		return "Reports the Key Measures";
	}

	@Override
	protected String getFeature() {
		return null;
	}

	@Override
	protected void execute(OperationContext params) {
		super.execute(params);

		Repository repo = getRepository(params);
		String projectName = getOption(PROJECT_KEY, params, true);
		if (repo == null) {
			throw new IllegalStateException(HeadlessArguments.repository + " is a mandatory. Please specify or ensure structure of configuration file is correct.");
		}

		Depot depot = repo.findDepotByName(projectName);
		if (depot == null) {
			// An unknown project name is an error rather than an empty result.
			throw new IllegalArgumentException("Project " + projectName + " not found in repository");
		}
		// Only the latest snapshot is read; older snapshots are ignored.
		DepotEntry snapshot = depot.getLatestSnapshot();
		if (snapshot == null) {
			throw new IllegalArgumentException("Project " + projectName + " has no snapshot in repository");
		}

		KeyMeasureData measures = new KeyMeasureData();
		EntryResource summaryRes = snapshot.getEntry("summary.hsx");
		// A snapshot without summary.hsx still produces a data file, with every measure unset.
		if (summaryRes != null) {
			readMeasures(summaryRes.readDocument().getRootElement(), measures);
		} else {
			System.out.println("No summary data in " + projectName + "/" + snapshot.getLabel());
		}

		String outputFile = getOption(ACTIONS_FILE_KEY, params);
		// Without an output file the measures are read and only this message is printed. This is
		// not an error.
		if (outputFile == null) {
			System.out.println("Output file not specified!");
			return;
		}
		try {
			Marshaller cm = JAXBContext.newInstance(KeyMeasureData.class).createMarshaller();
			// Formatted output keeps the data file readable by hand.
			cm.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			cm.marshal(measures, new File(outputFile));
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not write key measures to " + outputFile + "\nREASON: " + e.getMessage());
		}
	}

	/**
	 * Fills the measures from the summary's pad-violations, key-measures and violations elements,
	 * read as MeasureRegressionChecker reads them; a missing element or value leaves its measures
	 * unset.
	 */
	private void readMeasures(Element summaryRoot, KeyMeasureData measures) {
		Element padViolations = XmlUtils.findElement(summaryRoot, "pad-violations");
		Element keyMeasures = XmlUtils.findElement(summaryRoot, "key-measures");
		Element violations = XmlUtils.findElement(summaryRoot, "violations");

		if (padViolations != null) {
			measures.setFat0(toInteger(padViolations.getAttributeValue("fat-package")));
			measures.setFat1(toInteger(padViolations.getAttributeValue("fat-class")));
			measures.setFat2(toInteger(padViolations.getAttributeValue("fat-method")));
			Integer feedback = toInteger(padViolations.getAttributeValue("feedback-deps"));
			measures.setFeedbackDependencies(feedback);

			// Spec violations are total-weighted minus total-illegal; with the feedback
			// dependencies they make the total of problem dependencies.
			Integer weighted = toInteger(padViolations.getAttributeValue("total-weighted"));
			Integer illegal = toInteger(padViolations.getAttributeValue("total-illegal"));
			// When either value is missing, neither the spec violations nor the total is set, even
			// if the feedback count is known.
			if (weighted != null && illegal != null) {
				int specViolationDeps = weighted - illegal;
				measures.setSpecViolationDependencies(specViolationDeps);
				if (feedback != null) {
					// Example: total-weighted 120 and total-illegal 20 give 100 spec violation
					// dependencies. With 15 feedback dependencies the total is 115.
					measures.setTotalProblemDependencies(specViolationDeps + feedback);
				}
			}

			Element diagram = padViolations.getChild("diagram");
			if (diagram != null) {
				measures.setOffspecClasses(toInteger(diagram.getAttributeValue("off-spec-classes")));
			}
		}

		if (keyMeasures != null) {
			measures.setBiggestClassTangles(toInteger(keyMeasures.getAttributeValue("biggest-class-tangle")));
			measures.setTangledDesign(toInteger(keyMeasures.getAttributeValue("tangled-package")));
		}

		if (violations != null) {
			// The violation count is the total-weighted of the violations element, not the one of
			// pad-violations.
			measures.setNumViolations(toInteger(violations.getAttributeValue("total-weighted")));
		}
	}

	/**
	 * The stored value rounded to a whole number; null when absent or not a number.
	 */
	private static Integer toInteger(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Values are parsed as decimals and rounded half up: "12.5" gives 13 and "12.4" gives
			// 12.
			return (int) Math.round(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
