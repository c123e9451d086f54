/*
 * Checks that the built plug-in matches its descriptors. The manifest is read next to
 * PluginConstants' code source. The activator's type, the symbolic name and every Bundle-ClassPath
 * entry are checked. Then each class that plugin.xml names is loaded and checked against its
 * extension point's type. The second test loads classes only from the bundle and its listed
 * libraries, over the platform class loader. It builds JClientHelper by reflection and expects the
 * project file to be written.
 */
package com.miretra.assemblies.plugin.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;
import javax.xml.parsers.DocumentBuilderFactory;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleActivator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The host loads the plug-in from its descriptors: each class they name must be built and of the
 * type its extension point expects, and each library on the bundle's class path is in the jar;
 * with only those libraries, BuildJob's client helper writes the workspace's project file.
 */
class PluginDescriptorTest {

  @Test
  void descriptorsNameBuiltClassesOfTheRightType() throws Exception {
    Manifest mf;
    URL built = PluginConstants.class.getProtectionDomain().getCodeSource().getLocation();
    try (InputStream in = new URL(built, "META-INF/MANIFEST.MF").openStream()) {
      mf = new Manifest(in);
    }
    String activator = mf.getMainAttributes().getValue("Bundle-Activator");
    // The false argument loads the class without running its static initializers. A name that does
    // not resolve throws, which fails the test.
    assertTrue(BundleActivator.class.isAssignableFrom(Class.forName(activator, false, getClass().getClassLoader())));
    assertEquals(PluginConstants.PLUGIN_ID,
        mf.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0]);

    // the libraries its start uses are carried in the jar, on the bundle's own class path
    for (String entry : mf.getMainAttributes().getValue("Bundle-ClassPath").split(",")) {
      // An entry that is missing from the built output, or is empty, makes the test fail.
      assertTrue(new URL(built, entry.trim()).openConnection().getContentLengthLong() > 0, entry);
    }

    org.w3c.dom.Document plugin;
    try (InputStream in = getClass().getResourceAsStream("/plugin.xml")) {
      plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    }
    assertEquals(2, plugin.getElementsByTagName("handler").getLength());
    // Each pair gives a plugin.xml tag and the type that every class attribute of that tag must be
    // assignable to. Each tag must also appear at least once.
    Object[][] contributions = {{"handler", IHandler.class}, {"startup", IStartup.class},
        {"page", IWorkbenchPreferencePage.class}, {"initializer", AbstractPreferenceInitializer.class}};
    for (Object[] contribution : contributions) {
      NodeList elements = plugin.getElementsByTagName((String) contribution[0]);
      assertTrue(elements.getLength() > 0, (String) contribution[0]);
      for (int i = 0; i < elements.getLength(); i++) {
        String name = ((Element) elements.item(i)).getAttribute("class");
        assertTrue(((Class<?>) contribution[1]).isAssignableFrom(Class.forName(name, false, getClass().getClassLoader())), name);
      }
    }
  }

  @Test
  void buildJobsProjectFileIsWrittenWithTheBundlesLibraries(@TempDir Path dir) throws Exception {
    URL built = PluginConstants.class.getProtectionDomain().getCodeSource().getLocation();
    List<URL> bundle = new ArrayList<URL>(List.of(built));
    try (InputStream in = new URL(built, "META-INF/MANIFEST.MF").openStream()) {
      for (String entry : new Manifest(in).getMainAttributes().getValue("Bundle-ClassPath").split(","))
        bundle.add(new URL(built, entry.trim()));
    }
    // The platform class loader is the parent, so classes on the test class path stay invisible.
    // Only the bundle and its libraries can satisfy the helper's dependencies.
    try (URLClassLoader host = new URLClassLoader(bundle.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
      Object model = host.loadClass("com.miretra.foundation.modules.MSModel").getConstructor().newInstance();
      File projectFile = dir.resolve("ws.java.hsp").toFile();
      for (Constructor<?> c : host.loadClass("com.miretra.assemblies.seaview.java.JClientHelper").getConstructors()) {
        // Only nine-parameter constructors are called. If there are none, nothing writes the file
        // and the check after the loop fails.
        if (c.getParameterCount() == 9) {
          Object client = c.newInstance(projectFile, new ArrayList<File>(), model, new ArrayList<Object>(), new ArrayList<String>(), null, null, null, true);
          // Called by reflection because the class comes from the other loader and cannot be cast
          // here.
          assertEquals(projectFile.getPath(), client.getClass().getMethod("getProjectFilePath").invoke(client));
        }
      }
      assertTrue(projectFile.isFile());
    }
  }
}
