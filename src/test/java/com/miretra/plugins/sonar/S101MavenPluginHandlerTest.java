/*
 * Exercises the Structure101 Sonar handler as its host reaches it, and the Maven plug-in
 * parameters the handler sets. configure builds a Project whose file system answers every call
 * with the relative folder build-dir. It then runs the handler's configure on a MavenPlugin made
 * from the handler's own coordinates and returns that plug-in to be read. Paths are compared as
 * absolute ones under build-dir, and the licence-only parameters are expected to be null when
 * sonar.s101.license is not set.
 */
package com.miretra.plugins.sonar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Manifest;
import java.lang.reflect.Proxy;
import org.apache.commons.configuration.BaseConfiguration;
import org.junit.jupiter.api.Test;
import org.sonar.api.Plugin;
import org.sonar.api.batch.maven.MavenPlugin;
import org.sonar.api.batch.maven.MavenPluginHandler;
import org.sonar.api.resources.Project;
import org.sonar.api.resources.ProjectFileSystem;

/**
 * The Sonar plug-in as its host loads it (the manifest's plug-in class and its extensions), and
 * its Maven goals: the reports land under the build directory, and the architecture outputs are
 * asked for only where a licence is configured.
 */
class S101MavenPluginHandlerTest {

  /**
   * Uses a handler made directly, not one found through the manifest.
   */
  private static MavenPlugin configure(BaseConfiguration settings) {
    return configure(settings, new S101MavenPluginHandler());
  }

  private static MavenPlugin configure(BaseConfiguration settings, MavenPluginHandler handler) {
    File buildDir = new File("build-dir");
    Project project = new Project("p");
    project.setConfiguration(settings);
    // A dynamic proxy implements ProjectFileSystem with one handler that returns buildDir for
    // every method, so whichever directory getter the handler calls, its paths start from
    // build-dir.
    project.setFileSystem((ProjectFileSystem) Proxy.newProxyInstance(ProjectFileSystem.class.getClassLoader(),
        new Class<?>[] {ProjectFileSystem.class}, (proxy, method, args) -> buildDir));
    MavenPlugin plugin = new MavenPlugin(handler.getGroupId(), handler.getArtifactId(), handler.getVersion());
    handler.configure(project, plugin);
    return plugin;
  }

  @Test
  void theHostLoadsThePluginClassOfTheManifestAndConfiguresItsMavenPlugin() throws Exception {
    Manifest mf;
    // The manifest is looked up beside the location that S101PluginBase was loaded from.
    URL built = S101PluginBase.class.getProtectionDomain().getCodeSource().getLocation();
    try (InputStream in = new URL(built, "META-INF/MANIFEST.MF").openStream()) {
      mf = new Manifest(in);
    }
    // Plugin-Class names the class the host creates through its no-argument constructor, and that
    // plug-in's key must equal the Plugin-Key attribute.
    Plugin plugin = (Plugin) Class.forName(mf.getMainAttributes().getValue("Plugin-Class")).getDeclaredConstructor().newInstance();
    assertEquals(mf.getMainAttributes().getValue("Plugin-Key"), plugin.getKey());
    // The first extension is taken to be a class, the Maven handler, and is built the same way.
    MavenPluginHandler handler = (MavenPluginHandler) ((Class<?>) plugin.getExtensions().get(0)).getDeclaredConstructor().newInstance();
    MavenPlugin maven = configure(new BaseConfiguration(), handler);
    assertEquals("maven-structure101-plugin", maven.getPlugin().getArtifactId());
    // new File(parent, child) made absolute resolves build-dir against the working directory, as
    // the handler's own path does.
    assertEquals(new File("build-dir", "structure101report").getAbsolutePath(), maven.getParameter("outdir"));
  }

  @Test
  void withoutALicenceOnlyTheXsAndMetricsReportsAreAskedFor() {
    MavenPlugin plugin = configure(new BaseConfiguration());
    // The expected outdir is build-dir's absolute path, a separator, then the output folder name.
    String outdir = new File("build-dir").getAbsolutePath() + File.separator + S101PluginBase.S101_OUTPUT_DIRECTORY_NAME;
    assertEquals(outdir, plugin.getParameter("outdir"));
    assertEquals(outdir + File.separator + S101PluginBase.S101_XS_OFFENDER_OUTPUT_FILE_NAME, plugin.getParameter("report-xs-output-file"));
    // With no sonar.s101.license setting, neither the licence folder nor the architecture output
    // is set.
    assertNull(plugin.getParameter("licensedirectory"));
    assertNull(plugin.getParameter("archoutputfile"));
  }

  @Test
  void withALicenceTheArchitectureOutputsFollowAndTheBuildBreaksOnlyWhenAsked() {
    BaseConfiguration settings = new BaseConfiguration();
    // This setting is what makes the handler add the licence and architecture parameters.
    settings.setProperty("sonar.s101.license", "/licences");
    MavenPlugin plugin = configure(settings);
    assertEquals("/licences", plugin.getParameter("licensedirectory"));
    // Nothing here asks to break the build, so the value is "no".
    assertEquals("no", plugin.getParameter("fail-build-on-violations"));
    // The architecture violation file sits inside outdir.
    assertEquals(plugin.getParameter("outdir") + File.separator + S101PluginBase.S101_ARCH_VIOLATION_FILE_NAME, plugin.getParameter("archoutputfile"));
  }
}
