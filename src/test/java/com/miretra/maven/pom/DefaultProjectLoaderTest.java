/*
 * Loads a three-module Maven tree from a temporary folder and checks the projects it yields, the
 * joined class path and the module links. The pom helper writes minimal pom.xml files that share
 * groupId g and version 1.0. Module a is then given a built jar and module b only a classes
 * folder, so both kinds of class path entry are covered.
 */
package com.miretra.maven.pom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading a Maven project: a pom tree becomes one class path, from each module's artifact or else
 * its class directory, and the modules are linked by their dependencies.
 */
class DefaultProjectLoaderTest {

  @TempDir
  Path dir;

  /**
   * Every pom gets the same groupId and version, so body supplies only the artifactId and the
   * parts under test, and b's dependency can name a as g:a:1.0.
   */
  private void pom(Path at, String body) throws Exception {
    Files.createDirectories(at);
    Files.writeString(at.resolve("pom.xml"), "<project><modelVersion>4.0.0</modelVersion>"
        + "<groupId>g</groupId><version>1.0</version>" + body + "</project>");
  }

  @Test
  void buildsTheClassPathOfAPomTreeAndLinksItsModules() throws Exception {
    pom(dir, "<artifactId>root</artifactId><packaging>pom</packaging><modules><module>a</module><module>b</module></modules>");
    pom(dir.resolve("a"), "<artifactId>a</artifactId>");
    pom(dir.resolve("b"), "<artifactId>b</artifactId><dependencies><dependency><groupId>g</groupId>"
        + "<artifactId>a</artifactId><version>1.0</version></dependency></dependencies>");
    // a's jar is named artifactId-version.jar, here a-1.0.jar; b gets only target/classes, so its
    // entry is expected to be that folder.
    Files.createDirectories(dir.resolve("a/target"));
    Files.write(dir.resolve("a/target/a-1.0.jar"), new byte[] {'P', 'K'});
    Files.createDirectories(dir.resolve("b/target/classes"));

    DefaultProjectLoader loader = new DefaultProjectLoader();
    loader.load(dir.resolve("pom.xml").toFile());

    // Keyed by artifactId; three entries means root, a and b were each loaded.
    Map byId = new HashMap();
    for (Iterator i = loader.getProjects().iterator(); i.hasNext();) {
      PomProject p = (PomProject) i.next();
      byId.put(p.getArtifactId(), p);
    }
    assertEquals(3, byId.size());
    String path = loader.getClassPath().toString();
    // The jar is matched by its full canonical path, and b's folder only by its trailing
    // target/classes part.
    assertTrue(path.contains(dir.resolve("a/target/a-1.0.jar").toFile().getCanonicalPath()), path);
    assertTrue(path.contains("b" + File.separator + "target" + File.separator + "classes"), path);
    PomProject b = (PomProject) byId.get("b");
    // b's dependency on a gives it one module dependency; a has none, and root is not checked.
    assertEquals(1, b.getModuleDependencies().size());
    assertEquals(0, ((PomProject) byId.get("a")).getModuleDependencies().size());
  }
}
