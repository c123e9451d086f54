package com.miretra.util;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Groups item objects into categories. Grouped Items share a common (string) key.
 */
public class ItemGroups {

  private final List groups;

  public ItemGroups(Collection items) {
    // Items are grouped by getKey using equals; every element must be an Item.
    Map map = new HashMap();

    for (Iterator i = items.iterator(); i.hasNext();) {
      Item item = (Item) i.next();
      ItemGroup g = (ItemGroup) map.get(item.getKey());

      if (g == null) {
        g = new ItemGroup(this);
        map.put(item.getKey(), g);
      }

      g.add(item);
    }

    groups = new ArrayList(map.values());
    // Groups sort by their toString text, the key followed by the formatted count.
    Collections.sort(groups);
  }

  public int size() {
    return groups.size();
  }

  public ItemGroup get(int ix) {
    return (ItemGroup) groups.get(ix);
  }

  public void dump(PrintStream out) {
    dumpLimited(out, Integer.MAX_VALUE);
  }

  /**
   * Dump each group followed by a single line per item, eliding the items of a group beyond limit.
   */
  public void dumpLimited(PrintStream out, int limit) {
    for (int i = 0; i < groups.size(); i++) {
      ItemGroup g = get(i);
      out.println(g);

      for (int ig = 0; ig < g.size(); ig++) {
        out.print("   ");

        // Items 0 through limit are printed before eliding, so limit 2 shows three items then "
        // ...  etc".
        if (ig > limit) {
          out.println(" ...  etc");
          break;
        }

        out.println(g.itemAt(ig));
      }
    }
  }
}
