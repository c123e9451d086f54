/*
 * Sets up state shared by subclasses: the repository directory, the language pack and the publish
 * key. init first builds a ContextConfig from the servlet context's String-valued attributes. If
 * that config is not configured, it reads a properties file instead, named by the init parameter
 * "servlet-properties-file" or found at WEB-INF/servlet.conf. The language pack is then created by
 * reflection, and the repository path is checked before checkString is stored. Every failure is
 * turned into a ServletException tagged with the brand's app name, so the servlet does not start.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.server.ContextConfig;
import com.miretra.brands.Branding;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.LanguagePack;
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
 * The base servlet, performs basic data initializations config, init, etc
 *
 */

public abstract class BaseServlet extends HttpServlet {

  /**
   * Repository directory, set in init and kept only when FileRepository.isRepositoryDirectory
   * accepts it.
   */
  protected File dataDir;
  /**
   * Created with the no-arg constructor of the class named by the config's language-pack setting.
   */
  protected LanguagePack languagePack;
  /**
   * Publish key taken from whichever config was used.
   */
  protected String checkString;


  /* (non-Javadoc)
   * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
   */
  @Override
  public void init(ServletConfig config) throws ServletException {

    // super.init must run first so that getServletContext works in the lines below.
    super.init(config);

    Properties props = new Properties();
    Enumeration attrs = getServletContext().getAttributeNames();
    while (attrs.hasMoreElements()) {
      String attr = (String) attrs.nextElement();
      Object val = getServletContext().getAttribute(attr);
      
      // Only String attributes are copied, since Properties is filled through setProperty with
      // string values.
      if (val instanceof String) {
        props.setProperty(attr, (String) val);
      }
    } 
    
    ContextConfig contextConfig = new ContextConfig(props);

    // Context attributes take priority, and the properties file is read only when they do not give
    // a configured ContextConfig.
    if (!contextConfig.isConfigured()) {
      try {
        contextConfig = loadConfig();

      } catch (Exception e) {
        throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Error loading servlet properties", e);
      }
    }

    try {
      // A null or unknown class name, or no accessible no-arg constructor, ends up in the catch
      // below.
      languagePack = (LanguagePack) Class.forName(contextConfig.getLanguagePack()).newInstance();
    } catch (Exception e) {
      throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'language-pack'", e);
    }

    
    try {
      dataDir = new File(contextConfig.getRepository());
      // This ServletException is not a RuntimeException, so it passes through the catch below
      // unwrapped.
      if (!FileRepository.isRepositoryDirectory(dataDir)) {
        throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property"
                                    + " setting for 'repository' (not a valid " 
                                    + Branding.getBrand().getAppName() 
                                    + " repository."
                                    + " Does dir exist?"
                                    + " Does it contain a repository XML file?"
                                    + " If not, create repository via client.)");
      }
    } catch (RuntimeException e) {
      // Catches runtime errors from building the File, such as the NullPointerException from new
      // File(null) when no repository is set.
      throw new ServletException("[" + Branding.getBrand().getAppName() + "Servlet] Bad property setting for 'repository'", e);
    }

    
    checkString = contextConfig.getPublishKey();
    
  }

  private ContextConfig loadConfig() {
    try {
      String s;
      
      // An explicit file path in this init parameter wins over the WEB-INF lookup.
      s = getServletContext().getInitParameter("servlet-properties-file");
      
      if (s == null) {
          // getRealPath returns null when the webapp is not expanded on disk, so no default path
          // can be built.
          String s1 = getServletContext().getRealPath("WEB-INF");
         
          if (s1 == null)
            throw new IllegalStateException("Unable to discover location of web-inf directory. Please use init parameter 'servlet-properties-file'");
          else
            s = s1  + "/" + "servlet.conf"; 
      }
 
      File file = new File(s);
      
      if (file.exists()) {
        return loadProperties(file);
      } else
        throw new FileNotFoundException(file.getAbsolutePath());
    } catch (Throwable e) {
      // Lets the checked FileNotFoundException and IOException leave undeclared; init's
      // catch(Exception) then wraps them.
      throw rethrow(e);
    }
  }

  private ContextConfig loadProperties(File file) throws IOException {
    Properties props = new Properties();
    FileInputStream is = null;
    try {
      is = new FileInputStream(file);
      props.load(is);
      return new ContextConfig(props);
    } finally {
      // Closes the stream whether load succeeds or throws; is stays null if opening the file
      // failed.
      StreamUtils.closeQuietly(is);
    }
  }

  // rethrows any throwable, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // At the call site T is inferred as RuntimeException and the cast is erased, so the original
    // throwable leaves unchanged; the return type only lets callers write "throw rethrow(e)".
    throw (T) thrown;
  }
  
}
