package com.miretra.foundation.action;

import com.miretra.foundation.views.Item;

import java.util.List;

public class ActionUtils {

  /**
   * Checks whether the specified node already contains a child (or attached
   * child) with the same name and type (null can be specified for the type to
   * indicate that any type of child is relevant). The children to be excluded
   * can be specified using <code>toExclude</code>.
   * 
   * @param n -
   *        that needs to have it's children checked
   * @param name -
   *        need to check for this as a potential duplicate
   * @param aType
   *        - only look for duplicates of the specified type
   * @param toExclude -
   *        list of Item objects to ignore
   * @return true if there was a duplicate
   */
  public static boolean containsChild(Item n, String name, String aType, List toExclude) {

    // Attached children are checked as well, when there are any.
    if (ActionUtils.containsMatch(n.getChildren(), name, aType, toExclude)) return true;

    if (n.getAttachedChildren() != null && ActionUtils.containsMatch(n.getAttachedChildren(), name, aType, toExclude)) return true;

    return false;
  }

  private static boolean containsMatch(List _children, String name, String aType, List exclude) {

	if (_children != null) for (Item child : (List<Item>) _children) {
      // Names are compared with getName(false) here, unlike findChild, which uses getName(true).
      if (child.getName(false).equals(name) && (aType == null || child.getType().equals(aType))) {
        if (exclude != null) {
          if (!exclude.contains(child)) return true;
        } else return true;
      }
    }
    return false;
  }

  public static RenameAction registerNode(Item node, ElementIndex registry) {

    String name = node.getName(true);
    // Returns null and records the plain name when the path is free. Otherwise builds a prefixed
    // name, e.g. x under a/b below the root becomes a_b_x, then a_b_x_1 if that is taken.
    if (registry.containsPath(node)) {

      String prefix = "";

      // prefix with the first letter of every ancestor below the root
      Item parent = node.getParent2();
      while (!parent.isRoot()) {

        prefix = parent.getName(true).charAt(0) + "_" + prefix;
        parent = parent.getParent2();
      }

      String newName = name = prefix + name;
      newName = ActionUtils.uniqueName(registry, newName, node.getType());

      registry.putByPrefix(newName, node);
      return new RenameAction(node, newName);
    }

    registry.putByPrefix(name, node);
    return null;
  }

  public static String uniqueName(ElementIndex registry, String name, String type) {

    // Suffixes always go on the original base: foo, foo_1, foo_2, never foo_1_2.
    int i = 1;
    String base = name;

    while (registry.containsPair(name, type)) {
      name = base + "_" + i;
      i++;
    }

    return name;
  }

  public static ElementIndex buildRegistry(Item root) {

    ElementIndex registry = new ElementIndex();

    checkDuplicates(root.getChildren(), registry);
    if (root.getAttachedChildren() != null) checkDuplicates(root.getAttachedChildren(), registry);

    return registry;

  }

  /**
   * Check to see if this root can be safely flattened.
   * 
   * @param _children
   *        of the root to be flattened
   */
  private static void checkDuplicates(List _children, ElementIndex modelMap) {

	for (Item child : (List<Item>) _children) {

      // A non-null return means a sibling already took that path, and the whole flatten is
      // aborted.
      Item key = modelMap.putByPath(child);
      if (key != null) {
        throw new RuntimeException("Cancelled due to parent having two children with the same name (" + child + ").\nPlease correct transformations to avoid this scenario.");
      }
    }
  }

  public static Item findChild(Item n, String name, String type) {

	for (Item c : (List<Item>) n.getChildren()) if (c.getName(true).equals(name) && (type == null || type.equals(c.getType()))) return c;
    return null;
  }

}
