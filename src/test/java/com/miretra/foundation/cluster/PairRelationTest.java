package com.miretra.foundation.cluster;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.lang.java.classpath.ClassCollection;
import com.miretra.lang.java.graph2.BuilderSettings;
import com.miretra.lang.java.graph2.JProjectType;
import com.miretra.lang.java.nodes.PackageStrategy;
import com.miretra.lang.java.nodes.ViewHints;
import com.miretra.util.job.PseudoJob;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The collaborations of a package, as the composition view's trees build them: the items at the
 * other end of its dependencies.
 */
public class PairRelationTest {

  /**
   * Depth-first search by path name. It descends only into children whose path name is a prefix of
   * the one sought, and gives null when nothing matches.
   */
  public static HiNode find(HiNode node, String pathName) {
    if (pathName.equals(node.getPathName(false)))
      return node;
    for (HiNode c : node.getChildNodes()) {
      HiNode found = pathName.startsWith(c.getPathName(false)) ? find(c, pathName) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /** The package tree of the jdom2 jar, as the desktop's package view builds it. */
  public static HierarchyModel jdomTree() throws Exception {
    File jar = new File(org.jdom2.Element.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    BuilderSettings settings = new BuilderSettings(null);
    // A static class path project: the classes come straight from the jar set as the model.
    settings.setProjectType(JProjectType.STATIC_CLASSPATH.type());
    settings.setModel(ClassCollection.fromString(jar.getPath(), null));
    return new PackageStrategy().createModel(settings.process(null, new PseudoJob("test", false, false)),
        new PseudoJob("test", false, false), new ViewHints() {
          public boolean isPackageMode() { return false; }
          public List getTokens() { return null; }
        });
  }

  @Test
  void aPackageCollaboratesWithTheItemsItUses() throws Exception {
    HierarchyModel tree = jdomTree();
    HiNode input = find(tree.getRoot(), "org.jdom2.input");

    // The second side is left null, and side 1 is expected to hold the items at the other end.
    Relationship uses = new PairRelation(new HiNode[] {input, null}, true);

    assertTrue(uses.getCount() > 0);
    // No other end may lie inside org.jdom2.input itself, so uses within the package are not
    // collaborations.
    for (Object end : uses.getSides((byte) 1))
      assertFalse(((HiNode) end).hasAncestorOrSelf(input), "other end: " + end);
  }

  @Test
  void aGroupOfPackagesCollaboratesWithTheItemsItUses() throws Exception {
    HierarchyModel tree = jdomTree();
    HiNode input = find(tree.getRoot(), "org.jdom2.input");
    HiNode output = find(tree.getRoot(), "org.jdom2.output");

    // several items on one side make the cluster form, as the builder makes it for a multiple selection
    Relationship uses = new GroupRelation(new HiNode[] {input, output}, new HiNode[] {tree.getRoot()}, true, true, null, false);

    // Only a non-empty result is checked for the cluster form.
    assertTrue(uses.getCount() > 0);
  }
}
