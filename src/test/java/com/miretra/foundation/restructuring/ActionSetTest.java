/*
 * Reads and writes restructuring actions as jdom Elements through RSOpFactory and ActionSet. It
 * also runs RemoveEdge, alone and inside a group, on the package tree of the jdom2 jar. One shared
 * element layout serves every listed action type. The last two tests check that a failed removal
 * stays unapplied, and that reverting a group does not undo an earlier removal.
 */
package com.miretra.foundation.restructuring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.miretra.foundation.cluster.PairRelationTest.find;
import static com.miretra.foundation.cluster.PairRelationTest.jdomTree;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * A saved set of restructurings: each action is stored under its type and read back as the same
 * action; sets of an unknown version are refused.
 */
class ActionSetTest {

  /**
   * Each of six reference ends goes both directly under the action and under params, and the first
   * test reads every listed type from this one layout.
   */
  private static Element action(String type) {
    Element e = new Element("action");
    e.setAttribute("type", type);
    e.setAttribute("active", "true");
    e.setAttribute("description", "d " + type);
    Element params = new Element("params");
    e.addContent(params);
    for (String end : new String[] {"source", "target", "from", "to", "container", "parent"}) {
      e.addContent(reference(end));
      params.addContent(reference(end));
    }
    return e;
  }

  /** A saved reference to the node a.b, as FqnReference writes it. */
  private static Element reference(String end) {
    Element ref = new Element(end + "-fqn");
    ref.setAttribute("fqn", "a.b");
    ref.setAttribute("type", "class");
    Element node = new Element("node");
    node.setAttribute("name", "b");
    node.setAttribute("type", "class");
    ref.addContent(node);
    return ref;
  }

  @Test
  void everySavedTypeIsReadBackAsTheActionThatWritesIt() {
    String[] types = {"add-folder", "add-edge", "add-extension-node", "remove-edge",
        "group-edge-remove", "remove-node", "group-delete", "group-hide", "unhide", "group-isolate",
        "move", "rename", "group-rename-prefix", "group-move", "wrap", "unwrap", "flatten-v2",
        "flatten", "comment", "group-wrap", TidyNode.typeName2, "auto-structure"};
    for (String type : types) {
      // Each action read must report the type it was read under, and be active because of the
      // active attribute.
      RestructureAction read = RSOpFactory.fromElement(action(type));
      assertEquals(type, read.getType());
      assertTrue(read.isActive());
    }
    // A single unknown type is refused with IllegalStateException.
    assertThrows(IllegalStateException.class, () -> RSOpFactory.fromElement(action("nonsense")));
  }

  @Test
  void aSetKeepsItsVersionAndActionsAndRefusesUnknownVersions() {
    Element xml = new Element("set");
    xml.setAttribute("version", "2");
    xml.addContent(action("rename"));
    xml.addContent(action("nonsense"));
    xml.addContent(action("comment"));

    ActionSet set = new ActionSet(xml);
    // Inside a set the unknown type is dropped rather than thrown: three actions go in and two are
    // kept.
    assertEquals(2, set.getActions().size());
    assertFalse(set.isEmpty());

    // The written set keeps its version and its action order, so reading it again gives rename and
    // then comment.
    Element written = set.toXml(false);
    assertEquals("2", written.getAttributeValue("version"));
    ActionSet again = new ActionSet(written);
    assertEquals("rename", again.getActions().get(0).getType());
    assertEquals("comment", again.getActions().get(1).getType());

    Element tooNew = new Element("set");
    // A version one above CURRENT_VERSION, and a set with no version attribute at all, are both
    // refused.
    tooNew.setAttribute("version", String.valueOf(ActionSet.CURRENT_VERSION + 1));
    assertThrows(IllegalStateException.class, () -> new ActionSet(tooNew));
    assertThrows(IllegalStateException.class, () -> new ActionSet(new Element("set")));
  }

  @Test
  void removingADependencyThatIsRemovedAlreadyFailsAndIsNotMarkedApplied() throws Exception {
    HierarchyModel tree = jdomTree();
    HiNode element = find(tree.getRoot(), "org.jdom2.Element");
    HiNode content = find(tree.getRoot(), "org.jdom2.Content");

    // Two separate actions for one dependency. The first removes it and returns null; the second
    // finds it gone, returns a non-null result and stays unapplied.
    RestructureAction first = new RemoveEdge(element, content);
    RestructureAction again = new RemoveEdge(element, content);
    assertNull(first.execute(tree, 0));
    assertNotNull(again.execute(tree, 0), "the dependency is removed already");
    assertFalse(again.isApplied());
  }

  @Test
  void undoingAGroupLeavesAloneWhatItsFailedPartNeverChanged() throws Exception {
    HierarchyModel tree = jdomTree();
    HiNode element = find(tree.getRoot(), "org.jdom2.Element");
    HiNode content = find(tree.getRoot(), "org.jdom2.Content");
    HiNode parent = find(tree.getRoot(), "org.jdom2.Parent");

    RestructureAction first = new RemoveEdge(element, content);
    assertNull(first.execute(tree, 0));
    // An anonymous group typed as RemoveEdgeGroup. Its first child repeats the removal already
    // done by first and fails, while its second removes Element's dependency on Parent, so the
    // group as a whole succeeds.
    CompositeAction group = new CompositeAction("group") {
      public String getType() { return RemoveEdgeGroup.typeName; }
    };
    group.children.addAction(new RemoveEdge(element, content));
    group.children.addAction(new RemoveEdge(element, parent));
    assertNull(group.execute(tree, 0), "one part removes its dependency");
    assertNull(group.revert(0, false));
    // first.revert still succeeds because reverting the group left the Element to Content removal
    // in place.
    assertNull(first.revert(0, false), "the first removal is still in place");
  }
}
