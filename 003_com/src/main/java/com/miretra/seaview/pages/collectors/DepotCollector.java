package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.Depot;
import com.miretra.seaview.Repository;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

/**
 * Writes a depot element for each accepted depot and runs the child collectors inside it.
 */
public class DepotCollector extends PageCollectorBase {

  /**
   * The only depot handled, or null to handle every depot
   */
  private final Depot depot;

  /**
   * Collects info for every depot in the repository
   */
  public DepotCollector() {
    depot = null;
  }

  /**
   * Handles only the given depot
   */
  public DepotCollector(Depot depot) {
    this.depot = depot;
  }

  /**
   * Looks after every depot (or just mine) in the repository, adding their
   * elements to the output root.
   */
  public void collect(ProjectContext registry) {
    collectDepots(registry, registry.getElement());
  }

  /**
   * Sees to every depot (perhaps just mine). Adds a &lt;depot&gt; element to
   * the output root for each depot.
   */
  public void collectDepots(ProjectContext registry, Element root) {

    Repository rep = registry.getRepository(true);
    for (int i = 0; i < rep.getNumDepots(); i++) {

      // i can deal only with my depot
      Depot candidate = rep.getDepotAt(i);
      // accepts takes a 1-based position; e.g. the first depot is 1. The single depot is matched
      // by identity, not equals.
      if (!accepts(candidate, i + 1) || (depot != null && depot != candidate))
        continue;

      // add a depot element for i to the output root
      Element ele = candidate.asElement();
      root.getChildren().add(ele);

      // do stuff for this depot
      registry.setDepot(candidate);
      // The registry's depot is set before the children run. Afterwards it stays at the last depot
      // processed.
      super.collectChildren(registry, ele);

    }

  }

}
