/*
 * Entry collector for a page request. It echoes the request parameters, resolves the project,
 * current snapshot and baseline into the ProjectContext, and picks the collectors that fill the
 * page by the prefix of the page name. Without a project, dispatchCollectors chooses; with a
 * project but no snapshot, collectArchitecture chooses; with a snapshot, collectViews chooses
 * after current and baseline are set. The chosen collectors are only added as children here and
 * are run by collectChildren at the end, so whatever they read from the context must be set before
 * that call. Failures are rethrown unchanged through sneakyThrow.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.seaview.Depot;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.xml.XmlUtils;

import org.jdom2.Element;

/**
 * Selects the appropriate project, and snapshot, and calls the right
 * collectors with the right project context.
 */

public class ProjectPageCollector extends PageCollectorBase {

	public void collect(ProjectContext context) {
		try {
			PageRequest request = context.getRequest(true);
			String[] pns = request.getPropertyNames();
			// Each request property becomes a "param" element holding its name and string value,
			// written before any page content.
			for (int i = 0; i < pns.length; i++) {
				Element paramElement = this.addElement(context.getElement(), "param");
				this.setAttribute(paramElement, "name", pns[i]);
				this.setAttribute(paramElement, "value", request.getString(pns[i]));
			}

			String pageName = request.getPageName();
			String projectName = request.getProject();

			if (projectName == null) {
				dispatchCollectors(context, pageName);

			} else {
				Depot depot = context.getRepository(true).findDepotByName(
						projectName);

				// An unknown project name aborts the whole page, and the exception leaves collect
				// through sneakyThrow.
				if (depot == null)
					throw new Exception("Repository does not contain a project called "+ projectName);

				context.setDepot(depot);
				// Restructuring actions are installed only when the depot has them stored;
				// otherwise no restructuring system is set here.
				if (depot.getActionsAsElement() != null) {
					context.setRestructuringSystem(new RestructureSetList(XmlUtils.toJdom(depot
							.getActionsAsElement())));
				}
				this.setAttribute(context.getElement(), "project",
						projectName);

				String snapshotLabel = request.getSnapshot();
				if (snapshotLabel == null) {
					collectArchitecture(context, pageName);

				} else {
					DepotEntry snapshot = depot.findSnapshotByLabel(snapshotLabel);

					// A label that matches no snapshot falls back to the first depot entry (index
					// 0); only an empty depot turns it into an error.
					if (snapshot == null) {

						if (depot.getNumSnapshots() <= 0)
							throw new Exception("Project " + depot.getName()
									+ " does not contain a snapshot called "
									+ snapshotLabel);
						else
							snapshot = depot.getSnapshotAt(0);
					}

					context.setCurrent(snapshot);

					this.setAttribute(context.getElement(), "snapshot", snapshot.getLabel());
					// DateFormat is not thread-safe, and this static formatter is shared with
					// SnapshotCollector, which locks on the same object.
					synchronized (SnapshotCollector.dateFormat) {
						this.setAttribute(context.getElement(), "snapshot-date", SnapshotCollector.dateFormat.format(snapshot.getTimestamp()));
					}

					// The baseline is the snapshot named by the request's view. Without a match it
					// is the entry right after the current one in the depot, so a current snapshot
					// at index 2 gives a baseline at index 3.
					DepotEntry view = depot.findSnapshotByLabel(request.getView());

					// try next entry in depot.
					if (view == null) {
						// Any exception from this lookup is swallowed, which leaves view null so
						// the page is built without a baseline.
						try {
							view = depot.getSnapshotAt(depot.indexOf(snapshot) + 1);
						} catch (Exception e) {
						}
					}
					if (view != null) {
						context.setBaseline(view);
						this.setAttribute(context.getElement(), "baseline", view.getLabel());
						synchronized (SnapshotCollector.dateFormat) {
							this.setAttribute(context.getElement(), "baseline-date",
									SnapshotCollector.dateFormat.format(view.getTimestamp()));
						}
					}

					collectViews(context, pageName);

				}

			}

			// Pages whose extension starts with "htm", which covers both "htm" and "html", also
			// get a navigation collector added after the page collectors.
			if (request.getExtension().startsWith("htm"))
				addChild(new NavigationCollector());

			// Runs the children added above against the context prepared in this method.
			super.collectChildren(context, context.getElement());
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Chooses collectors for requests without a project by page-name prefix. A name starting with
	 * "client" adds none, and any unmatched name falls back to a depot listing with snapshots
	 * below it.
	 */
	protected void dispatchCollectors(ProjectContext context, String pageName) {
		if (pageName.startsWith("feed")) {
			addChild(new ActivityCollector());

		} else if (pageName.startsWith("client")) {
			;

        } else if (pageName.startsWith("repoEditor")){
            addChild(new RepositoryEditorCollector());
		} else if (pageName.startsWith("smartRepository")) {
			DepotSummaryCollector c = new DepotSummaryCollector();
			addChild(c);

			// collect some info from the latest snapshot
			LiteBaseCollector liteBase = new LiteBaseCollector();
			liteBase.setIncludeBaseline(false);
			// The chain is built without the baseline, matching setIncludeBaseline(false) above.
			c.addChild(liteBase.buildChain(liteBase, 0, false, false));

		} else if (pageName.startsWith("repository")) {

			DepotCollector c = (DepotCollector) addChild(new DepotCollector());

			SnapshotCollector s = (SnapshotCollector) c
					.addChild(new SnapshotCollector(false, true), true, 1); // only the first one

			// collect some info from the latest snapshot
			LiteBaseCollector liteBase = new LiteBaseCollector();
			liteBase.setIncludeBaseline(false);
			s.addChild(liteBase.buildChain(liteBase, 0, false, false));

		} else {
			// The "home" page limits each depot to one snapshot child; every other page passes -1.
			int maxChildren = "home".equals(pageName) ? 1 : -1;

			DepotCollector c = (DepotCollector) addChild(new DepotCollector());

			SnapshotCollector s = (SnapshotCollector) c
					.addChild(new SnapshotCollector(false, true), true,
							maxChildren);

			LiteBaseCollector liteBase = new LiteBaseCollector();
			liteBase.setIncludeBaseline(false);
			s.addChild(liteBase.buildChain(liteBase, 0, false, false));
		}
	}

	/**
	 * Chooses collectors for a project request without a snapshot label. "archt" pages get a
	 * snapshot list with a lite-base chain under each snapshot, and other pages get a plain
	 * snapshot list with summaries.
	 */
	protected void collectArchitecture(ProjectContext context, String pageName) {
		if (pageName.startsWith("feed")) {
			addChild(new ActivityCollector());

		} else if (pageName.startsWith("archt")) {
			SnapshotCollector snapshots = (SnapshotCollector) addChild(
					new SnapshotCollector(false, false), true);
			LiteBaseCollector liteBase = new LiteBaseCollector();
			liteBase.setIncludeBaseline(false);
			snapshots.addChild(liteBase.buildChain(liteBase, 0, false, false));

		} else {
			addChild(new SnapshotCollector(false, true), true);
		}
	}

	/**
	 * Adds the collectors for a snapshot page in two independent passes over the page name. The
	 * first if-chain handles summary, kaloi, complexity and build pages, and the second handles
	 * architecture, matrix, action and diff pages, so one name could draw collectors from both.
	 */
	protected void collectViews(ProjectContext context, String pageName) {
		DepotEntry baseline = context.getBaseline(false);

		int mode;
		if (pageName.startsWith("summary")) {
			addChild(new ModelProviderCollector());
			LiteBaseCollector liteBase = (LiteBaseCollector) addChild(new LiteBaseCollector());
			liteBase.setIncludeBaseline(true);

			liteBase.addChild(liteBase.buildChain(null, 0, false, true));
			liteBase.addChild(new LiteViewCollector()).addChild(new DesignChangesCollector());
			liteBase.addChild(new FlatDiffsCollector());

			addChild(new SnapshotCollector(false, true, context.getSnapshot(true)));
			
			addChild(new CodemapStatsCollector());
			

			// A second snapshot section for the baseline is added only when collect resolved one.
			if (baseline != null)
				this.addChild(new SnapshotCollector(false, true, context.getBaseline(true)));

			this.addChild(new RestructuringCollector());
		} else if (pageName.startsWith("kaloi")) {
			this.addChild(new KaloiCollector());
		} else if (pageName.startsWith("complexity")) {
            addChild(new SnapshotCollector(false, true,context.getSnapshot(true)));
			if (baseline != null)
				this.addChild(new SnapshotCollector(false, true, baseline));
        } else if (pageName.startsWith("build")) {
            addChild(new SnapshotCollector(true, true, context.getSnapshot(true)));

            LiteBaseCollector liteBase = new LiteBaseCollector();
            // Arcs are preserved only for the exact extension "html", not for "htm" or other
            // outputs.
            boolean preserveArcs = "html".equals(context.getRequest(true).getExtension());

            this.addChild(liteBase);
            liteBase.addChild(liteBase.buildChain(null, 0, preserveArcs, true));
        }

		// The "archt" test must come before "arch", since every "archt" name also starts with
		// "arch".
		if (pageName.startsWith("archt")) {
			this.addChild(new LayeringViolationsCollector2(), true);
			this.addChild(new SnapshotCollector(false, false), true);
		} else if (pageName.startsWith("arch")) {
			LiteBaseCollector liteBase = new LiteBaseCollector();

			// The prefix picks the chain mode: "archb" gives 2 and "archw" gives 1, both with the
			// baseline, while any other "arch" page gives 0 without it.
			if (pageName.startsWith("archb")) {
				liteBase.setIncludeBaseline(true);
				mode = 2;
			} else if (pageName.startsWith("archw")) {
				liteBase.setIncludeBaseline(true);
				mode = 1;
			} else {
				liteBase.setIncludeBaseline(false);
				mode = 0;
			}

			boolean preserveArcs = "html".equals(context.getRequest(true)
					.getExtension());

			addChild(liteBase);
			liteBase.addChild(liteBase.buildChain(null, mode, preserveArcs, true));

		} else if (pageName.startsWith("matrix")) {
			LiteBaseCollector liteBase = (LiteBaseCollector) addChild(new LiteBaseCollector());
			LiteViewCollector liteView = (LiteViewCollector) liteBase.addChild(new LiteViewCollector());
			LiteGraphCollector liteGraph = (LiteGraphCollector) liteView.addChild(new LiteGraphCollector());
			liteGraph.addChild(new MatrixCollector());

		} else if (pageName.startsWith("actions")) {
			this.addChild(new RestructuringCollector());

		} else if (pageName.startsWith("sdiffs")) {
			LiteBaseCollector liteBase = (LiteBaseCollector) addChild(new LiteBaseCollector());
			LiteViewCollector liteView = (LiteViewCollector) liteBase.addChild(new LiteViewCollector());

			DesignChangesCollector dcc = (DesignChangesCollector) liteView.addChild(new DesignChangesCollector());
			dcc.setVerbose(true);

			liteBase.setIncludeBaseline(true);
		} else if (pageName.startsWith("reloadedsdiffs")) {
			LiteBaseCollector liteBase = (LiteBaseCollector) addChild(new LiteBaseCollector());
			LiteViewCollector liteView = (LiteViewCollector) liteBase.addChild(new LiteViewCollector());

			DesignChangesCollector2 dcc = (DesignChangesCollector2) liteView.addChild(new DesignChangesCollector2());
			dcc.setVerbose(true);

			liteBase.setIncludeBaseline(true);
		} else if (pageName.startsWith("fdiffs")) {
			LiteBaseCollector liteBase = (LiteBaseCollector) addChild(new LiteBaseCollector());
			liteBase.addChild(new FlatDiffsCollector());
			liteBase.setIncludeBaseline(true);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Casting to the inferred type parameter lets a checked Throwable leave a method that
		// declares none; the return type only lets callers write throw sneakyThrow(t).
		throw (T) thrown;
	}
}
