/*
 * Rebuilds a project model and collects its design issues into a BuildResult, either on the
 * calling thread or on this thread. startBuild stores a fresh result in the shared map under
 * resultId and run looks it up there, so run does nothing unless a result is stored. run parses
 * the project, restructures and assesses the model, applies it to the project, and turns tangles,
 * fat nodes and, after the first run, new design dependencies into BuildIssue entries, raising the
 * percentage as it goes; ProgressListener advances it during parsing.
 */
package com.miretra.assemblies.build;

import com.miretra.comms.BuildIssue;
import com.miretra.comms.BuildResult;
import com.miretra.foundation.OriginResolver;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FeedbackFactory;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HiNodeBase;
import com.miretra.foundation.hinode.HiNodeModel;
import com.miretra.foundation.hinode.SpecialNode;
import com.miretra.foundation.hinode.issues.NodeIssue;
import com.miretra.foundation.xb.EmptyBaseException;
import com.miretra.foundation.xb.NullXBuilder;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.common.notables.NewDesignDependenciesSeeker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuildIssueThread extends Thread {

	private final String projectName;

	private final com.miretra.seaview.ProjectFile project;

	/**
	 * Shared with ProgressListener, which reads the entry for resultId to report parsing progress.
	 */
	final Map<Integer, BuildResult> results;

	private final String parseType;
	final int resultId;

	private final com.miretra.foundation.restructuring.model.Restructurer restructurer;

	/**
	 * Verbose output to console
	 */
	private final boolean verbose = false;

	/**
	 * Debug output to console and logfile
	 */
	private final boolean debug = false;

	public BuildIssueThread(String projectName, com.miretra.seaview.ProjectFile project, Map<Integer, BuildResult> results, String parseType, int count, com.miretra.foundation.restructuring.model.Restructurer restructurer) {

		this.projectName = projectName;
		this.project = project;
		this.results = results;
		this.parseType = parseType;
		this.restructurer = restructurer;
		this.resultId = count;
	}

	public BuildResult startBuild(boolean synchronous) {

		// The last argument records whether the project has no baseline.
		BuildResult res = new BuildResult(projectName, resultId, synchronous, project.getBaseline() == null);
		results.put(resultId, res);
		if (synchronous) run();
		else this.start();

		return res;
	}

	/**
	 * Sums the weights of the feedback arcs the finder returns, counting an arc when the origin of
	 * its source or target is a root, special or counted node; break stops one arc being counted
	 * twice. For example, arcs of weight 3 and 5 where only the first touches a counted node give
	 * 3.
	 */
	private int computeMeasure(Graph graph) {

		int out = 0;

		com.miretra.foundation.graph.FeedbackFinder finder = FeedbackFactory.createFeedbackFinder();

		com.miretra.foundation.graph.Arc[] arcs = finder.findFeedbackArcs(graph);

		if (arcs != null) {

			for (int i = 0; i < arcs.length; ++i) {

				com.miretra.foundation.graph.Arc arc = arcs[i];

				for (int j = 0; j < 2; ++j) {

					HiNode ph = OriginResolver.findOrigin(j == 0 ? arc.source : arc.target);

					if (ph != null && (ph.isRootNode() || ph instanceof SpecialNode || ph.isCounted())) {
						out += arc.getWeight();
						break;
					}
				}
			}
			return out;
		}

		return out;
	}

	@Override
	public synchronized void run() {

		BuildResult result = results.get(resultId);
		if (result == null) return;

		try {

			result.setPercentDone(10);

			HiNodeBase base = project.getSourceModel().getBase();

			// incremental and full differ only in the mode passed to ParseRunner, 1 and 0; clean
			// replaces the model with an empty one and returns, leaving the finally block to set
			// 100 percent; any other value is recorded as a build error.
			if ("incremental".equals(parseType)) {

				com.miretra.seaview.ParseRunner pmod = new com.miretra.seaview.ParseRunner(project, 1, true);
				pmod.addProgressListener(new ProgressListener(this));
				pmod.execute();

			} else if ("full".equals(parseType)) {

				com.miretra.seaview.ParseRunner pmod = new com.miretra.seaview.ParseRunner(project, 0, true);
				pmod.addProgressListener(new ProgressListener(this));
				pmod.execute();
			} else if ("clean".equals(parseType)) {

				project.applyModel(base, new HiNodeModel(new XBaseModel(new Graph(), new NullXBuilder()), base));

				return;
			} else {
				throw new IllegalArgumentException("Unknown argument for parsing type: " + parseType);
			}

			result.setPercentDone(40);

			HiNodeModel extHH = null;

			HiNodeModel hnmodel = com.miretra.foundation.restructuring.model.RestructuredModelFactory.create(project.getBaseline(), project.getSourceModel().getBase(), project.getModel(), extHH, null, null);

			result.setPercentDone(60);

			restructurer.applyTo(hnmodel);

			com.miretra.foundation.assessment.Assessor assessor = restructurer.getAssessor();
			assessor.setDetailed(false);

			com.miretra.foundation.assessment.AssessmentResult assessorResult = assessor.assess(hnmodel, new StringBuffer());

			result.setPercentDone(70);

			// The current model is cleared before the restructured one is applied.
			project.setModel((HiNodeModel) null);
			project.applyModel(base, hnmodel);

			List<BuildIssue> issues = new ArrayList<BuildIssue>();

			for (NodeIssue field : assessorResult.tangles) {

				HiNode ph = field.node;
				int s = field.value;

				String type = ph.getType();
				String uri = ph.getUri(true);
				String content = ph.getContent(true);

				// Tangle issues use the node's assessed value as severity and the weight of its
				// graph's feedback arcs as measure.
				BuildIssue issue = new BuildIssue(ph.getId(), s, uri, content, type, "Tangle");
				issue.setMeasure(computeMeasure(ph.getGraph()));
				issue.setNewness(ph.getNewness(3));

				issues.add(issue);
			}

			result.setPercentDone(80);

			for (NodeIssue field : assessorResult.fatNodes) {

				HiNode ph = field.node;
				int s = field.value;

				String type = ph.getType();
				String uri = ph.getUri(true);
				String content = ph.getContent(true);

				BuildIssue issue = new BuildIssue(ph.getId(), s, uri, content, type, "Fat");
				// For a fat composite node the measure is the number of nodes in its graph;
				// otherwise it repeats the assessed value.
				issue.setMeasure(ph.isComposite() ? ph.getGraph().getNodes().size() : s);
				issue.setNewness(ph.getNewness(3));

				issues.add(issue);
			}

			// New design dependencies are sought only when the result is not a first run; their
			// severity is the node weight and their measure the dependency's value.
			if (!result.isFirstRun()) {

				NewDesignDependenciesSeeker seeker = new NewDesignDependenciesSeeker();
				List<NodeIssue> nd = seeker.findNewDependencies(hnmodel);

				for (NodeIssue field : nd) {

					int w = field.node.getWeight();
					String type = field.node.getType();
					String uri = field.node.getUri(true);
					String content = field.node.getContent(true);

					BuildIssue issue = new BuildIssue(field.node.getId(), w, uri, content, type, "New design dependency");
					issue.setMeasure(field.value);
					issue.setNewness(field.node.getNewness(3));

					issues.add(issue);
				}
			}

			result.setIssues(issues);
		} catch (Exception ex) {

			// An EmptyBaseException leaves the result with neither an error nor issues; other
			// exceptions are logged and recorded as a build error.
			if (!(ex instanceof EmptyBaseException)) {
				HeadwayLogger.severe("Error creating issues " + ex.toString());
				HeadwayLogger.logStackTrace(ex);

				result.setError(new String("Build error: " + ex.toString()));
			}
		} finally {
			result.setPercentDone(100);
		}
	}

}
