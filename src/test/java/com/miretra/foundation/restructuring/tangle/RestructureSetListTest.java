/*
 * Checks how a RestructureSetList keeps its plans: which one is enabled, which one is active, how
 * new names are numbered, and how serialize and the Element constructor carry this through a
 * reload. A second test builds the saved XML of a group-move action by hand and checks that
 * copying the plan read from it keeps its from-key-fqn and to-key-fqn ends.
 */
package com.miretra.foundation.restructuring.tangle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

/**
 * A project's action lists: one list is selected and one is shared, both survive a save and a
 * reload, and a list that cannot be read is left out.
 */
class RestructureSetListTest {

  @Test
  void theSelectedAndTheSharedListSurviveAReloadAndAnUnreadableListIsSkipped() {
    RestructureSetList lists = new RestructureSetList();
    RestructuringPlan first = lists.getSet(0);
    assertTrue(first.isEnabled(), "a new list of lists selects its first list");

    RestructuringPlan second = lists.addNewSet();
    assertEquals("Action list 2", second.getName());
    // After resetOthers, second is the enabled list and first has lost its flag.
    lists.resetOthers(second);
    assertFalse(first.isEnabled());
    assertSame(second, lists.getEnabledSet());

    lists.applyActive(first, true);
    lists.applyActive(second, true);
    assertFalse(first.isActive(), "sharing a list unshares the others");
    assertSame(second, lists.getActiveSet());

    Element saved = lists.serialize("restructure-sets", true);
    // An extra set with no active attribute is appended after saving; the reader skips it, so two
    // lists come back, not three.
    saved.addContent(new Element("set").setAttribute("name", "no active attribute"));

    RestructureSetList read = new RestructureSetList(saved);
    assertEquals(2, read.size());
    assertEquals("Action list 2", read.getEnabledSet().getName());
    assertEquals("Action list 2", read.getActiveSet().getName());
    // With Action list 1 and Action list 2 read back, the next name offered is Action list 3.
    assertEquals("Action list 3", read.newName());
  }

  @Test
  void aDuplicatedListKeepsTheEndsOfAGroupMoveNotYetApplied() {
    Element comment = new Element("action");
    comment.setAttribute("type", "comment");
    comment.setAttribute("description", "note");
    Element params = new Element("params");
    params.setAttribute("comment", "note");
    params.addContent(reference("source", "a.b"));
    comment.addContent(params);
    Element move = new Element("action");
    move.setAttribute("type", "group-move");
    move.setAttribute("description", "Move (1) items to a.c");
    // The group-move action holds its member actions in a composite-set, and its two ends in a
    // group-move element after that.
    move.addContent(new Element("composite-set").addContent(comment));
    Element ends = new Element("group-move");
    ends.addContent(reference("from-key", "a.b"));
    ends.addContent(reference("to-key", "a.c"));
    move.addContent(ends);
    Element saved = new Element("set");
    saved.setAttribute("version", "2");
    saved.setAttribute("name", "Action list 1");
    saved.setAttribute("active", "false");
    saved.addContent(move);

    Element lists = new Element("restructure-sets").addContent(saved);

    // The read plan is copied and written back to XML; its group-move element must still hold both
    // fqn references.
    RestructuringPlan copy = new RestructureSetList(lists).getSet(0).copy(false);
    Element copied = copy.toXml(false).getChild("action").getChild("group-move");
    assertNotNull(copied.getChild("from-key-fqn"));
    assertNotNull(copied.getChild("to-key-fqn"));
  }

  /** A saved reference to the node fqn, as FqnReference writes it. */
  private static Element reference(String end, String fqn) {
    // For example, end source and fqn a.b give a source-fqn element with fqn a.b, holding a node
    // named b, the text after the last dot; an fqn with no dot keeps its whole text as the name,
    // since lastIndexOf returns -1.
    Element ref = new Element(end + "-fqn");
    ref.setAttribute("fqn", fqn);
    ref.setAttribute("type", "class");
    Element node = new Element("node");
    node.setAttribute("name", fqn.substring(fqn.lastIndexOf('.') + 1));
    node.setAttribute("type", "class");
    ref.addContent(node);
    return ref;
  }
}
