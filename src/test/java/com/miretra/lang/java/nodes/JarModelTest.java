/*
 * Runs BuilderSettings.process on the jdom2 jar twice. The first run takes it as a static class
 * path with class recording on; the second takes a Maven project whose only pom has the jar under
 * target. The first test checks the member graph and then the package tree that PackageStrategy
 * builds from it. The second only checks that the jar's classes reach the graph.
 */
package com.miretra.lang.java.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.graph2.BuilderSettings;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.util.job.PseudoJob;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Building the dependency model of a jar: its class files become a graph of classes and members
 * with their dependencies, and the package view groups it into the package tree.
 */
class JarModelTest {

  /**
   * Looks at direct children only and matches the full dotted path name, so the package tree has
   * to be walked one level at a time.
   */
  private static HiNode child(HiNode parent, String pathName) {
    for (HiNode c : parent.getChildNodes()) {
      if (pathName.equals(c.getPathName(false))) {
        return c;
      }
    }
    return null;
  }

  @Test
  void aJarBecomesAGraphAndAPackageTree() throws Exception {
    File jar = new File(org.jdom2.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    BuilderSettings settings = new BuilderSettings(null);
    settings.setProjectType(JProjectType.STATIC_CLASSPATH.type());
    settings.setModel(ClassCollection.fromString(jar.getPath(), null));
    settings.setRecordsClasses(true);
    XBaseModel model = settings.process(null, new PseudoJob("test", false, false));

    Node compileWith = null;
    // Scans every node for a name that starts with the method name and an open bracket, so any
    // parameter list matches; with overloads, the last match is kept.
    for (NodeIterator i = model.graph.nodeIterator(); i.hasNext();) {
      Node n = i.next();
      if (n.toString().startsWith("org.jdom2.xpath.XPathBuilder.compileWith(")) {
        compileWith = n;
      }
    }
    assertNotNull(compileWith, "a node for each member");
    boolean usesExpression = false;
    // Walks the edges returned for index 0 and tests the node at their other end, so that any one
    // naming XPathExpression is enough.
    for (Edge e : compileWith.getEdges(0)) {
      usesExpression |= "org.jdom2.xpath.XPathExpression".equals(e.getOtherNode((byte) 0).toString());
    }
    assertTrue(usesExpression, "a method depends on the classes it uses");

    HierarchyModel tree = new PackageStrategy().createModel(model, new PseudoJob("test", false, false),
        new ViewHints() {
          public boolean isPackageMode() { return false; }
          public List getTokens() { return null; }
        });
    HiNode org = child(tree.getRoot(), "org");
    assertNotNull(org);
    HiNode jdom2 = child(org, "org.jdom2");
    assertNotNull(jdom2);
    HiNode xpath = child(jdom2, "org.jdom2.xpath");
    assertNotNull(xpath, "packages nest by name");
    assertEquals("package", xpath.getTypeName());
    assertTrue(xpath.getChildNodes().size() > 1, "a package holds its classes");
  }

  @Test
  void aMavenProjectGivenByItsRootPomAlone(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("pom.xml"), "<project><modelVersion>4.0.0</modelVersion><groupId>g</groupId>"
        + "<artifactId>a</artifactId><version>1.0</version></project>");
    // The jar is copied to target/a-1.0.jar, named from the pom's artifactId and version, which is
    // where this test expects the Maven project type to find the classes.
    Files.createDirectories(dir.resolve("target"));
    Files.copy(new File(org.jdom2.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath(),
        dir.resolve("target/a-1.0.jar"));
    // as the project settings hand it over: the root pom, and no pom list (an empty one)
    BuilderSettings settings = new BuilderSettings(null);
    settings.setProjectType(JProjectType.MAVEN.type());
    settings.setRootPath(dir.resolve("pom.xml").toString());
    settings.setPomFiles(new ArrayList<File>());
    XBaseModel model = settings.process(null, new PseudoJob("test", false, false));

    boolean element = false;
    for (NodeIterator i = model.graph.nodeIterator(); i.hasNext();) {
      // Only the presence of a node named org.jdom2.Element is checked, not its members or its
      // edges.
      element |= "org.jdom2.Element".equals(i.next().toString());
    }
    assertTrue(element, "the classes of the project's jar");
  }
}
