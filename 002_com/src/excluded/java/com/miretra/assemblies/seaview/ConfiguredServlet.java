package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.Application;
import com.miretra.seaview.DirectoryRepository;
import com.miretra.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * A base class for Java servlets whose runtime behaviour relies on servlet 
 * specific configuration properties.<p>
 * 
 * Settings are first read from the string attributes of the servlet context. 
 * If none are set, they are loaded from the file named by the context 
 * parameter '<code>servlet-properties-file</code>'. If that is missing, then we 
 * look in the default location <code>WEB-INF/servlet.conf</code>.<p>
 * 
 * The loaded properties are used in the {@link #init(ServletConfig)} method.<p>
 * 
 */
public abstract class ConfiguredServlet extends HttpServlet {

  //location of the S101 repository
  protected File repositoryDir;

  // root language pack for report generation
  protected Application languagePack;

  // the publish (upload) key required by clients to push data to this report 
  // server
  protected String publishKey;

  /**
   * Load the runtime settings prior to initialisation of this servlet 
   * instance.
   * 
   * @param cfg
   * 
   * @throws ServletException
   */
  public void init(ServletConfig cfg) throws ServletException {

    super.init(cfg);

    // Only String-valued context attributes are copied in. Attributes of any other type are
    // skipped.
    Properties contextAttributes = new Properties();

    Enumeration names = getServletContext().getAttributeNames();
    while (names.hasMoreElements()) {
      String name = (String) names.nextElement();
      Object value = getServletContext().getAttribute(name);

      if (value instanceof String) {
        contextAttributes.setProperty(name, (String) value);
      }
    }

    ServletSettings settings = new ServletSettings(contextAttributes);
    // Context attributes take priority. The properties file is read only when none of the four
    // settings came from them.
    if (settings.isConfigured()) {
      // fine...
    } else {
      // try loading from properties files
      try {
        // A missing file, an unknown WEB-INF location or an I/O error all end up as a
        // ServletException, so the servlet fails to start.
        settings = loadServletSettings();
      } catch (Exception e) {
        throw new ServletException(
            "[" + Branding.getBrand().getAppName() + "Servlet] Error loading servlet properties",
            e);
      }
    }

    // root language pack
    try {
      // The language-pack value must name a class with a public no-argument constructor that
      // yields an Application. A missing value, a missing class or a failed cast all fail
      // initialisation.
      languagePack = (Application) Class.forName(settings.getLanguagePack()).newInstance();
    } catch (Exception e) {
      throw new ServletException(
          "[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'language-pack'",
          e);
    }

    // S101 repository
    try {
      // A missing repository setting makes this File constructor throw NullPointerException. The
      // RuntimeException handler below reports it as a bad setting.
      repositoryDir = new File(settings.getRepository());

      // try opening the repository
      if (!DirectoryRepository.isRepository(repositoryDir)) {
        // This ServletException is not a RuntimeException, so it skips the catch below and keeps
        // its detailed message.
        throw new ServletException(
            "[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository' (not a valid "
                + Branding.getBrand().getAppName() + " repository. Does dir exist? "
                + "Does it contain a repository XML file? If not, create repository via client.)");
      }
    } catch (RuntimeException e) {
      throw new ServletException(
          "[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository'",
          e);
    }

    // transmit key required to push new report data to the server
    publishKey = settings.getPublishKey();

  }

  private ServletSettings loadServletSettings() throws IOException {

    String path = getServletContext().getInitParameter("servlet-properties-file");
    // The init parameter wins. Without it the path defaults to WEB-INF/servlet.conf, which needs
    // the container to expose a real file path.
    if (path == null) {
      String webinf = getServletContext().getRealPath("WEB-INF");
      if (webinf == null) {
        throw new IllegalStateException(
            "Unable to discover location of web-inf directory. Please use init parameter 'servlet-properties-file'");
      }
      path = webinf + "/servlet.conf";
    }

    File propertiesFile = new File(path);
    if (propertiesFile.exists()) {
      return loadPropertiesFile(propertiesFile);
    } else {
      throw new FileNotFoundException(propertiesFile
          .getAbsolutePath());
    }

  }

  private ServletSettings loadPropertiesFile(File propertiesFile) throws IOException {

    Properties props = new Properties();
    FileInputStream in = null;
    try {
      in=new FileInputStream(propertiesFile);
      props.load(in);
      return new ServletSettings(props);
    } finally {
      // Closed even when load() throws; the stream stays null if the open itself failed.
      StreamUtils.closeQuietly(in);
    }
  }
  
}
