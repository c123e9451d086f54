/*
 * Renders a project overview report as HTML in a read-only editor pane inside a busy panel.
 * Collation runs when the model changes or when certain jobs finish. CollateReportTask fills a
 * settings context from the depot, project, tree, layering runtime and metrics config, has the
 * PageFactory populate it, and then runs RenderReportTask, which stores the document and
 * transforms it with the XSL stylesheet. reportDocument is the shared state read by re-rendering,
 * the save actions and the open-in-browser action. onModelLoaded clears it and disables those
 * actions until the next successful render, and the two toggles persist through save and restore
 * under an "overview" section.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.layering.runtime.RuntimeModel;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.Project;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectListener;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.WindowletFrame;
import com.miretra.seaview.pages.PageFactory;
import com.miretra.seaview.pages.SeaviewSettings;
import com.miretra.util.DesktopUtil;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobListener;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.options.OptionsStore;
import com.miretra.util.threads.CancellableThread;
import com.miretra.util.xml.Context;
import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.HandlerAction;
import com.miretra.widgets.actions.ToggleActionGroup;
import com.miretra.widgets.busy.BusyPanel;
import com.miretra.widgets.chooser.ChooserFactory;
import com.miretra.widgets.chooser.FileChooser;
import com.miretra.widgets.frame.PerspectiveFrame;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.transform.JDOMSource;

public class SummaryWindowlet extends WindowletFrame implements JobListener, ProjectListener, OptionsStore, HyperlinkListener {

	//state keys

	public static final String KEY_METRICS_CONFIG = "metrics config";

	private final JEditorPane htmlPane;
	private final BusyPanel busyPanel;

	/**
	 * Built from conf/report.xml and conf/report.xsl; it stays null if either fails to load, and
	 * then no options menu is built and collation is skipped.
	 */
	private PageFactory reportGenerator;

	private final FileChooser fileChooser;
	private final HandlerAction tipsToggle;
	private final HandlerAction xsToggle;

	private final SaveHtmlAction htmlSaveAction;
	private final SaveXmlAction xmlSaveAction;
	private final OpenInBrowserAction openBrowserAction;

	/**
	 * Last collated report, set by the RenderReportTask context constructor and cleared on model
	 * load; saving, opening and tips re-rendering do nothing while it is null.
	 */
	private Document reportDocument = null;
	/**
	 * Image base URL, computed once by getImagesUrl and then reused.
	 */
	private String imagesUrl = null;

	public SummaryWindowlet(RegionalController browser, Element state) throws Exception {

		super(browser, state);

		//html viewer
		htmlPane = new JEditorPane();
		htmlPane.setEditable(false);
		htmlPane.setContentType("text/html");
		// initStyles adds its rules to this kit's style sheet, so the kit must be set before that
		// call.
		htmlPane.setEditorKit(new HTMLEditorKit());

		initStyles();

		htmlPane.addHyperlinkListener(this);

		//busy panel
		busyPanel = new BusyPanel();
		busyPanel.add(new JScrollPane(htmlPane));

		//report generator
		InputStream schema;

		// Any failure loading the schema or stylesheet leaves reportGenerator null instead of
		// failing construction.
		try {
			//load report generator
			schema = this.browser.getApp().openResource("conf/report.xml");
			URL xslUrl = this.browser.getApp().getResourceUrl("conf/report.xsl");
			reportGenerator = new PageFactory(schema, xslUrl);

		} catch (Exception e) {
			reportGenerator = null;
		}

		//actions/state
		tipsToggle = new HandlerAction("Show notes and tips");
		// Toggling tips re-renders the stored document directly through execute on the calling
		// thread; with no document stored, nothing happens.
		tipsToggle.setHandler(new ToggleActionGroup() {

			@Override
			public void onToggle(Action source, boolean isSelected) {
				//render immediately
				new RenderReportTask().execute();
			}
		});

		xsToggle = new HandlerAction("Exclude XS metrics");
		// CollateReportTask also reads this toggle to decide whether the xs-threshold-metric user
		// object goes into the report context.
		xsToggle.setHandler(new ToggleActionGroup() {

			@Override
			public void onToggle(Action source, boolean isSelected) {
				//the toggle excludes metrics, so it is inverted here
				browser.setMetricsEnabled(!isSelected);
			}
		});

		//save file chooser
		fileChooser = ChooserFactory.getInstance().createFileChooser();
		fileChooser.setConfirmOverwrite(true);
		fileChooser.setMultiSelectionEnabled(false);

		//actions
		this.htmlSaveAction = new SaveHtmlAction();
		this.xmlSaveAction = new SaveXmlAction();
		this.openBrowserAction = new OpenInBrowserAction();

		//ui setup - options menu
		if (reportGenerator != null) {

			JMenu optionsMenu = this.createMenu("Options");

			//tips toggle
			this.browser.getApp().getMenuHelper().addToggle(optionsMenu, tipsToggle);

			//save as actions
			optionsMenu.add(this.htmlSaveAction.getAction());
			optionsMenu.add(this.xmlSaveAction.getAction());
			optionsMenu.add(this.openBrowserAction.getAction());

			optionsMenu.addSeparator();

			//curate options
			this.browser.getApp().getMenuHelper().addToggle(optionsMenu, xsToggle);
		}

		this.setModel(null);

		//jobs

		this.browser.getCurrentView().getJobManager().addJobListener(this);

		//projectChanges
		this.browser.addProjectListener(this);

		// The welcome page stays until a report is rendered; if it cannot be loaded, the error
		// text is shown in its place.
		try {
			htmlPane.setPage(this.browser.getApp().getResourceUrl("conf/welcome.html"));
			busyPanel.showContent();
		} catch (Exception e) {
			htmlPane.setText("<html>Error showing welcome page: " + e);
			HeadwayLogger.logStackTrace(e);
		}
	}

	//impl

	public Component getContent() {
		return busyPanel;
	}

	public String getDefaultTitle() {
		return "Overview";
	}

	@Override
	public HighlightSelection getHiSelection() {
		return null;
	}

	//windowlet notifications

	@Override
	protected void onModelChanged(ItemTree tree) {

		// Without a host model or a report generator nothing is collated; otherwise a fresh
		// CollateReportTask thread is started for the changed tree.
		if (this.host.getModel() == null || reportGenerator == null)
			return;

		//must collate afresh
		new CollateReportTask(tree).start();
	}

	@Override
	protected void onModelLoaded(ItemTree tree) {

		//dump doc and disable actions
		reportDocument = null;
		// Tips, save and open stay disabled until RenderReportTask succeeds again.
		setActionsEnabled(false);

		busyPanel.setMessage(null);
	}

	//jobs

	public void jobStarting(Job job) {

		if (this.host.getModel() == null)
			return;

		if (job instanceof Project.ModelLoadTask)
			busyPanel.setMessage("Creating model...");

	}

	public void jobFinished(Job job, boolean complete) {

		if (this.host.getModel() == null || reportGenerator == null)
			return;

		// After an XS configuration or layering job, the report is collated again from the
		// project's default view and the panel is marked busy. Model load jobs only change the
		// message: complete ones announce collection, and cancelled ones show "Job cancelled".
		if (job instanceof XsConfigurationJob || job instanceof LayeringManager.OperationJob) {
			busyPanel.setMessage("Refreshing...");
			new CollateReportTask(browser.getProject().getDefaultView()).start();
			busyPanel.setBusy(true);
			busyPanel.setMessage("Collecting summary info...");

		} else if (job instanceof Project.ModelLoadTask && complete) {
			busyPanel.setMessage("Collecting summary info...");

		} else if (job instanceof Project.ModelLoadTask && !complete) {
			busyPanel.setMessage("Job cancelled");
		}

	}

	public void navigated(NavigationEvent event) {
	}

	//project notifications

	public void projectClosed(Project project) {
		busyPanel.setMessage(null);
	}

	public void projectCompared(Project project, Snapshot ss_new) {
	}

	public void projectDecorated(Project project) {
	}

	public void projectLoaded(Project project) {
	}

	public void projectOpened(Project project) {
	}

	public void projectUnloaded(Project project) {
	}

	public void projectUpdated(Project project) {
	}

	public void projectPerspectiveChanged(PerspectiveFrame perspectiveFrame) {
	}

	/**
	 * Returns the base URL for report images, or an empty string if it cannot be
	 * resolved.
	 */
	private String getImagesUrl() {
		// If the resource URL ends in /images/missing.gif, its last 11 characters are cut to leave
		// the images folder, and the depot's image base is appended. Any exception, such as a
		// missing resource, caches an empty string, which RenderReportTask treats as no IMAGES
		// parameter.
		if (imagesUrl == null)
			try {
				String imageName = "missing.gif";
				//locate the images folder through a known resource
				imagesUrl = this.getClass().getResource("/images/" + imageName).toString();
				//...then strip the file name and append the depot's image path
				imagesUrl = imagesUrl.substring(0, imagesUrl.length() - imageName.length())
						+ browser.getCurrentView().getDepot().getImageBase();
			} catch (Exception e) {
				imagesUrl = ""; //use application default
			}

		return imagesUrl;
	}

	private void initStyles() {
		applyHelpStyles();
	}

	private void applyHelpStyles() {

		// Heading and link colours come from the brand's primary colour; each rule is added on its
		// own, so a rejected rule is logged and the rest still apply.
		String primaryColor = Branding.getBrand().getPrimaryColorAsHexString();

		String[] styles = new String[] {
				"body { color: #000066 }",
				"body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
				"body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
				"p { font-size:\t10 px; margin-bottom: 0; margin-top: 5}",
				"h1 { color: " + primaryColor + "; font-size: 18 px; FONT-WEIGHT: bold}",
				"h2 { color: "
						+ primaryColor
						+ "; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
				"h3 { font-size: 12 px; FONT-WEIGHT: bold; margin-bottom: 0 }",
				"a { text-decoration:underline; color: " + primaryColor + "; }" };

		HTMLEditorKit kit = (HTMLEditorKit) htmlPane.getEditorKit();
		for (int i = 0; i < styles.length; i++)
			try {
				kit.getStyleSheet().addRule(styles[i]);
			} catch (Exception e) {
				HeadwayLogger.info("Illegal help style: " + styles[i]);
			}
	}

	private void loadUserStyles() {

		// Reads conf/styles.txt under the install directory line by line, skipping lines that
		// start with #, and adds each trimmed line as a rule; a bad rule is logged without
		// stopping the rest, and any other failure is logged with its stack trace.
		HTMLEditorKit kit = (HTMLEditorKit) htmlPane.getEditorKit();

		try {
			File file = new File(browser.getApp().getInstallDir(), "conf/styles.txt");

			if (file.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String style;
				while ((style = reader.readLine()) != null)
					if (!style.startsWith("#"))
						try {
							kit.getStyleSheet().addRule(style.trim());
						} catch (Exception e) {
							HeadwayLogger.info("Illegal help style: " + style);
						}
				reader.close();
			}

		} catch (Exception e) {
			HeadwayLogger.info("Non-critical error reading help styles. Stack trace follows:");
			HeadwayLogger.logStackTrace(e);
		}

	}

	private void setActionsEnabled(boolean enabled) {

		// xsToggle is not touched here, so it stays usable while the report-dependent actions are
		// disabled.
		tipsToggle.setEnabled(enabled);

		this.htmlSaveAction.setActionEnabled(enabled);
		this.xmlSaveAction.setActionEnabled(enabled);
		this.openBrowserAction.setActionEnabled(enabled);
	}

	/**
	 * Link handler for report.xsl links.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {

		// Only activated links act: a URL whose host is "help" runs the view's help action, and
		// any other URL opens through the desktop.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			if (e.getURL().getHost().equalsIgnoreCase("help"))
				//...trigger the help action
				browser.getCurrentView().getActions().getAction("help").invoke();
			else
				DesktopUtil.openUrl(browser.getApp().getMainFrame(), e.getURL().toString());
	}

	/**
	 * Saves variables.
	 */
	public void save(NestedOptions options) {
		// Stores the selected state of both toggles, read from their handlers.
		NestedOptions child = options.getOrCreateSection("overview");
		child.setBoolean("show-tips", tipsToggle.getTypedHandler().isSelected());
		child.setBoolean("disable-metrics", xsToggle.getTypedHandler().isSelected());
	}

	/**
	 * Restores the toggles from the saved options.
	 */
	public void restore(NestedOptions options) {
		NestedOptions child = options.getOrCreateSection("overview");
		// Missing keys default to showing tips and to not disabling metrics.
		tipsToggle.getTypedHandler().setSelected(child.getBoolean("show-tips", true));
		xsToggle.getTypedHandler().setSelected(child.getBoolean("disable-metrics", false));
	}

	/*
	 * Private handlers/actions.
	 */

	private class RenderReportTask extends CancellableThread {

		/**
		 * Document to render. The context constructor also publishes it as reportDocument, while
		 * the no-argument constructor re-renders the stored one.
		 */
		final Document document;

		RenderReportTask(Context context) {
			this.document = context.getDocument();
			reportDocument = this.document;
		}

		RenderReportTask() {
			this.document = reportDocument;
		}

		@Override
		public void execute() {

			if (document == null)
				return;

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				// The transformer is shared with SaveHtmlAction, so branding values, INLINE and
				// TIPS are set again on every render.
				reportGenerator.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());

				reportGenerator.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());

				reportGenerator.getTransformer().setParameter("PRIMARY_COLOR",
						Branding.getBrand().getPrimaryColorAsHexString());

				reportGenerator.getTransformer().setParameter("INLINE", "true");

				reportGenerator
						.getTransformer()
						.setParameter("TIPS",
								String.valueOf(tipsToggle.getTypedHandler().isSelected()));

				//set optional image location
				getImagesUrl();

				// IMAGES is passed only when getImagesUrl resolved a non-empty base.
				if (imagesUrl != null && imagesUrl.length() > 0)
					reportGenerator.getTransformer().setParameter("IMAGES", imagesUrl);

				//render to output stream

				reportGenerator.getTransformer().transform(
						new org.jdom.transform.JDOMSource(document), new StreamResult(baos));

				// Output is trimmed before display, and the caret and selection move to the start
				// so the pane opens at the top.
				htmlPane.setText(baos.toString().trim());
				htmlPane.moveCaretPosition(0);
				htmlPane.select(0, 0);

				// The actions become usable only after a successful render, and the finally block
				// clears the busy state in both outcomes.
				setActionsEnabled(true);

			} catch (Exception e) {
				htmlPane.setText("<html>Error generating report content " + e);
				HeadwayLogger.logStackTrace(e);
			} finally {
				busyPanel.showContent();
				busyPanel.setBusy(false);
			}

		}
	}

	/**
	 * Create report context and populate with various bits of project, then
	 * queue transformation.
	 */
	private class CollateReportTask extends CancellableThread {

		final ItemTree tree;

		CollateReportTask(ItemTree tree) {
			this.tree = tree;
		}

		@Override
		public void execute() {

			try {

				// All settings are placed on the context before populate runs over it.
				SeaviewSettings context = reportGenerator.createContext(browser.getApp(), System.out, true);

				//depot
				context.setDepot(browser.getCurrentView().getDepot());

				//project
				context.setProject((Project) browser.getProject());

				//hierarchy view
				context.setHv(tree);

				//objects

				if (!xsToggle.getTypedHandler().isSelected()) {
					addUserObject(context, "xs-threshold-metric");
				}

				RuntimeModel rm = browser.getLayering().getRuntime();
				// Without a loaded layering runtime, a default RuntimeModel is built so the
				// context always receives one.
				if (rm == null) {
					//use a "default" layers context if none has been loaded
					rm = new RuntimeModel(new com.miretra.foundation.layering.Context('!'), false);
				}
				context.setLayeringRuntime(rm);

				//metrics config
				context.setMetricsConfig(browser.getMetrics().getMetricsConfig());

				reportGenerator.populate(context);

				//render on this thread
				new RenderReportTask(context).run();

			} catch (Exception e) {
				// On a collation failure RenderReportTask never runs, so the busy state is cleared
				// here instead.
				htmlPane.setText("<html>Error collating report content " + e);
				HeadwayLogger.logStackTrace(e);

				busyPanel.showContent();
				busyPanel.setBusy(false);
			}
		}

		private void addUserObject(Context context, String userObjectKey) {
			// A missing user object is only logged; the null value is still put into the context.
			Object userObject = browser.getApp().getUserObject(userObjectKey);
			if (userObject == null)
				HeadwayLogger.info("Unexpected state: " + userObjectKey
						+ " is not set as a user object");

			context.putParam(userObjectKey, browser.getApp().getUserObject(userObjectKey));
		}
	}

	private class SaveXmlAction extends SaveAction {

		SaveXmlAction() {
			super("xml");
		}

		@Override
		void writeTo(Document document, File file) throws Exception {

			FileOutputStream fostream = null;

			try {
				fostream = new FileOutputStream(file);
				// Writes the collated XML document itself, not the transformed HTML.
				XmlUtils.xmlOutputter.output(document, fostream);
			} finally {
				try {
					fostream.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	private class SaveHtmlAction extends SaveAction {

		SaveHtmlAction() {
			super("html");
		}

		@Override
		void writeTo(Document document, File file) throws Exception {

			// Sets INLINE to false and IMAGES to none on the shared transformer, then transforms
			// reportDocument, which is the document both callers pass.
			reportGenerator.getTransformer().setParameter("INLINE", "false");
			reportGenerator.getTransformer().setParameter("IMAGES", "none");

			FileOutputStream fostream = null;

			try {
				fostream = new FileOutputStream(file);

				reportGenerator.getTransformer().transform(new JDOMSource(reportDocument),
						new StreamResult(fostream));

			} finally {
				try {
					fostream.close();
				} catch (Exception ignored) {
				}

			}
		}
	}

	private abstract class SaveAction extends BoundActionHandler {

		private final String format;

		SaveAction(String format) {
			// The label comes from the upper-cased format, giving "Save as HTML..." or "Save as
			// XML...".
			super(browser.getApp().getActionFactory().createAction("Save as " + format.toUpperCase() + "..."));
			this.format = format;
		}

		abstract void writeTo(Document document, File file) throws Exception;

		@Override
		public final void perform(Action source) {

			// Nothing happens without a report or when the dialog returns no file, and write
			// errors go to the application error handler with the format in the title.
			if (reportDocument == null)
				return;

			File file = chooseFile();

			if (file == null)
				return;

			try {
				writeTo(reportDocument, file);

			} catch (Exception e) {
				browser.getApp().getErrorHandler().showError("Error writing " + format.toUpperCase(), e);
			}
		}

		/**
		 * Prompts for the file to save to.
		 */
		File chooseFile() {

			try {
				// Proposes <project short name>-summary.<format> in the chooser's current folder;
				// for example, a project named P saving html gets P-summary.html.
				File chooserFolder = new File(fileChooser.getCurrentDirectory(), browser.getProject()
						.getShortName()
						+ "-summary." + format);
				fileChooser.setSelectedFile(chooserFolder);
				fileChooser.clearFilters();
				fileChooser.addFilter(format, format.toUpperCase() + " files (*." + format + ")");

			} catch (Exception e) {
				//ignore failures configuring the chooser
			}

			// Configuration errors above are ignored, so the dialog is still shown.
			return fileChooser.showSaveDialog(browser.getApp().getMainFrame(), "Save as "
					+ format.toUpperCase());
		}
	}

	private class OpenInBrowserAction extends BoundActionHandler {

		OpenInBrowserAction() {
			super(new HandlerAction("Open in browser"));
		}

		@Override
		public void perform(Action source) {

			if (reportDocument != null) {

				try {
					File tmpFile = File
							.createTempFile(Branding.getBrand().getAbbrevName(), ".html");
					htmlSaveAction.writeTo(reportDocument, tmpFile);
					DesktopUtil.openUrl(browser.getApp().getMainFrame(), "file://"
							+ tmpFile.getAbsolutePath());

				} catch (Exception e) {
					browser.getApp().getErrorHandler().showError("Error writing temporary HTML file", e);
				}
			}
		}
	}

	private class DisableJobHandler extends ToggleActionGroup {

		@Override
		public void onToggle(Action source, boolean isSelected) {
			// Toggling only writes an info log entry.
			HeadwayLogger.info("Disable jobbie");
		}
	}
}
