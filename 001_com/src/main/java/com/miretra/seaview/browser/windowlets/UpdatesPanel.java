package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.HelpDialogs;
import com.miretra.util.VersionNumber;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.ActionAdapter;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.progress.BusyLabelPanel;

import java.awt.BorderLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.transform.JDOMSource;

/**
 * Provides a summary of all available updates by calling a server that
 * reports the latest builds available.
 */
public class UpdatesPanel extends ActionAdapter implements ClipboardOwner, ActionListener, HyperlinkListener, UpdateChecker {

    public final AppContext owner;
    private final ClientLanguagePack languagePack;
    final boolean manualCheck;


    //the content of the panel
    final BusyLabelPanel contentPane;
    final JPanel panel = new JPanel();
    final JEditorPane editorPane = new MetaStrippingEditorPane(this);

    final JCheckBox checkOnStartupBox = new JCheckBox("Check for updates on startup");


    private final SAXBuilder xmlBuilder = new SAXBuilder();
    private String imagesUrl = null;

    public UpdatesPanel(AppContext owner, ClientLanguagePack languagePack, boolean manualCheck) {

        this.owner = owner;
        this.languagePack = languagePack;
        this.manualCheck = manualCheck;


        // Assert not null
        if (languagePack == null) throw new IllegalStateException();

        // the server response must not pull in external entities or DTDs
        xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        panel.setLayout(new BorderLayout());

        // add a checkbox at the bottom
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(checkOnStartupBox, BorderLayout.EAST);
        panel.add(buttonPanel, BorderLayout.SOUTH);


        this.editorPane.setEditable(false);
        this.editorPane.setContentType("text/html");
        this.editorPane.setEditorKit(new HTMLEditorKit());

        // Must follow setEditorKit: the rules go into the style sheet of the kit installed at that
        // point.
        initStyles();

        this.editorPane.addHyperlinkListener(this);


        this.contentPane = new BusyLabelPanel();
        contentPane.add(new JScrollPane(editorPane), Integer.valueOf(0));

        panel.add(contentPane, BorderLayout.CENTER);

    }


    @Override
    public void actionPerformed(ActionEvent event) {
    }


    /**
     * On startup or choosing the Updates... menu item.
     */
    @Override
    public void performAction(Action a) {

        // Without a configured update URL no check runs and no dialog is shown.
        if (Branding.getBrand().getCheckForUpdatesURL() == null)
            return;

        //************************************************************
        // Calling the server needs to be done on another thread since
        // two http requests may be made (one without and one with a
        // proxy) and we don't want to hold up the app.
        //************************************************************
        new UpdateCheckTask(this).start();


    }

    /**
     * Checks for updates and if there are any that were issued after
     * the last check or the one provided by the current build the dialog
     * will be activated.
     *
     * @return true if a release was reported by the server
     */
    public boolean checkForUpdates() {

        // These options hold the last build reported by an earlier check.
        Options options = owner.getOptions().getOptions("check-for-updates");

        VersionNumber build = owner.getProductInfo().getVersion();

        // Build the request URL

        StringBuffer url = new StringBuffer(Branding.getBrand().getCheckForUpdatesURL());
        String langPackType = languagePack.getTypeName();
        // The server path uses "net" for the "dotnet" language pack; other type names are used
        // unchanged.
        if (langPackType.equals("dotnet")) {
            langPackType = "net";
        }
        // Example: type "java" and current build update 120 give "<base>/java/xml?since=120".
        url.append("/")
                .append(langPackType)
                .append("/")
                .append("xml");

        // check what build number we last had
        if (manualCheck) {
            // find all builds issued later than current
            url.append("?since=")
                    .append(build.getUpdate());
        } else {

            // Automatic checks ask for builds since the later of the last checked build and the
            // current build; 0 means never checked. Example: current 120 and last checked 125 give
            // since=125; last checked 110 gives since=120.
            int lastCheckedBuild = manualCheck ? 0 : options.getInt(Branding.getBrand().getLastBuildCheckedOption(), 0);

            if (lastCheckedBuild == 0 || lastCheckedBuild < build.getUpdate()) {
                url.append("?since=")
                        .append(build.getUpdate());
            } else {
                url.append("?since=")
                        .append(lastCheckedBuild);
            }
        }

        // send request
        try {

            // Get a connection to the server.
            // Try without a proxy first
            URLConnection connection = null;
            InputStream urlIn = null;
            try {
                // bypass caches so the latest contents are fetched
                connection = new URL(url.toString()).openConnection();
                connection.setUseCaches(false);

                urlIn = connection.getInputStream();

            } catch (IOException ioe) {

                // the direct connection failed: on a manual check ask
                // for proxy settings if none are applied yet
                if (manualCheck && !ProxySettings.applyProxySettings(owner.getOptions()))
                    ProxySettings.showLoginDialog(this, editorPane);

                // try again through the proxy
                if (ProxySettings.createProxy(owner.getOptions()) != null)
                    connection = new URL(url.toString()).openConnection(ProxySettings.createProxy(owner.getOptions()));
                // A failure here propagates to the outer catch, which reports it in the pane.
                urlIn = connection.getInputStream();
            }

            //************************************************************
            // We have the url input stream. Read the server response.
            //
            // Output Stream to receive html from XSLT transformer
            //************************************************************
            ByteArrayOutputStream baout = new ByteArrayOutputStream();

            // transform the response using the stylesheet
            URL xslURL = owner.getResourceURL("conf/updates.xsl");

            TransformerFactory transFactory = TransformerFactory.newInstance();
            // The stylesheet is loaded from the application resources on every check.
            Transformer transformer = transFactory.newTransformer(new StreamSource(xslURL.openStream()));

            transformer.setParameter("APP_NAME", Branding.getBrand().getAppName());
            transformer.setParameter("APP_URL", Branding.getBrand().getAppURL());
            transformer.setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());

            //************************************************************
            // set a directory where the stylesheet will find its icons
            //************************************************************
            getImagesUrl();
            // An empty imagesUrl means the images directory could not be found; the stylesheet
            // then gets no IMAGES parameter.
            if (imagesUrl != null && imagesUrl.length() > 0)
                transformer.setParameter("IMAGES", imagesUrl);

            // Parsed with external entities and external DTD loading turned off in the
            // constructor.
            Document doc = xmlBuilder.build(urlIn);
            JDOMSource source = new JDOMSource(doc);
            transformer.transform(source, new StreamResult(baout));

            // The transformed HTML is shown even when the response has no release element.
            SwingUtilities.invokeLater(new SetUpdatesTextTask(this, baout));

            // maybe there are no updates... exit
            Element rootElement = doc.getRootElement();
            Element releaseElement = rootElement.getChild("release");

            // No release element leaves the stored last build unchanged; otherwise the release's
            // build attribute becomes the new last checked build.
            if (releaseElement == null)
                return false;

            // remember the last build of which we have checked for updates
            options.setString(Branding.getBrand().getLastBuildCheckedOption(),
                    releaseElement.getAttributeValue("build"));

        } catch (Exception e) {

            // Any failure, including parsing or transformation, is logged and reported in the pane
            // with the URL tried.
            HeadwayLogger.logStackTrace(e);

            //************************************************************
            // if the request could not be completed notify the user...
            //************************************************************
            editorPane.setText("<html>" +
                    "<p>Unable to determine if updates are available.</p>" +
                    "<p>This is because:<ol>" +
                    "<li>The updates server is unreachable or unavailable, or " +
                    "<li>Updates cannot be displayed, or" +
                    "<li>Something else went wrong...</ol></p>" +
                    "<p>Updates server tried was: " + url.toString() +
                    "<p>Exception message: <font color=\"red\">" +
                    e.getMessage() +
                    "</font></p>");
            // Returning false keeps a startup check from opening the dialog.
            return false;
        }

