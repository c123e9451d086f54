package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.SortKeys;
import com.miretra.util.Sorter;

import java.util.List;

import org.jdom.Element;

/**
 * Adds a Flatten action to the compound restructure. This flattens the tree structure,
 * leaf-folders or
 * not and also ensures that resources are grouped. By default, <code>flattenLeafFolders = true</code>.
 * 
 *
 */
public class FlattenAction extends MoveGroupOperation {

  /**
   * Children are sorted with this before each traversal so the generated actions come out in a
   * stable order.
   */
  private static final Sorter sorter = SortKeys.defaultSorter();

  public static String TYPE = "flatten";

  private FqnSnapshot container = null; // container can be null

  private boolean flattenLeafFolders = true;

  /**
   * Container resolved by the last doApply; null before any apply, after reset, or when it was not
   * found.
   */
  private Item result = null;

  FlattenAction(Element aElem) {

    super(aElem);
  }

  FlattenAction(boolean aFlattenLeafFolders) {

    super("Flatten root");
    this.container = new FqnSnapshot();
    this.flattenLeafFolders = aFlattenLeafFolders;
  }

  FlattenAction(Item c, boolean aFlattenLeafFolders) {
    super("Flatten " + c.getPath(true));

    this.container = new FqnSnapshot(c);

    this.flattenLeafFolders = aFlattenLeafFolders;

  }

