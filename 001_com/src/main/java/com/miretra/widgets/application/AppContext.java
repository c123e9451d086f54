package com.miretra.widgets.application;

import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.app.ApplicationInfo;
import com.miretra.widgets.icons.IconFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

/**
 * The running application, as the controllers, windowlets and dialogs see it: its main frame,
 * settings, properties, icons, actions and resources.
 */
public interface AppContext {

  /**
   * The main frame; the browser window fills it.
   */
  public JFrame getFrame();

  /**
   * The user's settings, saved to the options file.
   */
  public Options getOptions();

  /**
   * A value put by the application under this key (for instance "licenses"), or null.
   */
  public Object getProperty(String key);

  /**
   * Puts a value under the key (for instance the registered "licenses"), for getProperty.
   */
  public void putProperty(String key, Object value);

  /**
   * The application's instance of this type (as registered with putInstance), or null.
   */
  public Object getProperty(Class<?> type);

  public IconFactory getIconFactory();

  /**
   * The factory the application's actions come from.
   */
  public ActionFactory getActionFactory();

  /**
   * The factory the application's menus come from.
   */
  public MenuFactory getMenuFactory();

  /**
   * The name, title, version and icon the application gives for itself.
   */
  public ApplicationInfo getProductInfo();

  /**
   * Whether the application runs on an evaluation (trial) licence for its feature.
   */
  public boolean isEvaluation();

  /**
   * The directory the application runs from, which holds its paths.ini.
   */
  public File getApplicationId();

  /**
   * The paths.ini entry that names the license directory.
   */
  public String getLicenseFolderName();

  /**
   * The name of the file that the settings from getOptions are saved to.
   */
  public String getOptionsFilename();

  /**
   * The name of the file the application logs to.
   */
  public String getLogFilename();

  /**
   * Shows messages and errors to the user.
   */
  public MessageDialog getStatusReporter();

  /**
   * ApplicationBase tries each resource location in order and throws FileNotFoundException when
   * none has the path, so nothing is returned for a missing resource.
   */
  public InputStream getResourceStream(String path) throws FileNotFoundException;

  /**
   * Looks up the path the same way as getResourceStream, but gives a URL to the resource found.
   */
  public URL getResourceURL(String path) throws FileNotFoundException, MalformedURLException;
}
