/*
 * Shows an HTML summary report for the open project in a read-only editor pane, and lets the user
 * save it as HTML or XML or open it in an external browser. ReportCollector gathers inputs
 * (settings, project model, graph scope, an optional XS threshold object, the layering runtime,
 * view context data) into a registry created by ReportBuilder, then runs ReportGenerator.
 * ReportGenerator transforms the resulting JDOM document through the builder's XSLT transformer
 * into HTML. The last collected document is kept in a field shared by the tips toggle, the save
 * actions and the browser action; prepareView clears it and disables those actions until a new
 * render succeeds. Job events for config or layering-runtime updates trigger a fresh collection
 * over the project's root graph.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.util.jobs.Job;
import com.miretra.util.jobs.JobListener;
import com.miretra.util.options.Options;
import com.miretra.util.options.Persistable;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.util.xml.ReportContext;
import com.miretra.io.codec.XmlUtil;
import com.miretra.brands.Branding;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectListener2;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SourceSelection;
import com.miretra.seaview.browser.windowlets.AbstractWindowlet;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.ReportBuilder;
import com.miretra.util.BrowserLauncher;
import com.miretra.widgets.actions.BoundAction;
import com.miretra.widgets.actions.BoundActionHandler;
import com.miretra.widgets.actions.ToggleActionHandler;
import com.miretra.widgets.blocking.BusyPanel;
import com.miretra.widgets.ui.FilePicker;
import com.miretra.widgets.ui.FilePickerFactory;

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

public class SummaryWindowlet extends AbstractWindowlet implements JobListener, ProjectListener2, Persistable, HyperlinkListener {

    public static final String KEY_METRICS_CONFIG = "metrics config";

    private final JEditorPane editorPane;

    private final BusyPanel container;

    private final ReportBuilder reportTemplate;

    private final FilePicker fileChooser;

    private final BoundAction showTipsAction;

    private final BoundAction excludeXsAction;

    private final HtmlSaveAction htmlSaveAction;

    private final XmlSaveAction xmlSaveAction;

    private final OpenInBrowserAction openInBrowserAction;

    /**
     * The last collected report document. It is null before the first collection and after
     * prepareView; the save, open and tips re-render paths do nothing while it is null.
     */
    private Document document = null;

    /**
     * Cache filled by getImagesUrl. Null means not yet resolved, and an empty string means
     * resolution failed.
     */
    private String imagesUrl = null;

    public SummaryWindowlet(RegionalController controller, Element conf) throws Exception {
        super(controller, conf);

        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        editorPane.setEditorKit(new HTMLEditorKit());

        // Must follow setEditorKit, because the style rules are added to the stylesheet of the kit
        // cast back to HTMLEditorKit.
        applyStyles();

        editorPane.addHyperlinkListener(this);

        container = new BusyPanel();
        container.add(new JScrollPane(editorPane));

        InputStream in = browserContext.getSession().getResourceAsStream("conf/report.xml");
        URL stylesheetUrl = browserContext.getSession().getResource("conf/report.xsl");

        // One transformer serves both on-screen rendering and HTML export, so parameters set by
        // either one stay on it until overwritten.
        this.reportTemplate = new ReportBuilder(in, stylesheetUrl);

        this.showTipsAction = new BoundAction("Show notes and tips");
        this.showTipsAction.setHandler(new ToggleActionHandler() {
            @Override
            public void onToggled(Action a, boolean isSelected) {
                // Re-renders the stored document with the new TIPS value without collecting data
                // again; the no-argument generator reuses the document field.
                new ReportGenerator().execute();
            }
        });

        this.excludeXsAction = new BoundAction("Exclude XS metrics");
        this.excludeXsAction.setHandler(new ToggleActionHandler() {
            @Override
            public void onToggled(Action a, boolean isSelected) {
                // Inverted: selecting "Exclude XS metrics" tells the controller that metrics are
                // not required.
                controller.setMetricsRequired(!isSelected);
            }
        });

        // set up the file chooser
        this.fileChooser = FilePickerFactory.getInstance().createPicker();
        this.fileChooser.setSaveMode(true);
        this.fileChooser.setAcceptAllFilters(false);

        this.htmlSaveAction = new HtmlSaveAction();
        this.xmlSaveAction = new XmlSaveAction();
        this.openInBrowserAction =  new OpenInBrowserAction();

        JMenu menu = addMenu("Options");
        browserContext.getSession().getUIFactory().addToggleItem(menu, this.showTipsAction);
        menu.add(this.htmlSaveAction.getAction());
        menu.add(this.xmlSaveAction.getAction());
        menu.add(this.openInBrowserAction.getAction());
        menu.addSeparator();
        browserContext.getSession().getUIFactory().addToggleItem(menu, this.excludeXsAction);

        updateView(null);

        // be a job listener
        browserContext.getApplication().getJobManager().addListener(this);

        // be a project listener
        browserContext.addProjectListener(this);

        // show the welcome page
        try {
            this.editorPane.setPage(browserContext.getSession().getResource("conf/welcome.html"));
            this.container.hide();
        } catch (Exception e) {
            this.editorPane.setText("<html>Error showing welcome page: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void updateView2(Graph scope) {
        // Collection runs as a background task for the given scope.
        new ReportCollector(scope).start();
    }

    public Component getContent() {
        return this.container;
    }

    public String getDefaultTitle() {
        return "Overview";
    }

    @Override
    public SourceSelection getHiSelection() {
        return null;
    }

    @Override
    protected void prepareView(Graph scope) {

        // Dropping the document and disabling actions keeps the save and open actions from
        // exporting a stale report while a new one is collected.
        this.document = null;

        setActionsEnabled(false);

        this.container.setMessage(null);
    }

    public void jobStarting(Job job) {

        // Job events are ignored when no project is open.
        if (host.getCurrentProject() == null)
            return;

        if (job instanceof ProjectModel.LoadModelTask)
            this.container.setMessage("Creating model...");
    }

    public void jobFinished(Job job, boolean succeeded) {

        if (host.getCurrentProject() == null)
            return;

        // A config or layering runtime change invalidates the report, so it is collected again for
        // the whole root graph and the container is blocked until ReportGenerator's finally clears
        // it.
        if (job instanceof ApplyConfigJob || job instanceof LayeringManager.RuntimeUpdateJob) {
            this.container.setMessage("Refreshing...");

            new ReportCollector(browserContext.getProject().getRootGraph()).start();
            this.container.setBlocked(true);
            this.container.setMessage("Collecting summary info...");

        } else if (job instanceof ProjectModel.LoadModelTask && succeeded)
            this.container.setMessage("Collecting summary info...");
        else if (job instanceof ProjectModel.LoadModelTask && !succeeded)
            this.container.setMessage("Job cancelled");
    }

    public void navigated(NavigationEvent ev) {
    }

    public void projectClosed(ProjectModel host) {
        this.container.setMessage(null);
    }

    public void projectCompared(ProjectModel host, Snapshot historicalVersion) {
    }

    public void projectDecorated(ProjectModel host) {
    }

    public void projectLoaded(ProjectModel host) {
    }

    public void projectOpened(ProjectModel host) {
    }

    public void projectUnloaded(ProjectModel host) {
    }

    public void projectUpdated(ProjectModel host) {
    }

    /**
     * Gathers report inputs for one scope, then renders them by calling ReportGenerator.run inside
     * the same task rather than starting a second task.
     */
    private class ReportCollector extends BackgroundTask {

        final Graph scope;

        ReportCollector(Graph scope) {
            this.scope = scope;
        }

        @Override
        public void execute() {

            try {
                PageRegistry context = reportTemplate.createReport(browserContext.getSession(), System.out, true);

                context.add(browserContext.getApplication().getSettings());

                // add the model
                context.add((ProjectModel) browserContext.getProject());

                // add the current graph scope
                context.add(this.scope);

                // add XS threshold override metric (if any)
                if (!excludeXsAction.getToggleHandler().isSelected2())
                    addUserObject(context, "xs-threshold-metric");

                // find any computed layering
                LSRuntime lsr = browserContext.getLayeringManager().getRuntime();
                // When no layering has been computed, an empty runtime built on a fresh
                // LayeringModel is added instead, so the report always receives a runtime object.
                if (lsr == null)
                    lsr = new LSRuntime(new LayeringModel('!'), false);

                context.add(lsr);

                context.add(browserContext.getViewContext().getContextData());

                reportTemplate.populate(context);

                new ReportGenerator(context).run();

            } catch (Exception ex) {
                // ReportGenerator never ran here, so this block must clear the busy state itself.
                editorPane.setText("<html>Error collating report content " + ex);
                ex.printStackTrace();

                container.hide();
                container.setBlocked(false);
            }

        }

        /**
         * Warns on standard error when the key is missing, but still puts the looked-up value
         * (possibly null) into the context.
         */
        private void addUserObject(ReportContext reportContext, String key) {

            Object obj = browserContext.getSession().getUserObject((Object) key);
            if (obj == null)
                System.err.println("Unexpected state: " + key + " is not set as a user object");

            reportContext.put(key, browserContext.getSession().getUserObject((Object) key));
        }
    }

    /**
     * The context constructor takes the document from a freshly populated context and also stores
     * it in the outer field. The no-argument constructor re-renders whatever document was stored
     * last.
     */
    private class ReportGenerator extends BackgroundTask {

        final Document document;

        ReportGenerator(ReportContext context) {
            this.document = context.getDocument();

            // remember the document
            SummaryWindowlet.this.document = this.document;
        }

        ReportGenerator() {
            this.document = SummaryWindowlet.this.document;
        }

        @Override
        public void execute() {

            // The return comes before the try, so with no document the container's busy state is
            // left unchanged.
            if (this.document == null)
                return;

            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Parameters are set again on every render because the HTML export sets INLINE to
                // false and IMAGES to "none" on the same shared transformer.
                reportTemplate.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
                reportTemplate.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
                reportTemplate.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
                reportTemplate.getTransformer().setParameter("INLINE", "true");
                reportTemplate.getTransformer().setParameter("TIPS", String.valueOf(showTipsAction.getToggleHandler().isSelected2()));

                // Called to fill the imagesUrl cache; the field is read on the next line.
                getImagesUrl();

                // IMAGES is passed only when a non-empty base URL was resolved.
                if (imagesUrl != null && imagesUrl.length() > 0)
                    reportTemplate.getTransformer().setParameter("IMAGES", imagesUrl);

                reportTemplate.getTransformer().transform(new JDOMSource(this.document), new StreamResult(out));

                // set the text
                editorPane.setText(out.toString().trim());
                // Moving the caret and clearing the selection to offset 0 scrolls the new report
                // back to its top.
                editorPane.moveCaretPosition(0);
                editorPane.select(0, 0);

                // enable actions
                setActionsEnabled(true);

            } catch (Exception ex) {

                editorPane.setText("<html>Error generating report content " + ex);
                ex.printStackTrace();

            } finally {

                // Runs after success or failure, so the pane is always left unblocked after a
                // render attempt.
                container.hide();
                container.setBlocked(false);
            }
        }
    }

    /**
     * Shared save flow: handle checks for a document, asks for a target file, then delegates to
     * writeReport and shows any failure through the session's error reporter under a title such as
     * "Error writing HTML".
     */
    private abstract class SaveAction extends BoundActionHandler {

        private final String extension;

        SaveAction(String extension) {

            super(browserContext.getSession().getActionFactory().createAction("Save as " + extension.toUpperCase() + "..."));

            this.extension = extension;
        }

        /**
         * Implemented by subclasses for their specific report format.
         */
        abstract void writeReport(Document document, File fileOut) throws Exception;

        @Override
        public final void handle(Action action) {

            if (document == null)
                return;

            File f = chooseFile();
            if (f == null)
                return;

            try {
                writeReport(document, f);

            } catch (Exception ex) {
                browserContext.getSession().getErrorReporter().showError("Error writing " + extension.toUpperCase(), ex);
            }
        }

        File chooseFile() {

            try {
                // Pre-fills the dialog. A project with short name "core" saving as html gets
                // "core-summary.html" in the chooser's current directory, with an HTML-only
                // filter. Any failure while pre-filling is ignored, so the dialog still opens.
                File current = new File(fileChooser.getCurrentDirectory(), browserContext.getProject().getShortName() + "-summary." + this.extension);
                fileChooser.setSelectedFile(current);
                fileChooser.clearFilters();
                fileChooser.addExtensionFilter(this.extension, this.extension.toUpperCase() + " files (*." + this.extension + ")");

            } catch (Exception e) {
            }

            // A null result means the user cancelled, and handle then returns without writing.
            return fileChooser.chooseFile(browserContext.getSession().getMainFrame(), "Save as " + extension.toUpperCase());
        }
    }

    private class HtmlSaveAction extends SaveAction {

        HtmlSaveAction() {
            super("html");
        }

        @Override
        void writeReport(Document document, File fileOut) throws Exception {

            // A standalone file uses non-inline output and no image base. These values remain on
            // the shared transformer until the next on-screen render overwrites INLINE, and IMAGES
            // too when it has a non-empty URL.
            reportTemplate.getTransformer().setParameter("INLINE", "false");
            reportTemplate.getTransformer().setParameter("IMAGES", "none");

            FileOutputStream fis = null;
            try {
                fis = new FileOutputStream(fileOut);
                reportTemplate.getTransformer().transform(new JDOMSource(SummaryWindowlet.this.document), new StreamResult(fis));

            } finally {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

    }

    private class XmlSaveAction extends SaveAction {

        XmlSaveAction() {
            super("xml");
        }

        @Override
        void writeReport(Document document, File fileOut) throws Exception {

            FileOutputStream fis = null;
            try {
                fis = new FileOutputStream(fileOut);

                // finally output the jdom doc
                XmlUtil.outputter.output(document, fis);
            } finally {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Reuses the HTML export to write a temp file named with the brand's abbreviated name and an
     * .html suffix, then opens that file's URI in the external browser.
     */
    private class OpenInBrowserAction extends BoundActionHandler {

        OpenInBrowserAction() {
            super(new BoundAction("Open in browser"));
        }

        @Override
        public void handle(Action a) {

            if (document == null) {
                return;
            }

            try {
                // write the report to a temp file
                File tmpFile = File.createTempFile(Branding.getBrand().getAbbrevName(), ".html");

                SummaryWindowlet.this.htmlSaveAction.writeReport(document, tmpFile);

                // open the file in a web browser
                BrowserLauncher.openLinkInBackground(SummaryWindowlet.this.browserContext.getSession().getMainFrame(), tmpFile.toURI().toString());

            } catch (Exception e) {
                SummaryWindowlet.this.browserContext.getSession().getErrorReporter().showError("Error writing temporary HTML file", e);
            }
        }
    }

    private void applyStyles() {
        addStyleRules();
    }

    private void addStyleRules() {
        // The brand colour is placed in the h1, h2 and link rules, matching the PRIMARY_COLOR
        // parameter given to the stylesheet.
        String brandColor = Branding.getBrand().getPrimaryColorAsHexString();
        String[] styles = new String[] {
                "body { color: #000066 }",
                "body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
                "body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
                "p { font-size:\t10 px; margin-bottom: 0; margin-top: 5}",
                "h1 { color: " + brandColor + "; font-size: 18 px; FONT-WEIGHT: bold}",
                "h2 { color: " + brandColor + "; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
                "h3 { font-size: 12 px; FONT-WEIGHT: bold; margin-bottom: 0 }",
                "a { text-decoration:underline; color: " + brandColor + "; }"
        };

        HTMLEditorKit kit = (HTMLEditorKit) editorPane.getEditorKit();
        // Rules are added one at a time, so a rejected rule is only logged and the rest still
        // apply.
        for (int i = 0; i < styles.length; i++)
            try {
                kit.getStyleSheet().addRule(styles[i]);
            } catch (Exception e) {
                System.err.println("Illegal help style: " + styles[i]);
            }

    }

    /**
     * Reads conf/styles.txt under the session home directory, if it exists. Lines starting with
     * "#" are skipped, each other line is trimmed and added as its own rule, and a failed rule is
     * only logged.
     */
    private void loadUserStyles() {

        HTMLEditorKit kit = (HTMLEditorKit) editorPane.getEditorKit();
        // apply user-defined styles, if file conf/styles.txt exists
        try {
            File userStyles = new File(browserContext.getSession().getHomeDirectory(), "conf/styles.txt");
            if (userStyles.exists()) {
                BufferedReader in = new BufferedReader(new FileReader(userStyles));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("#"))
                        continue;
                    
                    try {
                        kit.getStyleSheet().addRule(line.trim());
                    } catch (Exception e) {
                        System.err.println("Illegal help style: " + line);
                    }
                }
                in.close();
            }
        } catch (Exception e) {
            System.err.println("Non-critical error reading help styles. Stack trace follows:");
            e.printStackTrace();
        }
    }

    /**
     * The tips toggle is disabled along with the export actions, since it can only re-render an
     * existing document.
     */
    private void setActionsEnabled(boolean enabled) {

        this.showTipsAction.setEnabled(enabled);
        this.htmlSaveAction.setActionEnabled(enabled);
        this.xmlSaveAction.setActionEnabled(enabled);
        this.openInBrowserAction.setActionEnabled(enabled);
    }

    /**
     * Handles activated hyperlinks.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {

        // Only activated links are handled. A URL whose host is "help", in any case, invokes the
        // application's help action; any other link opens in the external browser.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)

            if (e.getURL().getHost().equalsIgnoreCase("help")) {
                browserContext.getApplication().getActionRegistry().getAction("help").invoke();

            } else
                // open link in their browser
                BrowserLauncher.openLinkInBackground(browserContext.getSession().getMainFrame(), e.getURL().toString());
    }

    /**
     * Both toggles are stored under the "overview" child as "show-tips" and "disable-metrics".
     */
    public void save(Options options) {

        Options overviewOptions = options.getChild("overview");

        overviewOptions.putBoolean("show-tips", showTipsAction.getToggleHandler().isSelected2());
        overviewOptions.putBoolean("disable-metrics", excludeXsAction.getToggleHandler().isSelected2());
    }

    public void restore(Options options) {

        Options overviewOptions = options.getChild("overview");

        // Defaults when nothing is stored: tips shown and XS metrics not excluded.
        showTipsAction.getToggleHandler().setSelected(overviewOptions.getBoolean("show-tips", true));
        excludeXsAction.getToggleHandler().setSelected(overviewOptions.getBoolean("disable-metrics", false));
    }

    /**
     * Resolves the URL of the icons.
     */
    private String getImagesUrl() {

        // Resolved once: the URL of /images/missing.gif is cut by the 11 characters of
        // "missing.gif", leaving the ".../images/" base, and the current skin name is appended. If
        // the resource is absent, the resulting exception stores an empty string, so no lookup is
        // tried again.
        if (this.imagesUrl == null)

            try {
                // Get a sample image and doctor its URL
                String sampleImage = "missing.gif";
                String missing = getClass().getResource("/images/" + sampleImage).toString();

                // chop off the sample image's name and append the current skin
                this.imagesUrl = missing.substring(0, missing.length() - sampleImage.length()) + browserContext.getApplication().getSettings().getSkin();

            } catch (Exception e) {
                this.imagesUrl = "";
            }

        return this.imagesUrl;
    }

    /**
     * Toggle handler whose only effect is printing a line to standard output.
     */
    private class DisableJobAction extends ToggleActionHandler {

        @Override
        public void onToggled(Action a, boolean isSelected) {

            System.out.println("Disable jobbie");

        }
    }

}
