package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.util.IoUtils;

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
 * Base servlet that sets up the language pack and repository from its
 * configuration.  Subclasses provide the real functionality.
 */
public abstract class TrackerServletBase extends HttpServlet {

  protected File repositoryDir;
  protected com.miretra.seaview.LanguagePack languagePack;

  /**
   * The project key to publish to, as configured.
   */
  protected String defaultProject;

  @Override
  public void init(ServletConfig cfg) throws ServletException {

    super.init(cfg);

    //create property set from servlet context attributes
    Properties props = new Properties();
    // Only String-valued context attributes become properties, and attributes of any other type
    // are ignored.
    Enumeration names = getServletContext().getAttributeNames();
    while (names.hasMoreElements()) {
      String name = (String)names.nextElement();
      Object value = getServletContext().getAttribute(name);
      if (value instanceof String) {
        props.setProperty(name, (String)value);
      }
    }

    //create config from context properties
    ContextConfig contextConfig = new ContextConfig(props);

    //no props defined in context; try to load the servlet properties file
    if (!contextConfig.isConfigured()) {
      // The context attributes take precedence, and the properties file is read only when they
      // give no configuration.
      try {
        contextConfig = loadServletProperties();
      } catch (Exception ex) {
        // Any failure here, such as a missing file or an unknown WEB-INF location, fails init, so
        // the container does not put the servlet into service.
        throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Error loading servlet properties", ex);
      }
    }

    //create language pack
    try {
      // The setting must name a class with a public no-argument constructor that is a
      // LanguagePack. A wrong type fails the cast and is reported as a bad setting.
      languagePack = (com.miretra.seaview.LanguagePack)Class.forName(contextConfig.getLanguagePack()).newInstance();
    } catch (Exception ex) {
      throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'language-pack'", ex);
    }

    //create repository dir
    try {
      repositoryDir = new File(contextConfig.getRepository());
      // The ServletException thrown below is not a RuntimeException, so it passes through the
      // catch unwrapped. The catch only wraps runtime errors, such as a missing repository
      // setting.
      if (!com.miretra.seaview.FileRepository.isRepositoryDirectory(repositoryDir)) {
        throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository' (" +
          "not a valid " + Branding.getBrand().getAppName() + " repository. " +
          "Does dir exist? " +
          "Does it contain a repository XML file? " +
          "If not, create repository via client.)");
      }
    } catch (RuntimeException ex) {
      throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository'", ex);
    }

    defaultProject = contextConfig.getPublishKey();

  }

  private ContextConfig loadServletProperties() throws IOException {

    //get name of properties file from context
    String servletPropsFilename = getServletContext().getInitParameter("servlet-properties-file");

    //non set => guess war dir
    if (servletPropsFilename == null) {
      // getRealPath returns null when the container cannot map the path to a file, for example
      // when the archive is not expanded.
      String contextPath = getServletContext().getRealPath("WEB-INF");
      if (contextPath != null) {
        servletPropsFilename = contextPath + "/servlet.conf";
      } else {
        throw new IllegalStateException("Unable to discover location of web-inf directory. Please use init parameter 'servlet-properties-file'");
      }
    }

    //if properties file exists, load it, if not, barf
    File propFile = new File(servletPropsFilename);
    // A missing file is reported with its absolute path, so the message shows where the lookup
    // went.
    if (propFile.exists()) {
      return loadProperties(propFile);
    } else {
      throw new FileNotFoundException(propFile.getAbsolutePath());
    }

  }

  private ContextConfig loadProperties(File file) throws IOException {

    Properties props = new Properties();
    FileInputStream fis = null;

    try {

      // The stream is closed in the finally block, so a failed load does not leave the file open.
      fis = new FileInputStream(file);
      props.load(fis);

      return new ContextConfig(props);

    } finally {

      IoUtils.closeQuietly(fis);

    }

  }

}
