/*
 * Builds the collector tree for a page request and then runs it. It first echoes every request
 * parameter as a "param" element. It then resolves the optional project, snapshot and baseline
 * from the request into the page context and onto the root element. Depending on how much was
 * named, dispatchPage (no project), collectSimplePage (project only) or collectDetailPages
 * (project and snapshot) adds child collectors chosen by page-type prefix. HTML-style formats also
 * get a repository page, and finally all children run against the context's element, so every add
 * must happen before collectChildren is called.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.restructuring.model.RestructuringModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.SnapshotSeries;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;

import org.jdom.Element;

/**
 * XML collector for page types that require a project and snapshot. Variants:
 * <ul>
 * <li>pages that reference a snapshot only (e.g. the home page)
 * <li>pages that reference a project
 * </ul>
 */
public class ProjectPageCollector extends AbstractNodeCollector {

	public void collect(PageContext context) {
		// <request.params>
		Request2 request = context.getRequest(true);
		String[] paramNames = request.getParameterNames();
		// Each parameter becomes one element holding its name and value.
		for (int i = 0; i < paramNames.length; i++) {
			Element parEl = addChildElement(context.getElement(), "param");
			setAttribute(parEl, "name", paramNames[i]);
			setAttribute(parEl, "value", request.getParameter(paramNames[i]));
		}
		// </request.params>

		final String pageType = request.getPageType();

		final String projectName = request.getProjectName();
		// Without a project name, only the page type decides what is collected.
		if (projectName == null) {
			dispatchPage(context, pageType);
		} else {
			// <project>
			SnapshotSeries project = context.getRepository(true)
					.findProject(projectName);
			// An unknown project name aborts the page with a checked exception that is thrown
			// without being declared.
			if (project == null)
				throw sneakyThrow(new Exception("Repository does not contain a project called " + projectName));
			context.setProject(project);
			// A restructuring model is put in the context only when the project has restructuring
			// data.
			if (project.getRestructuringData() != null) {
				context.setRestructuringModel(new RestructuringModel(project
						.getRestructuringData()));
			}
			setAttribute(context.getElement(), "project", projectName);
			// </project>

			// <snapshot>
			final String snapshotName = request.getSnapshotName();
			if (snapshotName == null) {
				// didn't refer to a snapshot
				collectSimplePage(context, pageType);
			} else {
				Snapshot snapshot = project.findSnapshotByName(snapshotName);
				// An unknown snapshot name falls back to the project's first snapshot; it is an
				// error only when the project has no snapshots at all.
				if (snapshot == null) {
					if (project.getSnapshotCount() <= 0)
						throw sneakyThrow(new Exception("Project " + project.getName()
								+ " does not contain a snapshot called "
								+ snapshotName));
					snapshot = project.getSnapshot(0);
				}
				context.setSnapshot(snapshot);
				setAttribute(context.getElement(), "snapshot", snapshot.getLabel());
				// DateFormat instances are not thread-safe, so this shared formatter is locked
				// while formatting.
				synchronized (SnapshotCollector.DATE_FORMAT) {
					setAttribute(context.getElement(), "snapshot-date", SnapshotCollector.DATE_FORMAT.format(snapshot.getTimestamp()));
				}

				// The baseline is the snapshot named by the request. If none matches, the snapshot
				// at the next index is tried, so for a current snapshot at index 0 the one at
				// index 1 becomes the baseline. When no such index exists, the exception from
				// getSnapshot is swallowed and no baseline is set.
				Snapshot snapshotA = project.findSnapshotByName(request.getBaselineName());
				if (snapshotA == null){
					try{
						snapshotA = project.getSnapshot(project.indexOfSnapshot(snapshot) + 1);
					}catch(Exception e){
						//ignore exception if there is only one snapshot
					}
				}
				// <snapshot.A>
				if (snapshotA != null) {
					context.setBaseline(snapshotA);
					setAttribute(context.getElement(), "baseline",
							snapshotA.getLabel());
					synchronized (SnapshotCollector.DATE_FORMAT) {
						setAttribute(context.getElement(), "baseline-date", SnapshotCollector.DATE_FORMAT.format(snapshotA.getTimestamp()));
					}
				}
				// </snapshot.A>
				// collect page details
				collectDetailPages(context, pageType);
			}
		}

		// pages that gather all projects as well
		if (request.getFormat().startsWith("htm"))
			addChild(new RepositoryPage());
		// Runs every child collector added above, in the order they were added.
		super.collectChildren(context, context.getElement());
	}

