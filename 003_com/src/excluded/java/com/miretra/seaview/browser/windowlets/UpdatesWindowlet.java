/*
 * Checks a branding-defined update server for newer releases and shows the result as styled HTML
 * in a dialog. performAction starts UpdateCheckTask only when a check URL is configured. The task
 * calls fetchUpdates, which builds a request URL and downloads an XML feed. The feed is parsed
 * with the SAX builder set up in the constructor, run through the conf/updates.xsl stylesheet, and
 * the HTML is put into the editor pane on the Swing thread. The options section check-for-updates
 * is shared state: fetchUpdates stores the last build seen, and UpdatesDialog loads and saves the
 * check-on-startup flag.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.seaview.browser.Product;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.options.Options;
import com.miretra.widgets.ui.Environment;
import com.miretra.widgets.ui.Version;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

public class UpdatesWindowlet extends com.miretra.widgets.actions.ActionHandler implements HyperlinkListener, ClipboardOwner, ActionListener {

    private final Environment appContext;
    private final Product product;
    /**
     * startupCheck decides both the since parameter of the request and whether the dialog appears
     * before or after fetching.
     */
    private final boolean startupCheck;

    /**
     * Wraps the scrolled editor pane; it is marked busy only during a startup check, and the
     * task's finally always clears it.
     */
    private final com.miretra.widgets.layers.BusyPane loadingPanel;
    private final JPanel panel = new JPanel();

    private final JEditorPane editorPane = new HelpEditorPane();
    private final JCheckBox cbxCheckOnStartup = new JCheckBox("Check for updates on startup");

    private final SAXBuilder builder = new SAXBuilder();
    private String imagesDir = null;

    public UpdatesWindowlet(Environment appContext, Product product, boolean chkOnStartup) {

        this.appContext = appContext;
        this.product = product;
        this.startupCheck = chkOnStartup;

        if (product == null)
            throw new IllegalStateException();

        panel.setLayout(new BorderLayout());
        JPanel p = new JPanel(new BorderLayout());
        p.add(cbxCheckOnStartup, BorderLayout.EAST);
        panel.add(p, BorderLayout.SOUTH);

        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        editorPane.setEditorKit(new HTMLEditorKit());
        initStyles();
        editorPane.addHyperlinkListener(this);

        //wrap in a busy pane
        this.loadingPanel = new com.miretra.widgets.layers.BusyPane();
        loadingPanel.add(new JScrollPane(editorPane), new Integer(JLayeredPane.DEFAULT_LAYER));
        panel.add(loadingPanel, BorderLayout.CENTER);

        //the downloaded feed must not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    public void actionPerformed(ActionEvent evt) {
    }

    @Override
    public void performAction(Action act) {

        if (Branding.getBrand().getCheckForUpdatesURL() != null)
            new UpdateCheckTask().start();
    }

    /**
     * Returns true only when the feed's root has a release child, whose build attribute is then
     * saved as latest-build-accessed. A feed without a release, or any exception, returns false.
     */
    public boolean fetchUpdates() {

        Options options = appContext.getOptions().getSection("check-for-updates");
        Version current = appContext.getProductInfo().getVersion();
        StringBuffer reqURL = new StringBuffer(Branding.getBrand().getCheckForUpdatesURL());
        reqURL.append("/").append(product.getSymbolicName()).append("/xml");

        // With a current build of 1200, a startup check always asks for ?since=1200. A manual
        // check uses the stored latest-build-accessed, so a stored 1350 gives ?since=1350, and it
        // falls back to the current build when the stored value is 0 or absent.
        if (startupCheck) reqURL.append("?since=").append(current.getBuildNumber());
        else {
            int latest = options.getInt("latest-build-accessed", 0);
            if (latest == 0) reqURL.append("?since=").append(current.getBuildNumber());
            else reqURL.append("?since=").append(latest);
        }

        try {

            URL url = new URL(reqURL.toString());
            URLConnection conn = url.openConnection();
            // Caching is turned off so each check reaches the server.
            conn.setUseCaches(false);

            InputStream sin = conn.getInputStream();
            final ByteArrayOutputStream sout = new ByteArrayOutputStream();

            //get stylesheet
            URL xsl = appContext.findResource("conf/updates.xsl");
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer tx = tFactory.newTransformer(new StreamSource(xsl.openStream()));
            tx.setParameter("APP_NAME", Branding.getBrand().getAppName());
            tx.setParameter("APP_URL", Branding.getBrand().getAppURL());
            tx.setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());
            // Called for its side effect of filling imagesDir; the IMAGES parameter is passed only
            // when a non-empty directory was found.
            getImagesUrl();
            if (imagesDir != null && imagesDir.length() > 0)
                tx.setParameter("IMAGES", imagesDir);

            // The parsed document is used twice: it is transformed into HTML and then inspected
            // for a release element.
            Document doc = builder.build(sin);
            tx.transform(new JDOMSource(doc), new StreamResult(sout));

            //update editorpane
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    editorPane.setText(sout.toString().trim());
                    editorPane.moveCaretPosition(0);
                    editorPane.select(0, 0);
                }
            });

            //determine if there are results for future requests
            Element release = doc.getRootElement().getChild("release");
            if (release == null) return false;

            options.setString("latest-build-accessed", release.getAttributeValue("build"));
            return true;

        } catch (Exception e) {

            // On failure the pane shows an HTML explanation with the request URL and the exception
            // message, and the method falls through to return false.
            e.printStackTrace();

            editorPane.setText("<html>" +
                    "<p>Unable to determine if updates are available.</p>" +
                    "<p>This is because:<ol>" +
                    "<li>The updates server is unreachable or unavailable, or " +
                    "<li>Updates cannot be displayed, or" +
                    "<li>Something else went wrong..." +
                    "</ol>" +
                    "</p>" +
                    "<p>Updates server tried was: " + reqURL.toString() + "" +
                    "<p>Exception message: " +
                    "<font color=\"red\">" + e.getMessage() + "</font></p>");
        }

        return false;
    }

    /**
     * Finds /images/missing.gif on the classpath, cuts the file name off to get its directory URL,
     * and appends the product's images path. The result is cached in imagesDir. Any failure, such
     * as the resource not being found, caches an empty string, so the lookup is not retried.
     */
    private String getImagesUrl() {
        if (imagesDir == null) {
            try {
                String image = "missing.gif";
                imagesDir = this.getClass().getResource("/images/" + image).toString();
                imagesDir = imagesDir.substring(0, imagesDir.length() - image.length()) + product.getImagesPath();
            } catch (Exception e) {
                imagesDir = "";
            }
        }
        return imagesDir;
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only activated links are opened, using the link's description text and no parent
        // component.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            BrowserLauncher.openUrl(null, e.getDescription().toString());
        }
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    private void initStyles() {
        applyStyles();
    }

    private void applyStyles() {

        //css for page
        String colour = Branding.getBrand().getPrimaryColorAsHexString();

        // Each rule is added on its own, so a rule the style sheet rejects only logs a message and
        // the others still apply; headings and links take the brand's primary colour.
        String[] styles = new String[]{
            "body { color: #000066 }",
            "body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
            "body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
            "p { font-size:\t10 px; margin-bottom: 0; margin-top: 5}",
            "h1 { color: " + colour + "; font-size: 18 px; FONT-WEIGHT: bold}",
            "h2 { color: " + colour + "; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
            "h3 { font-size: 12 px; FONT-WEIGHT: bold; margin-bottom: 0 }",
            "a { text-decoration:underline; color: " + colour + "; }"
        };

        HTMLEditorKit kit = (HTMLEditorKit) editorPane.getEditorKit();
        for (int i = 0; i < styles.length; i++) {
            try {
                kit.getStyleSheet().addRule(styles[i]);
            } catch (Exception e) {
                System.err.println("Illegal help style: " + styles[i]);
            }
        }
    }

    /**
     * Editor pane that strips meta tags from HTML text before showing it.
     */
    class HelpEditorPane extends JEditorPane {

        @Override
        public void setText(String text) {
            // Meta stripping applies only while the pane's content type is HTML.
            if ("text/html".equalsIgnoreCase(getContentType()))
                text = stripMetaTags(text);
            super.setText(text);
        }

        private boolean isJava14() {
            return System.getProperty("java.version").startsWith("1.4");
        }

        /**
         * Positions are found in an upper-cased copy, so the match ignores case; text containing
         * no "<META " is returned unchanged.
         */
        private String stripMetaTags(String text) {

            String textUpper = text.toUpperCase();

            int metaPos = textUpper.indexOf("<META ");
            int titlePos = textUpper.indexOf("<META ");
            int bodyPos = textUpper.indexOf("<BODY ");

            if (titlePos == -1 || (titlePos > metaPos && titlePos < bodyPos))
                return text;

            int endTagPos = textUpper.indexOf(">", titlePos);
            // Removes the first META tag through its closing bracket.
            return text.substring(0, titlePos) + text.substring(endTagPos + 1);
        }

    }

    /**
     * Showing the dialog loads the check-on-startup checkbox from the options, defaulting to true.
     * Hiding it writes the checkbox back; with HIDE_ON_CLOSE this includes the window's close
     * button.
     */
    class UpdatesDialog extends JDialog {

        public UpdatesDialog(Frame owner, boolean modal) {
            super(owner, null, modal);
        }

        @Override
        public void setVisible(boolean vis) {

            Options options = appContext.getOptions().getSection("check-for-updates");
            if (vis) {
                cbxCheckOnStartup.setSelected(options.getBoolean("check-on-startup", true));
            } else options.setBoolean("check-on-startup", cbxCheckOnStartup.isSelected());

            super.setVisible(vis);
        }

    }

    /**
     * For a manual check the feed is fetched first, and the dialog appears only if a release was
     * found. For a startup check the dialog is queued at once, and the fetch then runs in this
     * task behind the busy message. The finally clears the busy state on every path, including the
     * early return.
     */
    private class UpdateCheckTask extends com.miretra.util.threads.BackgroundTask {

        @Override
        public void execute() {

            try {
                if (startupCheck) {
                    //do in back ground
                } else {
                    if (!fetchUpdates())
                        return;
                }

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Each check builds a new modal dialog over the main frame, and every
                        // dialog reuses the same panel and editor pane as its content.
                        UpdatesDialog dlg = new UpdatesDialog(appContext.getMainFrame(), true);
                        dlg.setTitle("Updates...");
                        dlg.setResizable(false);
                        dlg.setSize(520, 420);
                        dlg.setLocationRelativeTo(appContext.getMainFrame());
                        dlg.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                        dlg.setContentPane(panel);
                        dlg.setVisible(true);
                    }
                });

                //do now if loading in back ground
                if (startupCheck) {
                    loadingPanel.showBusy(true, "<html>Checking for updates...");
                    fetchUpdates();
                }
            } finally {
                loadingPanel.setBusy(false);
            }
        }
    }
}
