/*
 * Holds the application-wide services: product info, options, app settings, icon factory, UI
 * factory, images, messages, home directory, main frame and a free-form attribute map. With
 * buildContext true the setters chain, so setAppDirectory loads AppSettings from the directory,
 * setResources builds a caching icon factory over its "/images/" loader, setImageSource builds a
 * UiFactory from that, and setModel adds a new ImageResource. setProject with isMainApp creates
 * the PersistentFrame, and setBrowser attaches that frame only if it already exists, so the
 * project must be set before the options for the attachment to happen.
 */
package com.miretra.widgets.ui;

import com.miretra.util.options.Options;
import com.miretra.util.options.Persistable;
import com.miretra.util.options.ProjectListener;
import com.miretra.util.AppSettings;
import com.miretra.widgets.actions.ImageResource;
import com.miretra.widgets.actions.UiFactory;
import com.miretra.widgets.icon.CachingIconFactory;
import com.miretra.widgets.icon.IconFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class ApplicationContext implements Environment {

    private ProductInfo project;
    private Options browser;
    private ProjectListener listener;

    private IconFactory imageSource;
    private AppSettings resources;
    private UiFactory model;
    private ImageResource viewSettings;
    private Messages messageLog;
    private File appDirectory;
    private JFrame frame;

    /**
     * Keys and values are arbitrary objects; setting a key again replaces its value.
     */
    private Map properties = new HashMap();

    public ApplicationContext() {
        messageLog = new Messages();
        messageLog.setTitle("<Untitled Application>");
    }

    public ProductInfo getProductInfo() {
        return project;
    }


    /**
     * Only the main application renames the message log and gets a new PersistentFrame; a null
     * project is stored without either step.
     */
    public void setProject(ProductInfo project, boolean isMainApp) {

        this.project = project;
        if (project != null && isMainApp) {
            messageLog.setTitle(project.getName());
            this.setFrame(new PersistentFrame(this));
        }

    }

    public File getHomeDirectory() {
        return appDirectory;
    }

    public void setAppDirectory(File appDirectory, boolean buildContext) {

        if (!appDirectory.isDirectory() || !appDirectory.exists()) {
            messageLog.showFatal("A critical error has occurred during startup - the application program directory could not be located!");
        }
        this.appDirectory = appDirectory;
        // The absolute path is published as a system property so code without access to this
        // context can read it.
        System.setProperty("structure101.app.dir",appDirectory.getAbsolutePath());

        if (appDirectory != null && buildContext) {
            // Starts the chain that fills in settings, icon factory, UI factory and images in
            // turn.
            setResources(AppSettings.fromDirectory(appDirectory), true);
        }
    }


    public static File getUserDirectory() {
        return new File(System.getProperty("user.dir"));
    }

    public void setBrowser(Options browser) {
        this.browser = browser;
        if (browser != null) {
            // frame is non-null only after setFrame or setProject for the main app.
            if (this.frame != null && frame instanceof Persistable) {
                browser.attach((Persistable)frame);
            }
        }
    }

    public Options getOptions() {
        return browser;
    }

    public AppSettings getAppSettings() {
        return resources;
    }

    public void setResources(AppSettings resources, boolean buildContext) {
        this.resources = resources;
        if (resources!=null && buildContext) {
            setImageSource(new CachingIconFactory(resources.getLoader("/images/")),true);
        }
    }

    public InputStream openResource(String relativePath)
            throws FileNotFoundException {
        // Before settings are loaded, every lookup fails with FileNotFoundException carrying the
        // requested path.
        if (resources == null)
            throw new FileNotFoundException(relativePath);

        return resources.openStream(relativePath);
    }

    public URL findResource(String relativePath)
            throws FileNotFoundException {
        if (resources == null)
            throw new FileNotFoundException(relativePath);

        return resources.findUrl(relativePath);
    }


    public IconFactory getResources() {
        return imageSource;
    }

    public void setImageSource(IconFactory imageSource, boolean buildContext) {
        this.imageSource = imageSource;
        if (imageSource != null && buildContext) {
            setModel(new UiFactory(imageSource), true);
        }
    }

    public UiFactory getUiFactory() {
        return model;
    }

    public void setModel(UiFactory model, boolean buildContext) {
        this.model = model;
        if (model != null && buildContext) {
            setViewSettings(new ImageResource());
        }
    }

    public ImageResource getImages() {
        return viewSettings;
    }

    public void setViewSettings(ImageResource viewSettings) {
        this.viewSettings = viewSettings;
    }

    public Messages getMessages() {
        return messageLog;
    }

    public void setMessages(Messages messages) {
        messageLog = messages;
    }

    public JFrame getMainFrame() {
        return frame;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    public void setAttribute(Object key, Object value) {
        this.properties.put(key, value);
    }

    public Object getAttribute(Object key) {
        return this.properties.get(key);
    }

}
