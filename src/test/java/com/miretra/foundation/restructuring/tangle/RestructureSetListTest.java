package com.miretra.foundation.restructuring.tangle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
    // A new list of lists already holds one list.
    assertTrue(first.isEnabled(), "a new list of lists selects its first list");

    RestructuringPlan second = lists.addNewSet();
    assertEquals("Action list 2", second.getName());
    // This selects second and deselects every other list.
    lists.resetOthers(second);
    assertFalse(first.isEnabled());
    assertSame(second, lists.getEnabledSet());

    // Sharing first and then second leaves only second shared.
    lists.applyActive(first, true);
    lists.applyActive(second, true);
    assertFalse(first.isActive(), "sharing a list unshares the others");
    assertSame(second, lists.getActiveSet());

    Element saved = lists.serialize("restructure-sets", true);
    // A set with no active attribute is appended to the saved form; reading skips it, so two sets
    // come back, not three.
    saved.addContent(new Element("set").setAttribute("name", "no active attribute"));

    RestructureSetList read = new RestructureSetList(saved);
    assertEquals(2, read.size());
    assertEquals("Action list 2", read.getEnabledSet().getName());
    assertEquals("Action list 2", read.getActiveSet().getName());
    // The next name counts on from the lists read: 3 after two.
    assertEquals("Action list 3", read.newName());
  }
}
