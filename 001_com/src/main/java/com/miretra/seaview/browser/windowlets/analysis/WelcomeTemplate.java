/*
 * Produces the welcome page HTML once, in the constructor, by running the welcome-jfx.xsl
 * stylesheet from the application's resources over a small generated XML document. That document
 * lists recent projects as links, a brand logo and a release-notes URL, while icon images and the
 * app name go in as stylesheet parameters. The result is kept in a StringBuffer that stripMetaTag
 * edits in place and returns. A missing or malformed stylesheet URL raises
 * WelcomeTemplateException, and transformer or I/O failures are logged and rethrown unchecked, so
 * a failed construction yields no object.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.common.RecentList;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class WelcomeTemplate {
  /**
   * Holds the writer's own buffer, so edits made through stripMetaTag change this stored HTML for
   * every later call too.
   */
  private StringBuffer html;

  private URL stylesheetUrl;

  public WelcomeTemplate(BrowserController browserController) {

    try {
      this.stylesheetUrl = browserController.getApplication().getResourceURL("conf/welcome-jfx.xsl");
    } catch (FileNotFoundException fnfe) {
      throw new WelcomeTemplateException();
    } catch (MalformedURLException e) {
      throw new WelcomeTemplateException();
    }

    //Get a transformer for the stylesheet and add its params
    try {
      TransformerFactory factory = TransformerFactory.newInstance();
      Transformer transformer = factory.newTransformer(new StreamSource(this.stylesheetUrl.openStream()));

      // Paths for the language's welcome icons; the first four entries feed the logo, new-project,
      // eclipse and maven parameters in that order, and an array with fewer entries throws an
      // index exception that none of these catches handle.
      String[] iconPath = Branding.getBrand().getWelcomePageIconPath(browserController.getSettings().getLanguagePack().getLanguageName());

      transformer.setParameter("APP_NAME", Branding.getBrand().getAppName());
      transformer.setParameter("doc_32", browserController.getApplication().getIconFactory().getIconDef("doc_32.png").getImageIcon(false));
      transformer.setParameter("brand_logo", browserController.getApplication().getIconFactory().getIconDef(iconPath[0]).getImageIcon(false));
      transformer.setParameter("project_new_icon_large", browserController.getApplication().getIconFactory().getIconDef(iconPath[1]).getImageIcon(false));
      transformer.setParameter("eclipse_icon_large", browserController.getApplication().getIconFactory().getIconDef(iconPath[2]).getImageIcon(false));
      transformer.setParameter("maven_icon_large", browserController.getApplication().getIconFactory().getIconDef(iconPath[3]).getImageIcon(false));
      transformer.setParameter("java_icon_small", browserController.getApplication().getIconFactory().getIconDef("java-icon-small.png").getImageIcon(false));
      transformer.setParameter("mail_32", browserController.getApplication().getIconFactory().getIconDef("mail_32.png").getImageIcon(false));
      transformer.setParameter("phone_32", browserController.getApplication().getIconFactory().getIconDef("phone_32.png").getImageIcon(false));
      transformer.setParameter("rope_backdrop", browserController.getApplication().getIconFactory().getIconDef("rope_backdrop.gif").getImageIcon(false));
      transformer.setParameter("rss_32", browserController.getApplication().getIconFactory().getIconDef("rss_32.png").getImageIcon(false));
      transformer.setParameter("tweet_32", browserController.getApplication().getIconFactory().getIconDef("tweet_32.png").getImageIcon(false));
      transformer.setParameter("video_62", browserController.getApplication().getIconFactory().getIconDef("video_62.png").getImageIcon(false));
      transformer.setParameter("recent_list_icon_16X16", browserController.getApplication().getIconFactory().getIconDef(Branding.getBrand().get16x16LogoPath(browserController.getSettings().getLanguagePack().getLanguageName())).getImageIcon(false));
      transformer.setParameter("folder_open_32", browserController.getApplication().getIconFactory().getIconDef("folder-open_32.png").getImageIcon(false));

      StringWriter writer = new StringWriter();
      String xmlSource = buildProjectsXml(browserController);
      StreamSource source = new StreamSource(new StringReader(xmlSource));
      // The XML is read as characters from a string, so its ISO-8859-1 declaration does not drive
      // any byte decoding.
      transformer.transform(source, new StreamResult(writer));
      writer.flush();
      this.html = writer.getBuffer();
    } catch (TransformerConfigurationException tce) {
      HeadwayLogger.severe("TransformerConfigurationException", tce);
      throw new RuntimeException(tce);
    } catch (TransformerFactoryConfigurationError tfce) {
      HeadwayLogger.severe("TransformerFactoryConfigurationError", tfce);
      throw new RuntimeException(tfce);
    } catch (TransformerException te) {
      HeadwayLogger.severe("TransformerException", te);
      throw new RuntimeException(te);
    } catch (IOException ioe) {
      HeadwayLogger.severe("IOException", ioe);
      throw new RuntimeException(ioe);
    }

  }

  /**
   * Deletes the first "<META " tag, through its next '>', from the stored buffer and returns that
   * same buffer; for example "<head><META x><p>" becomes "<head><p>". The match is case-sensitive,
   * and a second call removes the next such tag.
   */
  public StringBuffer stripMetaTag() {
    int startIdx = this.html.indexOf("<META ");
    int endIdx = this.html.indexOf(">", startIdx);
    return this.html.delete(startIdx, endIdx + 1);
  }

  /**
   * Builds the XML input: one project element per recent entry, whose a element carries the
   * display name as its name attribute and the entry itself as text, followed by the logo image
   * and the release-notes URL.
   */
  private String buildProjectsXml(BrowserController browserController) {
    StringBuffer xml = new StringBuffer("<?xml version='1.0' encoding=\"ISO-8859-1\"?>");

    xml.append("<projects>");

    RecentList recentList = browserController.getProjectManager().getProjectRecents();
    for (int i = 0; i < recentList.size(); i++) {
      // Both values are escaped because display names and paths can contain &, < or quotes that
      // would break the markup.
      xml.append("<project><a name=\"" + escapeXml(recentList.getDisplayName(i)) + "\">" + escapeXml(recentList.get(i)) + "</a></project>");
    }

    // The logo is appended unescaped, as the ImageIcon's string form.
    xml.append("<image>" + browserController.getApplication().getIconFactory().getIconDef(Branding.getBrand().getLogoPath()).getImageIcon(false) + "</image>");

    xml.append("<release-notes><url>");
    String appType = browserController.getSettings().getLanguagePack().getLanguageName();

    // The language name dotnet maps to net in the URL path and any other name is used as is, so an
    // update URL U with language java gives U/java.
    if (appType.equals("dotnet"))
      appType = "net";

    xml.append(Branding.getBrand().getCheckForUpdatesURL() + "/" + appType);
    xml.append("</url></release-notes>");

    xml.append("</projects>");

    return xml.toString();
  }

  // escapes text for use in XML content and attribute values
  private static String escapeXml(Object value) {
    // "&" is replaced first so entities added by later replacements are not escaped again. For
    // example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null value becomes the text "null".
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