  @Override
  public void reset() {
    // Generated sub-actions are dropped along with the result, since doApply rebuilds them on
    // every apply.
    super.reset();
    result = null;
    actions.clear();
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public com.miretra.foundation.navigatable.NavigatableItem getNavigatableItem() {
    return this.container.toNavigatableItem();
  }

  @Override
  protected Element writeParams(Element parent) throws Exception {

    Element param = new Element("params");
    parent.addContent(param);

    this.container.writeTo("container", param);
    // Stored as text. loadParams uses Boolean.parseBoolean, so anything but "true" reads as false,
    // and a missing attribute keeps the default true.
    param.setAttribute("flattenLeafFolders", "" + this.flattenLeafFolders);

    return param;
  }

  @Override
  void loadParams() throws Exception {

    Element param = this.element.getChild("params");
    this.container = new FqnSnapshot(param, "container");
    String value = param.getAttributeValue("flattenLeafFolders");
    if (value != null) {
      this.flattenLeafFolders = Boolean.parseBoolean(value);
    }

    super.loadParams();

  }

  @Override
  public String validate() {

    String _value = super.validate();
    if (_value == null && this.container == null) {
      return "Container cannot be null";
    }
    return _value;
  }

  @Override
  protected boolean allowsEmpty() {

    // Sub-actions exist only after doApply, so the set is empty until then and validate must
    // accept that.
    return true;
  }

  /**
   * Returns the orginal 'container' that is to be flattened
   */
  @Override
  public Item getNode() {

    return this.result;
  }

  /*
   * Add the flatten children actions and remove all the child traversables
   */
  @Override
  protected String doApply(ItemTree views, int level) throws Exception {

    // Start from empty so repeated applies do not stack duplicate actions.
    this.actions.clear();

    // find the original container to be flattened
    this.result = this.container.findItem(views, level, false);
    if (this.result == null) {
      return "Container not found.";
    }

    // Built from the container's direct and attached children; throws if two of them clash.
    ElementIndex _registry = ActionUtils.buildRegistry(this.result);

    // flatten children of the result irrespective of what 'flattenLeafFolders'
    this.flattenAllChildren(this.result, result, _registry);

    if (!this.flattenLeafFolders) {
      // With the option off, leaf folders are moved up whole instead of being emptied.
      this.flattenLeafFolderChildren(this.result, result, _registry);
    }

    // now for the result children (already flattened)
    // flatten leaves or remove leaves based on the option
    this.flattenTree(result);

    return super.doApply(views, level);
  }

  /**
   * Recursively tap down the tree and move all the leaf folders under the
   * target.
   * 
   * @param target
   * @param root
   */
  private void flattenLeafFolderChildren(Item target, Item root, ElementIndex registry) {

    java.util.List<Item> orderedChildren = sorter.sort(root.getChildren());

    for (Item child : orderedChildren) {

      if (!child.isTraversable()) {
        // skip over all the leaf nodes
        continue;
      }

      // A leaf folder already under the target stays; any other traversable folder is descended
      // into.
      if (this.isLeafFolder(child)) {

        // don't move a child that is already directly under the target
        if (child.getParent2() == target) {
          continue;
        }

        RenameAction _rAction = ActionUtils.registerNode(child, registry);

        if (_rAction == null) {
          this.actions.addAction(new MoveAction(child, target));
          continue;
        }

        // rename needed
        this.actions.addAction(_rAction);

        Item _folderParent = child.getParent2();
        this.actions.addAction(new MoveAction(_folderParent, _rAction.newName, child.getType(), target));

      }
      else {
        // not a leaf-folder, descend into it
        flattenLeafFolderChildren(target, child, registry);
      }

    }

  }

  /**
   * Recursively tap down the tree and move all the non-traversable nodes under
   * the target.
   * 
   * @param aRoot
   */
  private void flattenAllChildren(Item aTarget, Item aRoot, ElementIndex aRegistory) {

    java.util.List<Item> orderedChildren = sorter.sort(aRoot.getChildren());

    for (Item _child : orderedChildren) {

      if (!_child.isTraversable()) {

        // don't move a child that is already directly under the target
        if (_child.getParent2() == aTarget) {
          continue;
        }

        RenameAction _rAction = ActionUtils.registerNode(_child, aRegistory);

        if (_rAction == null) {
          this.actions.addAction(new MoveAction(_child, aTarget));
          continue;
        }

        // rename needed
        this.actions.addAction(_rAction);

        Item _folderParent = _child.getParent2();
        this.actions.addAction(new MoveAction(_folderParent, _rAction.newName, _child.getType(), aTarget));
        continue;
      }
      else if (_child.acceptsChildren()) {

        // skip leaf folders unless 'flattenLeafFolders' is on
        if (!(flattenLeafFolders) && this.isLeafFolder(_child)) {
          continue;
        }

        flattenAllChildren(aTarget, _child, aRegistory);
      }
    }

  }

  /**
   * A leaf folder is traversable, has at least one child, and none of its children is traversable.
   * An empty folder is not one, so it is descended into and removed.
   */
  private boolean isLeafFolder(Item aNode) {
	if (!aNode.isTraversable()) { return false;
    }
    if (aNode.getChildren().size() == 0) { return false;
    }
    for (Item _child : (List<Item>) aNode.getChildren()) {
      if (_child.isTraversable()) { return false;
      }
    }

    return true;
  }

  /*
   * Remove the folders below the result; leaf folders only if
   * 'flattenLeafFolders' is true.
   */
  private void flattenTree(Item aResult) {

    // we don't remove the result
    flattenLeafNodes(aResult, false);
  }

  /**
   * Recursively tap down the tree and add <code>RemoveAction</code> for all
   * folder nodes as needed
   * 
   * @param aRoot
   *        to collelct children for
   * @param aDeletePlease -
   *        indicates if this root should be removed as well
   */
  private void flattenLeafNodes(Item aRoot, boolean aDeletePlease) {

    // Option on: every folder below the result is removed. Option off: leaf folders are kept, and
    // only the folders that contained them are removed.
    for (Item _child : (List<Item>) aRoot.getChildren()) {

      if (!_child.isTraversable()) {
        // skip over all the leaf nodes
        continue;
      }

      if (this.isLeafFolder(_child)) {
        if (this.flattenLeafFolders && !_child.isRoot()) {
          this.actions.addAction(new RemoveAction(_child));
        }
      }
      else {
        // process it
        this.flattenLeafNodes(_child, true);
      }

    }

    // False only for the result itself, which is never removed.
    if (aDeletePlease) {

      // a leaf folder is only removed if 'flattenLeafFolders' is on
      if (this.flattenLeafFolders) {
        this.actions.addAction(new RemoveAction(aRoot));
      }
      else if (!this.isLeafFolder(aRoot)) {
        this.actions.addAction(new RemoveAction(aRoot));
      }
    }
  }

} // end-of-class
