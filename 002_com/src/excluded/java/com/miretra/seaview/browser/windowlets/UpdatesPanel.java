/*
 * Checks an update server for newer builds and shows the answer as HTML. execute starts an
 * UpdateCheckTask only when the brand defines an update URL. The task opens the dialog and calls
 * fetchUpdates. fetchUpdates builds a URL from the language and a since-build number, downloads
 * XML, and parses it with external entities turned off. It then transforms the XML through
 * conf/updates.xsl with brand parameters. The HTML is passed to the editor pane on the event
 * thread, and the first release element's build is stored as the last build checked. Clicking a
 * link opens it in the system browser.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.util.BrowserLauncher;
import com.miretra.util.properties.Options;
import com.miretra.widgets.action.ActionHandler;
import com.miretra.seaview.Application;
import com.miretra.widgets.dialogs.Version;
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
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.JDOMSource;

public class UpdatesPanel extends ActionHandler implements ClipboardOwner,
		ActionListener, HyperlinkListener {

	final Application owner;

	private final BrowserView browserContext;

	/**
	 * Decides both when the dialog opens, in UpdateCheckTask, and which since-build is requested
	 * in fetchUpdates.
	 */
	final boolean startupCheck;

	final BusyLabelPanel contentCard;

	final JPanel mainPanel = new JPanel();

	final JEditorPane htmlPane = new UpdatesEditorPane(this);

	final JCheckBox checkOnStartupBox = new JCheckBox(
			"Check for updates on startup");

	private final SAXBuilder xmlBuilder = new SAXBuilder();

	private String imagesPath = null;

	public UpdatesPanel(Application owner,
			BrowserView browserContext, boolean startupCheck) {

		this.owner = owner;

		this.browserContext = browserContext;

		this.startupCheck = startupCheck;

		// A null browserContext is rejected after the fields are assigned and before any UI is
		// built.
		if (browserContext == null) {
			throw new IllegalStateException();
		}

		// the updates XML comes from the network, so external entities are not resolved
		xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		mainPanel.setLayout(new BorderLayout());

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(checkOnStartupBox, BorderLayout.EAST);
		mainPanel.add(southPanel, BorderLayout.SOUTH);

		htmlPane.setEditable(false);
		htmlPane.setContentType("text/html");
		htmlPane.setEditorKit(new HTMLEditorKit());
		this.setupEditor();
		htmlPane.addHyperlinkListener(this);

		contentCard = new BusyLabelPanel();
		contentCard.add(new JScrollPane(htmlPane), new Integer(0));
		mainPanel.add(contentCard, BorderLayout.CENTER);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void execute(Action a) {
		// With no update URL configured for the brand, the action does nothing.
		if (Branding.getBrand().getCheckForUpdatesURL() != null) {
			UpdateCheckTask task = new UpdateCheckTask(this);
			task.start();
		}
	}

	public boolean fetchUpdates() {

		Options o = owner.getPreferences().getOptions("check-for-updates");
		Version currentVersion = owner.getProductInfo().getVersion();

		StringBuffer urlString = new StringBuffer(Branding.getBrand()
				.getCheckForUpdatesURL());
		String version = browserContext.getLanguage();

		// The language "dotnet" becomes "net" in the path, so base URL B gives
		// "B/net/xml?since=…".
		if (version.equals("dotnet")) {
			version = "net";
		}

		urlString.append("/").append(version).append("/xml");

		// A startup check always asks for builds after the running one.
		if (this.startupCheck) {

			urlString.append("?since=").append(currentVersion.getBuild());

		} else {

			// only ask for builds after the last checked one, unless that is
			// unset or older than the running build
			int lastChecked = o.getInt(Branding.getBrand()
					.getLastBuildCheckedOption(), 0);

			// With a running build of 500, a stored value of 0 or 480 sends since=500, and a
			// stored value of 520 sends since=520.
			if (lastChecked == 0 || lastChecked < currentVersion.getBuild()) {
				urlString.append("?since=").append(currentVersion.getBuild());
			} else {
				urlString.append("?since=").append(lastChecked);
			}
		}

		try {
			InputStream in;
			{
				URLConnection connection = null;
				connection = null;

				try {
					URL url = new URL(urlString.toString());
					connection = url.openConnection();
					connection.setUseCaches(false);
					in = connection.getInputStream();
				} catch (IOException e) {
					// If the first connection fails during a startup check and the system proxy
					// cannot be configured, the user is prompted for proxy settings. The request
					// is then retried through the proxy if one is set. Otherwise getInputStream is
					// called again on the first connection.
					if (this.startupCheck
							&& !ProxySupport.configureProxyFromSystem()) {
						ProxySupport.showProxyPrompt(this, htmlPane);
					}

					if (ProxySupport.getProxy() != null) {
						connection = new URL(urlString.toString())
								.openConnection(ProxySupport.getProxy());
					}
					in = connection.getInputStream();
				}
			}
			// Collects the stylesheet's HTML output, which is later passed to UpdatesTextRunnable.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			URL stylesheet = this.owner.findResource("conf/updates.xsl");

			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer(
							new StreamSource(stylesheet.openStream()));
			transformer.setParameter("APP_NAME", Branding.getBrand()
					.getAppName());
			transformer.setParameter("APP_URL", Branding.getBrand()
					.getAppURL());
			transformer.setParameter("PRIMARY_COLOR", Branding.getBrand()
					.getPrimaryColorAsHexString());

			// Called for its side effect of filling imagesPath. The returned value is not used.
			getImagesUrl();

			// IMAGES is set only when an image base URL could be resolved, and is left out when
			// imagesPath is the empty string.
			if (imagesPath != null && imagesPath.length() > 0) {
				transformer.setParameter("IMAGES", this.imagesPath);
			}

			// Create a JDOM document from the input InputStream.
			Document doc = xmlBuilder.build(in);

			// The same parsed document is transformed here and read again below for the release
			// element.
			transformer.transform(new JDOMSource(doc), new StreamResult(bytes));

			// This method runs on the task thread, so the pane text is set through the event
			// queue.
			SwingUtilities.invokeLater(new UpdatesTextRunnable(this, bytes));

			Element topEl = doc.getRootElement();
			Element latestEl = topEl.getChild("release");

			// With no release element the method returns false, so a manual check never opens the
			// dialog. The transformed HTML has still been queued for the pane.
			if (latestEl == null) {
				return false;
			}

			// The build is stored as a string. The manual-check branch above reads it back with
			// getInt.
			o.setString(Branding.getBrand().getLastBuildCheckedOption(), latestEl
					.getAttributeValue("build"));

			return true;

		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			// This error text is set on the calling thread, not through the event queue. It
			// includes the URL that was tried and the exception message.
			htmlPane.setText("<html>"
					+ "<p>Unable to determine if updates are available.</p>"
					+ "<p>This is because:<ol>"
					+ "<li>The updates server is unreachable or unavailable, or "
					+ "<li>Updates cannot be displayed, or"
					+ "<li>Something else went wrong..."
					+ "</ol></p>"
					+ "<p>Updates server tried was: "
					+ urlString.toString()
					+ "<p>Exception message: <font color=\"red\">"
					+ e.getMessage() + "</font></p>");
			return false;
		}
	}

	/**
	 * Computed once and then cached. A resource URL ending ".../images/missing.gif" loses its last
	 * 11 characters, leaving ".../images/", and the browser view's image path is appended. If the
	 * resource is missing, the resulting exception sets imagesPath to "", which is not null, so
	 * the lookup is never retried.
	 */
	private String getImagesUrl() {
		if (this.imagesPath == null) {
			try {
				String imageName = "missing.gif";

				String url = getClass().getResource("/images/" + imageName)
						.toString();
				this.imagesPath = url.substring(0, url.length()
						- imageName.length()) + browserContext.getImagePath();
			} catch (Exception e) {
				this.imagesPath = "";
			}
		}
		return this.imagesPath;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// Only ACTIVATED events open the link's description in the system browser, and hover
			// events are ignored.
			BrowserLauncher.openUrl(null, e.getDescription().toString());
		}
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	private void setupEditor() {
		this.applyStyleSheet();
	}

	private void applyStyleSheet() {
		String color = Branding.getBrand().getPrimaryColorAsHexString();
		// The brand's primary colour is used for h1, h2 and links, and body text uses a fixed dark
		// blue.
		String[] styleRules = { "body { color: #000066 }",
				"body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
				"body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
				"p { font-size:\t10 px; margin-bottom: 0; margin-top: 5}",
				"h1 { color: " + color + "; font-size: 18 px; FONT-WEIGHT: bold}",
				"h2 { color: " + color
						+ "; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
				"h3 { font-size: 12 px; FONT-WEIGHT: bold; margin-bottom: 0 }",
				"a { text-decoration:underline; color: " + color + "; }" };
		HTMLEditorKit kit = (HTMLEditorKit) htmlPane.getEditorKit();
		for (int i = 0; i < styleRules.length; i++) {
			try {
				// Rules are added one by one, so a rule that throws is logged and the remaining
				// rules are still added.
				kit.getStyleSheet().addRule(styleRules[i]);
			} catch (Exception ex) {
				HeadwayLogger.info("Illegal help style: " + styleRules[i]);
			}
		}
	}
}
