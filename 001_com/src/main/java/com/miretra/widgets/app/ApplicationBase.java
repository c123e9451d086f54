package com.miretra.widgets.app;

import com.miretra.util.ResourceLocation;
import com.miretra.util.properties.Options;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.application.AppContext;
import com.miretra.widgets.application.MessageDialog;
import com.miretra.widgets.icons.IconFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Base of an application: the locations its resources are read from, what it says of itself,
 * its main frame, settings, icons and actions, and the properties it hands to its parts.
 */
public abstract class ApplicationBase implements AppContext {

  /**
   * Searched in order by getResourceStream and getResourceURL.
   */
  private final List<ResourceLocation> resourceLocations = new ArrayList<ResourceLocation>();

  /**
   * Values for the String-keyed getProperty; kept apart from the type-keyed instances.
   */
  private final Map<String, Object> properties = new HashMap<String, Object>();

  /**
   * Read back through getProperty(Class). A second put for the same type replaces the first.
   */
  private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

  private final ActionFactory actionFactory = new ActionFactory();

  private final MenuFactory menuFactory = new MenuFactory();

  /**
   * Exists from the start; setApplicationInfo later gives it a title and, when there is a window,
   * a parent.
   */
  private final MessageDialog statusReporter = new MessageDialog();

  private ApplicationInfo productInfo;

  private IconFactory iconFactory;

  /**
   * Starts empty, so getOptions has a value even before applyOptions is called.
   */
  private Options options = new Options();

  /**
   * Stays null for a run without a window.
   */
  private JFrame frame;

  /**
   * The installed resources, in the directory the application runs from; a file there takes the
   * place of the one of the same name in the code.
   */
  public static ResourceLocation getDefaultLocation() {
    return ResourceLocation.fromFile(AppDirectories.getResourcesDir());
  }

  /**
   * Adds a location to read resources from: a first location is searched before those added so
   * far, any other after them.
   */
  public void addResourceLocation(ResourceLocation location, boolean first) {
    if (first) {
      // Index 0, so the latest first location goes before all others. Adding A first, then B
      // first, gives the order B, A.
      resourceLocations.add(0, location);
    } else {
      resourceLocations.add(location);
    }
  }

  public InputStream getResourceStream(String path) throws FileNotFoundException {
    for (ResourceLocation location : resourceLocations) {
      try {
        // The first location that has the path wins, and later ones are not tried.
        return location.openStream(path);
      } catch (FileNotFoundException e) {
        // not in this location
      }
    }
    // Also reached when no location has been added.
    throw new FileNotFoundException(path);
  }

  public URL getResourceURL(String path) throws FileNotFoundException, MalformedURLException {
    for (ResourceLocation location : resourceLocations) {
      try {
        // Only FileNotFoundException moves on, so a MalformedURLException ends the search.
        return location.getURL(path);
      } catch (FileNotFoundException e) {
        // not in this location
      }
    }
    throw new FileNotFoundException(path);
  }

  /**
   * Sets what the application says of itself. An application with a window gets its main frame
   * here, titled and with the icon of the info; one without (a batch run) gets none.
   */
  public void setApplicationInfo(ApplicationInfo info, boolean hasWindow) {
    productInfo = info;
    // The name of the info titles the status reporter.
    statusReporter.setTitle(info.getName());

    if (hasWindow) {
      frame = new JFrame(info.getTitle());
      // The icon factory must be set before this call, or the frame keeps the default icon.
      if (info.getIconName() != null && iconFactory != null) {
        frame.setIconImage(iconFactory.getIconDef(info.getIconName()).getImageIcon(false).getImage());
      }
      // The status reporter gets a parent only when there is a window.
      statusReporter.setParent(frame);
    }
  }

  public ApplicationInfo getProductInfo() {
    return productInfo;
  }

  /**
   * Sets the factory the application's icons come from; with forActions the actions take their
   * icons from it too.
   */
  public void setIconFactory(IconFactory factory, boolean forActions) {
    iconFactory = factory;
    // Without forActions, the action factory keeps whatever icon factory it had.
    if (forActions) {
      actionFactory.setIconFactory(factory);
    }
  }

  public IconFactory getIconFactory() {
    return iconFactory;
  }

  public ActionFactory getActionFactory() {
    return actionFactory;
  }

  public MenuFactory getMenuFactory() {
    return menuFactory;
  }

  public JFrame getFrame() {
    return frame;
  }

  public MessageDialog getStatusReporter() {
    return statusReporter;
  }

  /**
   * The resources directory serves as the id.
   */
  public File getApplicationId() {
    return AppDirectories.getResourcesDir();
  }

  public void putProperty(String key, Object value) {
    properties.put(key, value);
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  /**
   * Registers the application's instance of a type.
   */
  public void putInstance(Class<?> type, Object instance) {
    instances.put(type, instance);
  }

  public Object getProperty(Class<?> type) {
    return instances.get(type);
  }

  /**
   * Takes the settings read from the options file.
   */
  public void applyOptions(Options options) {
    // Replaces the object, so anyone still holding the old Options no longer sees the current
    // settings.
    this.options = options;
  }

  public Options getOptions() {
    return options;
  }
}
