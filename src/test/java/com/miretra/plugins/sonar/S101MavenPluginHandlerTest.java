package com.miretra.plugins.sonar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Proxy;
import org.apache.commons.configuration.BaseConfiguration;
import org.junit.jupiter.api.Test;
import org.sonar.api.batch.maven.MavenPlugin;
import org.sonar.api.resources.Project;
import org.sonar.api.resources.ProjectFileSystem;

/**
 * The Sonar plug-in's Maven goals: the reports land under the build directory, and the
 * architecture outputs are asked for only where a licence is configured.
 */
class S101MavenPluginHandlerTest {

  private static MavenPlugin configure(BaseConfiguration settings) {
    File buildDir = new File("build-dir");
    Project project = new Project("p");
    project.setConfiguration(settings);
    project.setFileSystem((ProjectFileSystem) Proxy.newProxyInstance(ProjectFileSystem.class.getClassLoader(),
        new Class<?>[] {ProjectFileSystem.class}, (proxy, method, args) -> buildDir));
    MavenPlugin plugin = new MavenPlugin(S101PluginBase.GROUP_ID, S101PluginBase.MAVEN_ARTIFACT_ID, S101PluginBase.MAVEN_PLUGIN_VERSION);
    new S101MavenPluginHandler().configure(project, plugin);
    return plugin;
  }

  @Test
  void withoutALicenceOnlyTheXsAndMetricsReportsAreAskedFor() {
    MavenPlugin plugin = configure(new BaseConfiguration());
    String outdir = new File("build-dir").getAbsolutePath() + File.separator + S101PluginBase.S101_OUTPUT_DIRECTORY_NAME;
    assertEquals(outdir, plugin.getParameter("outdir"));
    assertEquals(outdir + File.separator + S101PluginBase.S101_XS_OFFENDER_OUTPUT_FILE_NAME, plugin.getParameter("report-xs-output-file"));
    assertNull(plugin.getParameter("licensedirectory"));
    assertNull(plugin.getParameter("archoutputfile"));
  }

  @Test
  void withALicenceTheArchitectureOutputsFollowAndTheBuildBreaksOnlyWhenAsked() {
    BaseConfiguration settings = new BaseConfiguration();
    settings.setProperty("sonar.s101.license", "/licences");
    MavenPlugin plugin = configure(settings);
    assertEquals("/licences", plugin.getParameter("licensedirectory"));
    assertEquals("no", plugin.getParameter("fail-build-on-violations"));
    assertEquals(plugin.getParameter("outdir") + File.separator + S101PluginBase.S101_ARCH_VIOLATION_FILE_NAME, plugin.getParameter("archoutputfile"));
  }
}
