/*
 * Appends the action settings of the registry's snapshot to the output root as one action-list
 * element, and keeps no state between calls.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.restructure.ActionSettings;
import com.miretra.seaview.pages.PageRegistry;

/**
 * Serialises the action settings for a snapshot.
 *
 */
public class ActionListCollector extends CollectorBase {

  public void collect(PageRegistry registry) throws Exception {

    ActionSettings actions = registry.getSnapshot(true).getSettings().getActionSettings();
    registry.getOutput().getChildren().add(actions.toElement("action-list"));

  }

}