	protected void dispatchPage(PageContext context, String pageType) {
		// Branches are tested in order by prefix, so a type starting with "smartRepository" is
		// matched before "repository". Any unmatched type falls through to the all-projects view.
		if (pageType.startsWith("feed"))
			addChild(new FeedCollector());

		else if (pageType.startsWith("client"))
			; // client pages collect nothing
		else if (pageType.startsWith("repoEditor"))
			addChild(new RepositoryEditorCollector());
		
		else if (pageType.startsWith("smartRepository"))
		{
			// <snapshot>
			SmartRepositoryCollector m = new SmartRepositoryCollector();
			addChild(m);
			// A non-detailed hinode collector supplies the child created beneath the smart
			// repository collector; ma itself is not added.
			HiNodeCollector ma = new HiNodeCollector();
			ma.setDetailed(false);
			m.addChild(ma.createChild(ma, 0, false,
					false));
			// </snapshot>
		}
		
		else if (pageType.startsWith("repository"))
			// snapshot of all projects
		{
			AllProjectsCollector as = (AllProjectsCollector) addChild(new AllProjectsCollector());
			SnapshotCollector snapshots = (SnapshotCollector) as
					.addChildWithVerboseAndDepth(new SnapshotCollector(false,
							true), true, 1);
			// <snapshot>
			HiNodeCollector ma = new HiNodeCollector();
			ma.setDetailed(false);
			snapshots.addChild(ma.createChild(ma, 0, false,
					false));
			// </snapshot>
		}
		
		else {
			// snapshot of all projects
			AllProjectsCollector as = (AllProjectsCollector) addChild(new AllProjectsCollector());
			// level is -1 unless home page is requested, in which case 1
			int level = "home".equals(pageType) ? 1 : -1;
			SnapshotCollector snapshots = (SnapshotCollector) as
					.addChildWithVerboseAndDepth(new SnapshotCollector(false,
							true), true, level);
			// <snapshot>
			HiNodeCollector ma = new HiNodeCollector();
			ma.setDetailed(false);
			snapshots.addChild(ma.createChild(ma, 0, false,
					false));
			// </snapshot>
		}
	}

	protected void collectSimplePage(PageContext context, String pageType) {
		// With a project but no snapshot: "feed" pages get the feed collector; "archt" pages get
		// all snapshots without summaries, plus non-detailed hinode data for each; every other
		// type gets all snapshots with summaries.
		if (pageType.startsWith("feed"))
			addChild(new FeedCollector());
		else if (pageType.startsWith("archt")) {
			
			SnapshotCollector s = ((SnapshotCollector)addChildWithVerbose(new SnapshotCollector(false, false), true));
			HiNodeCollector ma = new HiNodeCollector();
			ma.setDetailed(false);
			s.addChild(ma.createChild(ma, 0, false, false));
		} else {
			addChildWithVerbose(new SnapshotCollector(false, true), true); // normal
		}
	}

