/*
 * Asks a brand-specific web service for newer builds and shows the answer as HTML in a dialog.
 * perform starts an UpdateCheckTask thread, which calls checkForUpdates to build the request URL,
 * fetch XML, turn it into HTML with the conf/updates.xsl stylesheet and post the result to
 * updatesPane. Every dialog the task creates reuses the same mainPanel as its content. The last
 * build reported and the check-on-startup flag live in the "check-for-updates" options section.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.seaview.browser.BrowserView;
import com.miretra.util.DesktopUtil;
import com.miretra.util.options.NestedOptions;
import com.miretra.util.threads.CancellableThread;
import com.miretra.widgets.actions.BaseAction;
import com.miretra.widgets.app.AppContext;
import com.miretra.widgets.app.BuildInfo;
import com.miretra.widgets.busy.BusyPanel;

import java.awt.BorderLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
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

public class UpdatesWindowlet extends BaseAction implements HyperlinkListener, ClipboardOwner, ActionListener {

	private final AppContext host;
	private final BrowserView plugin;
	private final boolean onStartup;

	private final BusyPanel busyPane;
	private final JPanel mainPanel = new JPanel();
	private final JEditorPane updatesPane = new HtmlPane();
	private final JCheckBox startupCheckBox = new JCheckBox("Check for updates on startup");
	private final SAXBuilder xmlBuilder = new SAXBuilder();

	private String imagesUrl = null;

	public UpdatesWindowlet(AppContext host, BrowserView plugin, boolean onStartup) {
		this.host = host;
		this.plugin = plugin;
		this.onStartup = onStartup;
		
		// plugin is required because its symbolic name goes into the request URL and its images
		// path into the image base URL.
		if (plugin == null) {
			throw new IllegalStateException();
		}

		// the updates document comes from the network: do not resolve external entities
		xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		mainPanel.setLayout(new BorderLayout());

		JPanel checkBoxPlus = new JPanel(new BorderLayout());
		checkBoxPlus.add(startupCheckBox, BorderLayout.EAST);

		mainPanel.add(checkBoxPlus, BorderLayout.SOUTH);

		updatesPane.setEditable(false);
		updatesPane.setContentType("text/html");
		updatesPane.setEditorKit(new HTMLEditorKit());

		applyStyles();

		updatesPane.addHyperlinkListener(this);
		busyPane = new BusyPanel();
		busyPane.add(new JScrollPane(updatesPane), new Integer(0));

		mainPanel.add(busyPane, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent ev) {

	}

	@Override
	public void perform(javax.swing.Action action) {
		// Nothing happens when the brand has no update URL, since checkForUpdates builds its
		// request from that value.
		if (Branding.getBrand().getCheckForUpdatesURL() != null) {
			new UpdateCheckTask().start();
		}
	}

	/**
	 * Runs on the UpdateCheckTask thread. It returns true only when the fetched document has a
	 * release child, and in that case it stores the release's build attribute as the last build
	 * checked. It returns false when there is no release or when anything fails; a failure puts an
	 * explanation into the pane, with the URL tried and the exception message.
	 */
	public boolean checkForUpdates() {

		NestedOptions opts = host.getOptions().getSection("check-for-updates");
		BuildInfo bi = host.getProductInfo().getBuildInfo();

		StringBuffer url = new StringBuffer(Branding.getBrand().getCheckForUpdatesURL());
		url.append("/").append(plugin.getSymbolicName()).append("/xml");
		
		// On startup the query always asks for builds after the running one. Otherwise it starts
		// from the last build recorded, but never below the running build. Example: running build
		// 120 with last checked 130 gives ?since=130, while last checked 0 or 100 gives
		// ?since=120.
		if (onStartup) {
			url.append("?since=").append(bi.getBuildNumber());
		} else {
			int lastBuildChecked = opts.getInt(Branding.getBrand().getLastBuildCheckedOption(), 0);
			if ( lastBuildChecked == 0 || lastBuildChecked < bi.getBuildNumber()) {
				url.append("?since=").append( bi.getBuildNumber());
			} else {
				url.append("?since=").append(lastBuildChecked);
			}
		}
		
		try {

			URLConnection conn = new URL(url.toString()).openConnection();
			conn.setUseCaches(false);
			InputStream in = conn.getInputStream();

			final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			URL stylesheet = host.getResource("conf/updates.xsl");

			StreamSource xslSource = new StreamSource(stylesheet.openStream());
			TransformerFactory transFactory = TransformerFactory.newInstance();

			Transformer trans = transFactory.newTransformer(xslSource);
			trans.setParameter("APP_NAME", Branding.getBrand().getAppName());
			trans.setParameter("APP_URL", Branding.getBrand().getAppURL());
			trans.setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());

			// getImagesUrl fills imagesUrl as a side effect. An empty result means no IMAGES
			// parameter reaches the stylesheet.
			getImagesUrl();
			if (imagesUrl != null && imagesUrl.length() > 0)
				trans.setParameter("IMAGES", imagesUrl);

			// The response is parsed into a JDOM document first because that one document is both
			// transformed to HTML and read below for the release element.
			final Document doc = xmlBuilder.build(in);
			trans.transform(new JDOMSource(doc), new StreamResult(buffer));

			// The HTML is set on the event dispatch thread. Moving the caret and the selection to
			// offset 0 shows the top of the text.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					updatesPane.setText(buffer.toString().trim());
					updatesPane.moveCaretPosition(0);
					updatesPane.select(0, 0);
				}
			});

			Element release = doc.getRootElement().getChild("release");

			if (release == null)
				return false;

			String relNo = release.getAttributeValue("build");
			opts.setValue(Branding.getBrand().getLastBuildCheckedOption(), relNo);

			return true;
			
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			updatesPane.setText(
					"<html>"
							+ "<p>Unable to determine if updates are available.</p>"
							+ "<p>This is because:<ol><li>" + "The updates server is unreachable or unavailable, or "
							+ "<li>Updates cannot be displayed, or" + "<li>Something else went wrong...</ol>"
							+ "</p>"
							+ "<p>Updates server tried was: "+ url.toString() + "<p>" 
						    + "Exception message: <font color=\"red\">"+e.getMessage()+"</font></p>");
			return false;
		}

	}

	/**
	 * Computes the image base URL once. It locates the resource /images/missing.gif, cuts the file
	 * name off that URL to keep the folder, and appends the plugin's images path. Any failure
	 * stores an empty string, which is not null, so the lookup is never retried.
	 */
	private String getImagesUrl() {

		if (imagesUrl == null) {
			try {
				String imgName = "missing.gif";

						String missUrl  = getClass().getResource( "/images/"+ imgName).toString();
						imagesUrl = missUrl.substring(0, missUrl.length()-imgName.length()) + plugin.getImagesPath();

			} catch (Exception e) {
				imagesUrl = "";
			}
		}

		return imagesUrl;
	}

	public void hyperlinkUpdate(HyperlinkEvent ev) {
		// Only ACTIVATED events open a link; entered and exited events are ignored. The link's
		// description string is what DesktopUtil.browse receives.
		if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			DesktopUtil.browse(null, ev.getDescription().toString());
		}
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	class HtmlPane extends JEditorPane {

		@Override
		public void setText(String text) {

			if ("text/html".equalsIgnoreCase(getContentType()))
				text = stripMetaTags(text);

			super.setText(text);
		}

		private boolean isOldJava() {
			return System.getProperty("java.version").startsWith("1.4");
		}

		/**
		 * Removes the first tag that starts with "<META ", in any letter case, up to the next ">".
		 * The upper-cased copy is used only to find positions, so the returned text keeps its
		 * original case. Example: "<html><meta charset=x><body>" becomes "<html><body>". Text
		 * without such a tag is returned unchanged.
		 */
		private String stripMetaTags(String text) {

			String upperText = text.toUpperCase();
			int firstMeta = upperText.indexOf("<META ");
			int meta = upperText.indexOf("<META ");
			int endMeta;

			int firstEnd = upperText.indexOf("<BODY ");

			if (meta != -1 && (meta <= firstMeta || meta >= firstEnd)) {
				endMeta = upperText.indexOf(">", meta);
			}

			else {

				return text;
			}

			text = text.substring(0, meta) + text.substring(endMeta + 1);
			return text;
		}
	}

	private class UpdateCheckTask extends CancellableThread {
		@Override
		public void execute() {
			try {

				// On startup the dialog opens first, and the check then runs while the busy
				// indicator shows. Otherwise the check runs first and the dialog opens only when
				// checkForUpdates returns true, so a manual check that finds no release shows no
				// dialog.
				if (onStartup || checkForUpdates()) {
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							UpdatesDialog dialog = new UpdatesDialog(host.getMainFrame(), true);
							dialog.setTitle("Updates...");
							dialog.setResizable(false);
							dialog.setSize(520, 420);
							dialog.setLocationRelativeTo(host.getMainFrame());
							// With HIDE_ON_CLOSE, JDialog calls setVisible(false) on close. That
							// call goes through UpdatesDialog's override and saves the checkbox
							// state.
							dialog.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);

							dialog.setContentPane(mainPanel);
							dialog.setVisible(true);
						}
					});

					if (onStartup) {
						busyPane.updateBusy(true, "<html>Checking for updates...");
						checkForUpdates();
					}
				}
			} finally {
				busyPane.setBusy(false);
			}
		}
	}

	private void applyStyles() {
		addStyleRules();
	}

	/**
	 * Each rule is added on its own, so a rule the style sheet rejects is logged and skipped
	 * without losing the others. Link and heading colours follow the brand's primary colour.
	 */
	private void addStyleRules() {

		String primaryColor = Branding.getBrand().getPrimaryColorAsHexString();

		String[] styles = {
				"body { color: #000066 }",
				"body { font-family: Verdana, Tahoma, Helvetica, Sans-Serif }",
				"body { font-size:\t10 px; margin-bottom: 0; margin-top: 0}",
				"p { font-size:\t10 px; margin-bottom: 0; margin-top: 5}",
				"h1 { color: " + primaryColor + "; font-size: 18 px; FONT-WEIGHT: bold}",
				"h2 { color: " + primaryColor + "; font-size: 14 px; margin-bottom: 0; FONT-WEIGHT: bold }",
				"h3 { font-size: 12 px; FONT-WEIGHT: bold; margin-bottom: 0 }",
				"a { text-decoration:underline; color: " + primaryColor + "; }" };

		HTMLEditorKit kit = (HTMLEditorKit) updatesPane.getEditorKit();

		for (int i = 0; i < styles.length; i++) {
			try {
				kit.getStyleSheet().addRule(styles[i]);
			} catch (Exception ex) {
				HeadwayLogger.info("Illegal help style: " + styles[i]);
			}
		}
	}

	class UpdatesDialog extends JDialog {

		public UpdatesDialog(java.awt.Frame parent, boolean modal) {
			super(parent, null, modal);
		}

		/**
		 * Showing the dialog loads the checkbox from the check-on-startup option, which defaults
		 * to true. Hiding it writes the checkbox back, so the option changes only when the dialog
		 * is hidden.
		 */
		@Override
		public void setVisible(boolean flag) {
			NestedOptions opts = host.getOptions().getSection("check-for-updates");
			if (flag)
				startupCheckBox.setSelected(opts.getBoolean("check-on-startup", true));
			else
				opts.setBoolean("check-on-startup", startupCheckBox.isSelected());

			super.setVisible(flag);
		}
	}

}
