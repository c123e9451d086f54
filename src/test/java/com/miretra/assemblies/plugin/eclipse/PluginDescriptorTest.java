package com.miretra.assemblies.plugin.eclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.jar.Manifest;
import javax.xml.parsers.DocumentBuilderFactory;
import org.eclipse.core.commands.IHandler;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleActivator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The host loads the plug-in from its descriptors: each class they name must be built and of the
 * type its extension point expects.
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
    assertTrue(BundleActivator.class.isAssignableFrom(Class.forName(activator, false, getClass().getClassLoader())));
    assertEquals(PluginConstants.PLUGIN_ID,
        mf.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0]);

    NodeList handlers;
    try (InputStream in = getClass().getResourceAsStream("/plugin.xml")) {
      handlers = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
          .getElementsByTagName("handler");
    }
    assertEquals(2, handlers.getLength());
    for (int i = 0; i < handlers.getLength(); i++) {
      String name = ((Element) handlers.item(i)).getAttribute("class");
      assertTrue(IHandler.class.isAssignableFrom(Class.forName(name, false, getClass().getClassLoader())), name);
    }
  }
}