	protected void collectDetailPages(PageContext context, String pageType) {
		// summary.hsx
		Snapshot snapshotA = context.getBaseline(false);
		// The first chain picks at most one of summary, kaloi, complexity or build. The second
		// chain is tested independently and can add more collectors to the same page.
		if (pageType.startsWith("summary")) {
			// <model.providers>
			addChild(new ModelProviderCollector());
			// </model.providers>
			// <snapshot>
			HiNodeCollector ma = (HiNodeCollector) addChild(new HiNodeCollector());
			ma.setDetailed(true);
			ma.addChild(ma.createChild(null, 0, false,
					true));

			SourceModelCollector srcm = (SourceModelCollector) ma.addChild(new SourceModelCollector());
			srcm.addChild(new StructureDiffCollector());

			// </snapshot>
			
			ma.addChild(new FDiffsCollector());
			
			addChild(new SnapshotCollector(false, true, context.getSnapshot(true)));
			addChild(new CodemapStatsCollector());
			if (snapshotA != null)
				addChild(new SnapshotCollector(false, true, context.getBaseline(true)));
			addChild(new ActionsCollector());
		}
		// summary.hsx

		else if (pageType.startsWith("kaloi"))
			addChild(new KaloiCollector());

		else if (pageType.startsWith("complexity")) {

			addChild(new SnapshotCollector(false, true, context.getSnapshot(true)));
			if (snapshotA != null)
				addChild(new SnapshotCollector(false, true, snapshotA));

		} else if (pageType.startsWith("build")) {
			addChild(new SnapshotCollector(true, true, context.getSnapshot(true)));
			HiNodeCollector ma = new HiNodeCollector();
			// Only the exact format "html" counts as HTML here, unlike the "htm" prefix test in
			// collect.
			boolean isHtml = "html".equals(context.getRequest(true).getFormat());
			addChild(ma);
			ma.addChild(ma.createChild(null, 0, isHtml,
					true));
		}

		// "archt" is tested before "arch" because every "archt" type also starts with "arch".
		if (pageType.startsWith("archt")) {
			addChildWithVerbose(new ArchtCollector(), true);
			addChildWithVerbose(new SnapshotCollector(false, false), true);

		} else if (pageType.startsWith("arch")) {
			HiNodeCollector ma = new HiNodeCollector();
			int state;
			// The arch variant sets the state passed to createChild: 2 and detailed for "archb", 1
			// and detailed for "archw", and 0 and not detailed for any other arch type.
			if (pageType.startsWith("archb")) {
				state = 2;
				ma.setDetailed(true);
			} else if (pageType.startsWith("archw")) {
				state = 1;
				ma.setDetailed(true);
			} else {
				state = 0;
				ma.setDetailed(false);
			}

			boolean isHtml = "html".equals(context.getRequest(true).getFormat());

			addChild(ma);
			ma.addChild(ma.createChild(null, state, isHtml,
					true));
		}

		else if (pageType.startsWith("matrix"))
			addChild(new HiNodeCollector())
					.addChild(new SourceModelCollector()).addChild(new MatrixCollector())
					.addChild(new MatrixDetailCollector());

		else if (pageType.startsWith("actions"))
			addChild(new ActionsCollector());

		else if (pageType.startsWith("sdiffs")) {
			// The sdiffs and reloadedsdiffs branches build the same chain (hinode, source model,
			// then a diff collector limited to diffs only) and differ only in the diff collector
			// class.
			HiNodeCollector ma = (HiNodeCollector) addChild(new HiNodeCollector());
			((StructureDiffCollector) ((SourceModelCollector) ma.addChild(new SourceModelCollector()))
					.addChild(new StructureDiffCollector())).setDiffsOnly(true);
			ma.setDetailed(true);
		} else if (pageType.startsWith("reloadedsdiffs")) {
			HiNodeCollector ma = (HiNodeCollector) addChild(new HiNodeCollector());
			((ReloadedStructureDiffCollector) ((SourceModelCollector) ma.addChild(new SourceModelCollector()))
					.addChild(new ReloadedStructureDiffCollector())).setDiffsOnly(true);
			ma.setDetailed(true);
		} else if (pageType.startsWith("fdiffs")) {
			HiNodeCollector ma = (HiNodeCollector) addChild(new HiNodeCollector());
			ma.addChild(new FDiffsCollector());
			ma.setDetailed(true);
		}
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets the compiler infer an unchecked type at the call site, so a
		// checked exception escapes without a throws clause. The RuntimeException return type only
		// lets callers write throw in front of the call.
		throw (T) thrown;
	}
}
