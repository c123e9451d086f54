/*
 * Produces the HTML for the welcome page by running the welcome-jfx.xsl stylesheet over a small
 * XML document that holds the recent projects, a release-notes link and the logo. All the work
 * happens in the constructor: it resolves the stylesheet, sets branding text and icon URLs as
 * stylesheet parameters, transforms the XML and keeps the text in output. stripMetaTag then edits
 * that buffer. A missing or malformed stylesheet location raises WelcomePageUnavailableException;
 * transformer and I/O failures are logged and rethrown as RuntimeException.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.repositories.RecentProjectsList;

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

public class WelcomePageBuilder {

  private URL transformUrl;
  /**
   * The writer's own buffer, not a copy, so stripMetaTag changes it in place.
   */
  private StringBuffer output;

  public WelcomePageBuilder(BrowserController controller) {
    try {
      transformUrl = controller.getApplication().getResourceUrl("conf/welcome-jfx.xsl");
    }
    catch (FileNotFoundException e1) {
      throw new WelcomePageUnavailableException();
    }
    catch (MalformedURLException e2) {
      throw new WelcomePageUnavailableException();
    }

    try {
      TransformerFactory tfactory = TransformerFactory.newInstance();
      Transformer transformer = tfactory
          .newTransformer(new StreamSource(transformUrl.openStream()));

      // Indexes 0 to 3 of this array supply the brand logo, new-project, eclipse and maven icons,
      // so the brand must return at least four paths.
      String brandLogoPath[] = Branding.getBrand()
          .getWelcomePageIconPath(controller.getWorkspace().getLanguage().getPlatformId());
      transformer.setParameter("APP_NAME", Branding.getBrand().getAppName());

      // hard coded image paths...
      transformer.setParameter("doc_32", controller.getApplication().getIconRegistry()
          .getIcon("doc_32.png").getUrl(false));
      transformer.setParameter("brand_logo", controller.getApplication().getIconRegistry()
          .getIcon(brandLogoPath[0]).getUrl(false));
      transformer.setParameter("project_new_icon_large", controller
          .getApplication().getIconRegistry().getIcon(brandLogoPath[1]).getUrl(false));
      transformer.setParameter("eclipse_icon_large", controller.getApplication()
          .getIconRegistry().getIcon(brandLogoPath[2]).getUrl(false));
      transformer.setParameter("maven_icon_large", controller.getApplication()
          .getIconRegistry().getIcon(brandLogoPath[3]).getUrl(false));
      transformer.setParameter("java_icon_small", controller.getApplication()
          .getIconRegistry().getIcon("java-icon-small.png").getUrl(false));
      transformer.setParameter("mail_32", controller.getApplication().getIconRegistry()
          .getIcon("mail_32.png").getUrl(false));
      transformer.setParameter("phone_32", controller.getApplication().getIconRegistry()
          .getIcon("phone_32.png").getUrl(false));
      transformer.setParameter("rope_backdrop", controller.getApplication()
          .getIconRegistry().getIcon("rope_backdrop.gif").getUrl(false));
      transformer.setParameter("rss_32", controller.getApplication().getIconRegistry()
          .getIcon("rss_32.png").getUrl(false));
      transformer.setParameter("tweet_32", controller.getApplication().getIconRegistry()
          .getIcon("tweet_32.png").getUrl(false));
      transformer.setParameter("video_62", controller.getApplication().getIconRegistry()
          .getIcon("video_62.png").getUrl(false));
      // The small recent-list icon comes from the brand's 16x16 logo for the workspace's platform.
      transformer.setParameter("recent_list_icon_16X16",
          controller.getApplication().getIconRegistry()
              .getIcon(Branding.getBrand()
                  .get16x16LogoPath(controller.getWorkspace().getLanguage().getPlatformId()))
              .getUrl(false));
      transformer.setParameter("folder_open_32", controller.getApplication()
          .getIconRegistry().getIcon("folder-open_32.png").getUrl(false));

      // The recent-projects XML is the input to the transform; the stylesheet itself came from
      // transformUrl.
      StringWriter writer = new StringWriter();
      transformer.transform(
          new StreamSource(new StringReader(buildProjectsXml(controller))),
          new StreamResult(writer));

      writer.flush();
      output = writer.getBuffer();
    }
    catch (TransformerConfigurationException tce) {
      HeadwayLogger.severe("TransformerConfigurationException", tce);
      throw new RuntimeException(tce);
    }
    catch (TransformerFactoryConfigurationError tfce) {
      HeadwayLogger.severe("TransformerFactoryConfigurationError", tfce);
      throw new RuntimeException(tfce);
    }
    catch (TransformerException te) {
      HeadwayLogger.severe("TransformerException", te);
      throw new RuntimeException(te);
    }
    catch (IOException ioe) {
      HeadwayLogger.severe("IOException", ioe);
      throw new RuntimeException(ioe);
    }

  }

  /**
   * Deletes from the first '<META ' through its closing '>' and returns output itself rather than
   * a copy. For '<p><META x>y', metaStart is 3 and metaEnd is 10, and delete(3, 11) leaves '<p>y'.
   * Unlike ApplySummaryTask, this search needs a space after META.
   */
  public StringBuffer stripMetaTag() {
    // strip the <META> declaration out of the generated HTML.
    final int metaStart = this.output.indexOf("<META ");
    final int metaEnd = this.output.indexOf(">", metaStart);
    this.output.delete(metaStart, metaEnd + 1);
    return this.output;
  }

  /**
   * Builds the stylesheet input. It writes a projects element with one project/a entry per recent
   * project, where the name attribute holds the escaped location and the text holds the escaped
   * display name. An image element with the brand logo URL and a release-notes URL follow.
   */
  private String buildProjectsXml(BrowserController controller) {
    // construct a little xml document holding the
    // recently loaded projects, and supply to XSL

    final StringBuffer sb = new StringBuffer(
        "<?xml version='1.0' encoding=\"ISO-8859-1\"?>");
    sb.append("<projects>");
    final RecentProjectsList listOfProjects = controller.getNavigationHandler()
        .getRecentProjects();
    for (int i = 0; i < listOfProjects.size(); i++) {
      sb.append("<project>" + "<a name=\"" + escapeXml(listOfProjects.getLocation(i)) + "\">"
          + escapeXml(listOfProjects.getDisplayName(i)) + "</a>" + "</project>");
    }

    sb.append("<image>"
        + controller.getApplication().getIconRegistry().getIcon(Branding.getBrand().getLogoPath())
            .getUrl(false)
        + "</image>");
    sb.append("<release-notes><url>");

    String platform = controller.getWorkspace().getLanguage().getPlatformId();

    // Only the 'dotnet' platform ID is renamed, so that platform gets the check-for-updates URL
    // plus '/net'; any other ID is appended as is.
    if (platform.equals("dotnet")) {
      platform = "net";
    }
    sb.append(Branding.getBrand().getCheckForUpdatesURL() + "/" + platform
        + "</url></release-notes>");

    sb.append("</projects>");
    return sb.toString();
  }

  // project names and locations may contain markup characters
  private static String escapeXml(Object value) {
    // & is replaced first so the entities added after it are not escaped again; "a<b&c" becomes
    // "a&lt;b&amp;c", and null becomes "null".
    return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
        .replace(">", "&gt;").replace("\"", "&quot;");
  }

}
