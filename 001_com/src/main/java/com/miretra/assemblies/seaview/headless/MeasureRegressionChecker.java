/*
 * Compares the current measures with the values stored in the summary of the named project's
 * latest snapshot, and fails when a measure has grown. check finds the depot's latest snapshot and
 * reads its summary.hsx document. For each of the pad-violations, key-measures and violations
 * sections that exists, it calls checkMeasure with the current value, the stored attribute, a fail
 * flag name and a message prefix. A missing repository, project, depot, summary or section is only
 * logged as a warning. checkMeasure throws S101HeadlessRuntimeException on an increase when the
 * fail flag is on, and otherwise only logs.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.EntryResource;
import com.miretra.util.xml.XmlUtils;

import org.jdom2.Element;

/**
 * Compares the measures with last snapshot
 */
public class MeasureRegressionChecker extends HeadlessChecker {

	public MeasureRegressionChecker(String taskName) {
		super(taskName);
	}

	protected void check(OperationContext context) {

		// The datafile option is required; getRequiredOption is called only for that check, and
		// its value is not kept.
		super.check(context);
		// The current measures to compare come from the datafile (report-key-measures writes one).
		getRequiredOption(HeadlessArguments.datafile, context, true);

		if (repository != null && projectName != null) {

			Depot depot = repository.findDepotByName(projectName);
			if (depot != null) {

				DepotEntry snapshot = depot.getLatestSnapshot();

				HeadwayLogger.warning("Comparing to latest snapshot in project: " + projectName + "/" + snapshot.getLabel());

				EntryResource summaryRes = snapshot.getEntry("summary.hsx");
				if (summaryRes != null) {

					Element summaryRoot = summaryRes.readDocument().getRootElement();

					Element padViolations = XmlUtils.findElement(summaryRoot, "pad-violations");
					Element keyMeasures = XmlUtils.findElement(summaryRoot, "key-measures");
					Element violations = XmlUtils.findElement(summaryRoot, "violations");

					if (padViolations != null) {

						checkMeasure(measures.getFat0(), padViolations.getAttributeValue("fat-package"), "fail-on-fat-package",
							"fat-package measure");
						checkMeasure(measures.getFat1(), padViolations.getAttributeValue("fat-class"), "fail-on-fat-class", "fat-class measure");
						checkMeasure(measures.getFat2(), padViolations.getAttributeValue("fat-method"), "fail-on-fat-method", "fat-method measure");
						checkMeasure(measures.getFeedbackDependencies(), padViolations.getAttributeValue("feedback-deps"),
							"fail-on-feedback-dependencies", "feedback-dependencies measure");

						// Spec violation deps equal total-weighted minus total-illegal, for
						// example 40 - 15 = 25. Total problem deps add feedback-deps, so 25 + 7 =
						// 32. A missing or non-numeric attribute makes parseInt throw, and only
						// these two checks are skipped.
						try {
							int specViolationDeps
								= Integer.parseInt(padViolations.getAttributeValue("total-weighted"))
									- Integer.parseInt(padViolations.getAttributeValue("total-illegal"));

							checkMeasure(measures.getSpecViolationDependencies(), specViolationDeps,
								"fail-on-spec-violation-dependencies", "spec-violation-dependencies measure");

							int totalProblemDeps
								= specViolationDeps + Integer.parseInt(padViolations.getAttributeValue("feedback-deps"));
							
							checkMeasure(measures.getTotalProblemDependencies(), totalProblemDeps,
								"fail-on-total-problem-dependencies", "total-problem-dependencies measure");
						} catch (S101HeadlessRuntimeException err) {
							// A regression failure thrown by checkMeasure must pass through here;
							// only calculation errors are logged and skipped below.
							throw err;
						} catch (Exception err) {
							HeadwayLogger.warning("Problem calculating specViolationDeps | totalProblemDeps ... Skipping due to: "
								+ err.getMessage());

						}

						// Off-spec classes are stored on the diagram child of pad-violations and
						// are checked only when that child exists.
						Element diagram = padViolations.getChild("diagram");
						if (diagram != null) {

							checkMeasure(measures.getOffspecClasses(), diagram.getAttributeValue("off-spec-classes"),
								"fail-on-spec-item-violations", "spec-item-violations measure");

						}

					} else {
						HeadwayLogger.warning("No spec statistics to compare to (cannot check measures) in " + projectName);
					}

					if (keyMeasures != null) {

						checkMeasure(measures.getBiggestClassTangles(), keyMeasures.getAttributeValue("biggest-class-tangle"),
							"fail-on-biggest-class-tangle", "biggest-class-tangle measure");

						checkMeasure(measures.getTangledDesign(), keyMeasures.getAttributeValue("tangled-package"), "fail-on-tangled-package",
							"tangled-package measure");

					} else {
						HeadwayLogger.warning("No key measures to compare to (cannot check measures) in " + projectName);
					}

					if (violations != null) {

						// The current violation count is compared with the violations section's
						// total-weighted attribute.
						checkMeasure(measures.getNumViolations(), violations.getAttributeValue("total-weighted"),
							"fail-on-architecture-violations", "architecture-violations measure");

					} else {
						HeadwayLogger.warning("No diagram statistics to compare to (cannot check measures) in " + projectName);
					}

				} else {
					HeadwayLogger.warning("No summary data to interrogate (cannot check measures) in " + projectName);
				}

			} else {
				HeadwayLogger.warning("Invalid project name (cannot check measures): " + projectName);
			}

		} else {
			HeadwayLogger.warning("No or invalid repository and/or project passed (cannot check measures)");
		}

	}

	/**
	 * previousValue may be a String attribute, which is parsed as a double, or a Number. Double
	 * measures are first rounded through XmlUtils.numberFormat so they match the precision of the
	 * stored value. Example: current 12 and previous "10" give an increase of 2.0, which is logged
	 * as FAIL and thrown unless the failParam flag is off. A null previous value or measure causes
	 * a NullPointerException, which is logged as a problem below and skipped.
	 */
	private void checkMeasure(Number measure, Object previousValue, String failParam, String failMsgPrefix) {

		try {

			// Round doubles with the stored number format before comparing
			if (measure instanceof Double)
				measure = Double.parseDouble(XmlUtils.numberFormat.format(measure.doubleValue()));

			Number previous = (previousValue instanceof String) ? Double.parseDouble((String) previousValue)
				: (Number) previousValue;

			if (measure.doubleValue() > previous.doubleValue()) {

				// regression!

				String failMsg = "FAIL! " + failMsgPrefix + " has increased by " + (measure.doubleValue() - previous.doubleValue()) + " to "
					+ measure + " (" + failParam + ")";

				HeadwayLogger.warning(failMsg);

				// The fail flag defaults to true, so a regression fails the task unless that
				// option turns it off.
				if (getFlag(failParam, true))
					throw new S101HeadlessRuntimeException(failMsg);

			} else if (previous.doubleValue() > measure.doubleValue()) {

				// improvement

				HeadwayLogger.info("GREAT! " + failMsgPrefix + " has decreased by " + (previous.doubleValue() - measure.doubleValue())
					+ " to " + measure + " (" + failParam + ")");

			} else {

				// unchanged

				HeadwayLogger.info("OKAY! " + failMsgPrefix + " didn't change! Still at " + measure + " (" + failParam + ")");

			}

		} catch (S101HeadlessRuntimeException err) {
			// Rethrown so a regression is not turned into the warning below.
			throw err;
		} catch (Exception err) {
			HeadwayLogger.warning("Problem comparing " + measure + " with " + previousValue + " for " + failParam);
		}

	}

}