        // true only when a release element was found.
        return true;
    }


    /**
     * Computed once; a failure caches "" so the lookup is not retried. Example: a resource URL
     * ending in "/images/missing.gif" becomes the same URL ending in "/images/" followed by the
     * language pack's short name. The caller reads the field, not this return value.
     */
    private String getImagesUrl() {
        if (imagesUrl == null) {
            try {
                //************************************************************
                // Find the images directory from the location of a known
                // image
                //************************************************************
                String iconName = "missing.gif";
                String iconUrl = this.getClass().getResource("/images/" + iconName).toString();
                // index is where the file name starts, so the kept prefix ends with "/images/".
                int index = iconUrl.length() - iconName.length();
                imagesUrl = iconUrl.substring(0, index) + languagePack.getShortName();
            } catch (Exception e) {
                imagesUrl = "";
            }
        }
        return imagesUrl;
    }

    @Override
    public AppContext getApplication() {
        return owner;
    }

    /**
     * Checks again off the event dispatch thread, once the proxy settings were entered; the
     * result goes into the pane of the dialog already shown.
     */
    @Override
    public void retry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkForUpdates();
            }
        }, "Check for updates").start();
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks open links; hover enter and exit events are ignored. The raw href text is
        // passed on, which is present even when it cannot be resolved to a URL.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            HelpDialogs.openLink(null, event.getDescription().toString());
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }


    private void initStyles() {
        addStyleRules();
    }

    private void addStyleRules() {

        //************************************************************
        // First make CSS style sheet rules for HTML help widget...
        //************************************************************
        String primaryColor = Branding.getBrand().getPrimaryColorAsHexString();

        // The brand's primary color is used for h1, h2 and links.
        String STYLE_SHEET_RULES[] = {
                "body { color: #000066 }",
                "body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
                "body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
                "p { font-size:\t10 px; margin-bottom: 0; margin-top: 5}",
                "h1 { color: " + primaryColor + "; font-size: 18 px; FONT-WEIGHT: bold}",
                "h2 { color: " + primaryColor + "; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
                "h3 { font-size: 12 px; FONT-WEIGHT: bold; margin-bottom: 0 }",
                "a { text-decoration:underline; color: " + primaryColor + "; }"

        };

        //************************************************************
        // insert the above rules into the style sheet...
        //************************************************************
        HTMLEditorKit kit = (HTMLEditorKit) editorPane.getEditorKit();
        StyleSheet sheet = kit.getStyleSheet();
        // Rules are added one at a time so a rule the style sheet rejects is logged and the rest
        // still apply.
        for (int i = 0; i < STYLE_SHEET_RULES.length; i++) {
            try {
                sheet.addRule(STYLE_SHEET_RULES[i]);
            } catch (Exception ex) {
                HeadwayLogger.info("Illegal help style: " + STYLE_SHEET_RULES[i]);
            }
        }

    }

}
