package com.miretra.foundation.action;

import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemIterator;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.SortKeys;
import com.miretra.util.Sorter;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Adds a Flatten action to the compound restructure. This flattens the tree structure,
 * leaf-folders or
 * not and also ensures that resources are grouped. By default, <code>flattenLeafFolders = true</code>.
 * 
 *
 */
public class FlattenV2Action extends MoveGroupOperation {

  /**
   * Children are sorted with this before each traversal so the generated actions come out in a
   * stable order.
   */
  private static final Sorter sorter = SortKeys.defaultSorter();

  public static String TYPE = "flatten-v2";

  /**
   * Only the XML constructor leaves it unset; loadParams then fills it from the params element.
   */
  private FqnSnapshot container = null; // container can be null

  private boolean flattenLeafFolders = true;

  /**
   * Container resolved by the last doApply; null before any apply, after reset, or when it was not
   * found.
   */
  private Item result = null;

  FlattenV2Action(Element aElem) {

    super(aElem);
  }

  FlattenV2Action(boolean aFlattenLeafFolders) {

    super("Flatten root");
    this.container = new FqnSnapshot();
    this.flattenLeafFolders = aFlattenLeafFolders;
  }

  FlattenV2Action(Item c, boolean aFlattenLeafFolders) {
    super("Flatten " + c.getPath(true));

    this.container = new FqnSnapshot(c);

    this.flattenLeafFolders = aFlattenLeafFolders;

  }

  @Override
  public void reset() {
    // Generated sub-actions are dropped along with the result, since doApply rebuilds them from
    // the live tree on every apply.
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
  protected Element writeParams(Element aElem) throws Exception {

    Element param = new Element("params");
    aElem.addContent(param);

    this.container.writeTo("container", param);
    // Stored as text. loadParams uses Boolean.parseBoolean, so anything but "true" reads as false,
    // and a missing attribute keeps the default true.
    param.setAttribute("flattenLeafFolders", "" + this.flattenLeafFolders);

    return param;
  }

  @Override
  void loadParams() throws Exception {
    Element e = this.element.getChild("params");
    this.container = new FqnSnapshot(e, "container");
    String aValue = e.getAttributeValue("flattenLeafFolders");
    if (aValue != null)
      this.flattenLeafFolders = Boolean.parseBoolean(aValue);

    super.loadParams();

  }

  @Override
  public String validate() {

    String _value = super.validate();
    // Sub-action errors win; the missing container is reported only when they all pass.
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
  protected String doApply(ItemTree aTT, int aDepth) throws Exception {

    // Start from empty so repeated applies do not stack duplicate moves and removals.
    this.actions.clear();

    // find the original container to be flattened
    this.result = this.container.findItem(aTT, aDepth, false);
    if (this.result == null) {
      return "Container not found.";
    }

    // The registry starts with the container's direct and attached children, and building it
    // throws if two of them clash.
    ElementIndex _registry = ActionUtils.buildRegistry(this.result);

    // Moves are queued before removals, and sub-actions run in list order, so each folder is
    // emptied before it is removed.
    if (this.flattenLeafFolders) {
      flattenChildren(this.result, this.result, _registry);
      // remove all the container traversable children
      for (ItemIterator it = result.getChildIterator(); it.hasNext();) {
        Item _child = it.next();
        if (_child.isTraversable()) this.actions.addAction(new RemoveAction(_child));
      }
    }
    else {

      // collect all the traversable descendants
      ArrayList<Item> _folderList = new ArrayList<>();
      // Post-order: a nested folder is queued before its enclosing folder, so it is moved out
      // before that folder can be removed.
      collectLeafFolders(this.result, _folderList);

      for (Item _folder : _folderList) {
        // folders that are not flattenable are removed
        if (!this.isFlattenable(_folder)) {
          this.actions.addAction(new RemoveAction(_folder));
          continue;
        }

        // it's a flattenable folder, so skip it if it is already in the
        // root container
        if (_folder.getParent2() == this.result) {
          continue;
        }

        // it's not in the root containter, and it's flattenable 
        // rename (if needed) and move
        RenameAction _rAction = ActionUtils.registerNode(_folder, _registry);

        if (_rAction == null) {
          this.actions.addAction(new MoveAction(_folder, result));
          continue;
        }

        // rename needed since there is another node with the same name in the target parent
        this.actions.addAction(_rAction);

        Item _folderParent = _folder.getParent2();

        // The rename runs first, so the move names the folder by its parent, new name and type.
        this.actions.addAction(new MoveAction(_folderParent, _rAction.newName, _folder.getType(), this.result));

      }

      // flatten the original container if possible
      if (this.isFlattenable(this.result)) {

        // get non-traversables
        java.util.List<Item> _moveItems = new ArrayList<>();

        // accumulate all the non-traversables and move them to a new folder under the original 
        // container (named after the original container)
        for (Item _child : (List<Item>) result.getChildren())
          if (!_child.isTraversable()) {
            _moveItems.add(_child);
          }

        // use the original container name for the new 'wrapper' folder
        String _newName = ActionUtils.uniqueName(_registry, this.result.getName(false), "folder");
        this.actions.addAction(new WrapAction(_moveItems, this.result, _newName));
      }
    }

    // Runs the generated actions in order; the result follows CompositeAction.doApply.
    return super.doApply(aTT, aDepth);
  }

  /**
   * Starting at the given root scan the tree for traversable descendants, each
   * added after its own descendants. The root itself is not added.
   * 
   * @param aRoot
   *        to scan for folders
   * @param aLeafFolers
   *        list into which the folders will be added
   */
  private void collectLeafFolders(Item aRoot, List aLeafFolers) {

    // Every traversable descendant is collected; sorting keeps the order stable across runs.
    java.util.List<Item> _children = sorter.sort(aRoot.getChildren());
    for (Item _child : _children) {
      if (_child.isTraversable()) {
        collectLeafFolders(_child, aLeafFolers);
        aLeafFolers.add(_child);
      }
    }
  }

  /*
   * Flattenable folder :- <folder-node> with one or more
   * <non-folder-node>
   */
  private boolean isFlattenable(Item aNode) {
	// True only for a traversable node with at least one non-traversable direct child; an empty
	// folder, or one holding only folders, is not flattenable.
	if (!aNode.isTraversable()) { return false;
    }

    if (aNode.getChildren().size() == 0) { return false;
    }

    for (Item _child : (List<Item>) aNode.getChildren()) {
      if (!_child.isTraversable()) { return true;
      }
    }

    return false;
  }

  /**
   * Recursively tap down the tree and move all the non-traversable nodes under
   * the target.
   * 
   * @param aRoot
   */
  private void flattenChildren(Item aTarget, Item aRoot, ElementIndex aRegistory) {

    // aTarget stays fixed while aRoot descends. Traversable children that do not accept children
    // are neither moved nor descended into.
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
        flattenChildren(aTarget, _child, aRegistory);
      }
    }

  }

} // end-of-class
