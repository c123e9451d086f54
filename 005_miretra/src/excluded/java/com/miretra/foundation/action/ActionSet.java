/*
 * Keeps an undoable history of structural actions on an item tree, and a separate history of
 * filter actions, each with a cursor (index, filterIndex) at its last applied entry. Entries past
 * a cursor form that history's redo stack. add, undo, redo and the filter variants all go through
 * applyOp, which checks the view, applies or reverts the action, and when recording drops the redo
 * stack before appending. Hidden items are kept as snapshots in hides, rebuilt from the tree after
 * filter changes, saved and loaded through XML, and replayed as hide actions by applyAll. buildOps
 * derives a fresh action list from a tree's current state, and copyConsolidated builds on it.
 */
package com.miretra.foundation.action;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.views.FqnSnapshot;
import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.structure.ExtensionNode;
import com.miretra.foundation.views.structure.GroupNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Job;
import com.miretra.util.job.ProgressTask;
import com.miretra.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class ActionSet extends ActionSet2 {

	/**
	 * Written to and read from the "name" attribute, and shown by toString.
	 */
	protected String name;

	/**
	 * View the actions belong to. appliesTo rejects trees of another view, load may set it to
	 * null, and applyOp then adopts the view of the first tree it sees.
	 */
	protected String view = "Codemap";

	/**
	 * Position of the last applied action in actions, or -1 when none is applied; entries after it
	 * are the redo stack.
	 */
	protected int index = -1;

	/**
	 * Analysis result taken before the first action of an empty history; applyOp sets it only
	 * while it is still null, and applyAll always replaces it.
	 */
	protected Location pastePos = null;

	/**
	 * Score of the current action after add, undo, redo or applyAll, or null when there is no
	 * current action.
	 */
	protected Location lastPos = null;

	/**
	 * Snapshots of hidden items; null until load finds a hide child or a filter change rebuilds it
	 * with collectTargets.
	 */
	protected List /*<FqnSnapshot>*/hides;

	/**
	 * Filter history, kept apart from actions, so undo and redo of filters never move the action
	 * cursor.
	 */
	protected List /*<Action2>*/filters = new ArrayList();

	/**
	 * Position of the last applied filter, or -1 when none is applied.
	 */
	protected int filterIndex = -1;

	public ActionSet(String name) {
		this.name = name;
	}

	public ActionSet(Element set) {
		super(set);
	}

	/**
	 * Produces a copy of this set (and components). If the <code>flatten</code>
	 * flag is <code>true</code>, then the composites have their actions moved to the
	 * top level.
	 */
	public ActionSet copyFlattened(boolean flatten) {

		// Each action is written to XML and parsed back into the copy; an action that fails either
		// step is silently left out.
		ActionSet copy = new ActionSet(flatten ? "Flattened copy of " + name : "Copy of " + name);

		copy.version = version;

		copy.view = this.view;

		// A clean copy makes collectOps return all of its actions, whatever the cursor.
		copy.dirty = false;

		// collectOps honours this set's dirty flag, so a dirty set copies only the actions up to
		// index.
		List actions = collectOps(flatten);

		for (int i = 0; i < actions.size(); i++) {
			Action2 a = (Action2) actions.get(i);

			try {
				copy.addAction(ActionFactory.parseOp(a.buildXml(new Element("dummy"))));
			} catch (Exception ignore) {
			}
		}

		// Puts the copy's cursor on its last action so all copied actions count as applied
		// history; -1 when nothing was copied.
		copy.index = copy.actions.size() - 1;

		if (hides != null) {
			for (int i = 0; i < hides.size(); i++) {
				if (copy.hides == null)
					copy.hides = new ArrayList();
				// The same snapshot objects are added, not new ones; copy.hides stays null when
				// this set has no hides.
				copy.hides.add(hides.get(i));
			}
		}

		return copy;

	}

	/**
	 * Builds a copy whose actions come from the tree's current state through buildOps rather than
	 * from this history, using the same XML round trip and hide copy as copyFlattened.
	 */
	public ActionSet copyConsolidated(ItemTree tree) {

		ActionSet copy = new ActionSet("Consolidated copy of " + name);

		copy.version = version;

		copy.view = this.view;

		copy.dirty = false;

		getActions();//force build of ops

		// buildOps returns an empty list for a null tree, giving a copy with no actions.
		List actions = buildOps(tree);

		for (int i = 0; actions != null && i < actions.size(); i++) {
			Action2 a = (Action2) actions.get(i);

			try {
				copy.addAction(ActionFactory.parseOp(a.buildXml(new Element("dummy"))));
			} catch (Exception ignore) {
			}
		}

		copy.index = copy.actions.size() - 1;

		if (hides != null) {
			for (int i = 0; i < hides.size(); i++) {
				if (copy.hides == null)
					copy.hides = new ArrayList();
				copy.hides.add(hides.get(i));
			}
		}

		return copy;

	}

	/**
	 * Drops the redo stacks of both histories so each cursor ends on its list's last element; for
	 * example 5 actions with index 2 leave 3 actions and index 2.
	 */
	public void resetIndices() {

		this.index = trimTo(actions, index);

		this.filterIndex = trimTo(filters, filterIndex);

		dirty = true;

	}

	/**
	 * Resets every action, then keeps getActions(): only entries up to index when dirty, all
	 * entries otherwise. The cursor goes to the end and the set is marked clean.
	 */
	public void compactHistory() {

		for (int i = 0; i < actions.size(); i++) {
			((Action2) actions.get(i)).reset();
		}

		actions = getActions();
		index = getActions().size() - 1;

		filterIndex = trimTo(filters, filterIndex);

		dirty = false;

	}

	/**
	 * Reads this set's attributes and hidden items from the element.
	 */
	@Override
	protected void load(Element e) {

		name = e.getAttributeValue("name");

		// The dirty flag is stored in the "active" attribute, matching toElement.
		dirty = e.getAttributeValue("active").toLowerCase().equals("true");

		if (e.getAttributeValue("todo") != null)
			flagged = e.getAttributeValue("todo").toLowerCase().equals("true");

		// A missing "hiview" leaves view null, so appliesTo accepts any view until applyOp adopts
		// one.
		view = e.getAttributeValue("hiview");

		// Without a hide child, hides keeps its previous value.
		if (e.getChild("hide") != null) {

			hides = new ArrayList();

			Iterator i = e.getChildren("hide").iterator();

			while (i.hasNext()) {
				hides.add(new FqnSnapshot((Element) i.next(), "item"));
			}

		}

		// The superclass reads its own part after this set's attributes and hides are loaded.
		super.load(e);


	}

	/**
	 * Calls load() on every action, logs and skips the ones that throw, then puts the cursor on
	 * the last action.
	 */
	void storeRestructurings() {

		for (Iterator i = actions.iterator(); i.hasNext();) {

			Action2 a = (Action2) i.next();

			try {
				a.load();
			} catch (Exception x) {
				HeadwayLogger.info("[Warning] Failed to store restructuring " + a.toString());
			}

		}

		index = actions.size() - 1;

	}

	/**
	 * Creates an XML representation of this set in the form of an Element.
	 */
	@Override
	public final Element toElement() {

		Element e = super.toElement();

		e.setAttribute("name", name);

		if (view != null)
			e.setAttribute("hiview", view);

		// Written as "active" so load restores it into dirty.
		e.setAttribute("active", Boolean.toString(dirty));
		e.setAttribute("todo", Boolean.toString(flagged));

		if (hides != null && hides.size() > 0) {

			for (Iterator i = hides.iterator(); i.hasNext();) {

				FqnSnapshot s = (FqnSnapshot) i.next();
				// Each snapshot gets its own hide child, the form load reads back.
				Element hide = XmlUtils.createChild(e, "hide");

				s.writeTo("item", hide);

			}

		}

		return e;

	}

	@Override
	public void clear() {
		super.clear();
		// Only the action cursor and lastPos are reset here; filters, filterIndex and hides are
		// left to the superclass or unchanged.
		index = -1;
		lastPos = null;
	}

	@Override
	public boolean isEmpty() {
		// getActions respects the cursor, so a dirty set with index -1 and no hides counts as
		// empty even while it holds redo entries.
		return getActions().size() == 0 && (hides == null || hides.size() == 0);
	}

	public void setPastePos(Location pastePos) {
		this.pastePos = pastePos;
	}

	public Location getPastePos() {
		return pastePos;
	}

	public void setLastPos(Location lastPos) {
		this.lastPos = lastPos;
	}

	public Location getLastPos() {
		return lastPos;
	}

	/**
	 * Returns the operation at the current index, or <code>null</code> if
	 * there is none.
	 */
	public Action2 getCurrent() {

		// Reads the raw actions list at index, not the cursor-limited copy.
		if (getActions().size() > 0 && index > -1)
			return (Action2) actions.get(index);

		return null;

	}

	/**
	 * Returns a copy of the list of operations <i>(excluding filters).</i> If
	 * the set is dirty, only operations up to the current <code>index</code>
	 * are returned.
	 */
	@Override
	public List /*<Action2>*/getActions() {
		return collectOps(false);
	}

	/**
	 * Returns a new list. When dirty, only entries 0..index are taken, so index -1 yields an empty
	 * list. With flat set, composites are expanded recursively.
	 */
	public List collectOps(boolean flat) {

		ArrayList ops = new ArrayList();

		if (isDirty()) {

			if (index >= actions.size())
				throw new IllegalStateException("Set index is out of scope");

			for (int i = 0; i <= index && i < actions.size(); i++) {
				collect(ops, (Action2) actions.get(i), flat);
			}

		} else {
			for (int i = 0; i < actions.size(); i++) {
				collect(ops, (Action2) actions.get(i), flat);
			}
		}

		return ops;

	}

	/**
	 * Appends op, or with flat set the leaves of a composite in order; for example a composite of
	 * A and a composite of B gives A, B. An empty composite is kept as itself.
	 */
	private void collect(List ops, Action2 op, boolean flat) {

		if (flat && op instanceof CompositeAction) {

			CompositeAction c = (CompositeAction) op;

			if (c.actions.actions.size() > 0) {

				for (int j = 0; j < c.actions.actions.size(); j++) {
					collect(ops, (Action2) c.actions.actions.get(j), flat);
				}

			}

			else
				ops.add(op);

		}

		else
			ops.add(op);

	}

	/**
	 * Checks if operations in this set can be applied to the passed tree: the
	 * view must match (if one is set) and the tree must report
	 * <code>isEmpty</code>.
	 */
	public boolean appliesTo(ItemTree tree) {

		if (view != null && !view.equals(tree.graph.getViewName()))
			return false;

		if (!tree.isEmpty())
			return false;

		return true;
	}

	public String getView() {
		return view;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * With shared true, activates every action before op, working from the front; with false,
	 * deactivates every action after op, working from the back. op itself is untouched, and if op
	 * is not in the list every action is changed.
	 */
	public void propagateShared(Action2 op, boolean shared) {

		if (shared) {
			for (int i = 0; i < actions.size(); i++) {
				Action2 current = (Action2) actions.get(i);
				if (current.equals(op))
					return;
				else
					current.setActive(true);
			}
		}

		else {
			for (int i = actions.size() - 1; i >= 0; i--) {
				Action2 current = (Action2) actions.get(i);
				if (current.equals(op))
					return;
				else
					current.setActive(false);
			}

		}

	}

	public boolean canPaste() {

		if (getCurrent() == null)
			return false;

		Action2 current = getCurrent();

		// Only a cut, meaning a remove or group delete as the current action, can be pasted.
		if (current instanceof RemoveAction || current instanceof GroupDeleteAction)
			return true;

		return false;

	}

	/**
	 * Pastes by undoing the cut and adding a move of the removed item or items to to. The undo
	 * leaves the cut as a redo entry, and the add then drops it, so the move takes the cut's place
	 * in the history. Returns null without adding anything when everything already sits under to.
	 */
	public synchronized String paste(ItemTree tree, TangleAnalyser a, Item to) throws Exception {

		if (canPaste()) {

			Action2 current = getCurrent();

			if (current instanceof RemoveAction) {

				RemoveAction drem = (RemoveAction) current;

				if (undo(tree, a) == null) {

					if (drem.getSourceNode().getParent2() == to)
						return null;

					return add(tree, new MoveAction(drem.getSourceNode(), to), a);

				}

				else {
					// Any undo error is replaced by this fixed message.
					return "Can't undo the cut.";
				}

			}

			if (current instanceof GroupDeleteAction) {

				GroupDeleteAction drem = (GroupDeleteAction) current;

				if (undo(tree, a) == null) {

					// Only leaf removes whose item is not already under to are moved.
					List nodes = new ArrayList();

					for (Iterator i = drem.getLeafActions().iterator(); i.hasNext();) {

						Action2 child = (Action2) i.next();

						if (child instanceof RemoveAction) {

							RemoveAction removeChild = (RemoveAction) child;

							if (removeChild.getSourceNode().getParent2() != to)
								nodes.add(removeChild.sourceNode);

						}

					}

					if (nodes.size() == 0)
						return null;

					return add(tree, new MoveGroupOperation(nodes, to), a);

				}

				else {
					return "Can't undo the cut.";
				}

			}

			return "Don't know how to paste: " + current.toString();

		}

		else {
			return "Nothing to paste";
		}

	}

	public boolean canRedo() {

		if (actions.size() > 0 && index < actions.size() - 1)
			return true;

		return false;

	}

	/**
	 * Returns the operation that <code>redo</code> would apply, or null if
	 * there is none.
	 */
	public Action2 peekRedo() {
		if (canRedo())
			return (Action2) actions.get(index + 1);
		return null;
	}

	/**
	 * Redoes the next operation in this set. Returns an error message
	 * (failure) or <code>null</code> <i>(operation redone)</i>.
	 */
	public synchronized String redo(ItemTree tree, TangleAnalyser a) throws Exception {

		// Expects canRedo() to be true; the entry after the cursor is read directly.
		Action2 redo = (Action2) actions.get(index + 1);

		if (actions.contains(redo)) {

			if (!redo.isApplied()) {

				// Applied without recording so the history is not truncated; the cursor is
				// advanced here instead.
				String err = applyOp(tree, redo, true, false, a);

				if (err == null) {
					index++;
					Action2 curr = this.getCurrent();
					if (curr != null) {
						// The score is computed once and cached on the action; later undo or redo
						// steps reuse it.
						if (curr.getScore() == null)
							curr.setScore(a.analyse(tree, null));
						setLastPos(curr.getScore());
					} else
						setLastPos(null);
					return null;
				} else
					return err;

			}

			else
				return "Operation already applied, so cannot redo op " + redo;

		}

		else
			return "Operation not contained, so cannot redo op " + redo;

	}

	public boolean canRedoFilter() {

		if (filters.size() > 0 && filterIndex < filters.size() - 1)
			return true;

		return false;

	}

	/**
	 * Returns the filter that <code>redoFilter</code> would apply, or null if
	 * there is none.
	 */
	public Action2 peekRedoFilter() {
		if (canRedoFilter())
			return (Action2) filters.get(filterIndex + 1);
		return null;
	}

	/**
	 * Redoes the next filter in this set. Returns an error message (failure)
	 * or <code>null</code> <i>(filter redone)</i>.
	 */
	public synchronized String redoFilter(ItemTree tree, TangleAnalyser a) throws Exception {

		// Expects canRedoFilter() to be true.
		Action2 redo = (Action2) filters.get(filterIndex + 1);

		if (filters.contains(redo)) {

			if (!redo.isApplied()) {

				String err = applyOp(tree, redo, true, false, a);

				if (err == null) {

					filterIndex++;

					// Redoing a filter discards the action redo stack.
					index = trimTo(actions, index);

					// Rebuilt from the tree so the saved hides match the filters now applied.
					hides = collectTargets(tree.root, new ArrayList());

					return null;
				}

				else
					return err;

			}

			else
				return "Operation already applied, so cannot redo filter " + redo;

		}

		else
			return "Operation not contained, so cannot redo filter " + redo;

	}

	/**
	 * Tells whether there is an operation to undo.
	 */
	public boolean canUndo() {
		if (actions.size() > 0 && index > -1)
			return true;

		return false;
	}

	/**
	 * Returns the operation that <code>undo</code> would revert, or null if
	 * there is none.
	 */
	public Action2 peekUndo() {
		if (canUndo())
			return (Action2) actions.get(index);
		return null;
	}

	/**
	 * Undoes the current operation in this set; an operation that is not
	 * applied is just dropped. Returns an error message (failure) or
	 * <code>null</code> <i>(operation undone)</i>.
	 */
	public synchronized String undo(ItemTree tree, TangleAnalyser a) throws Exception {

		// Expects canUndo() to be true, since the entry at index is read directly.
		Action2 undo = (Action2) actions.get(index);

		if (actions.contains(undo)) {

			if (undo.isApplied()) {

				// Passing no analyser means applyOp does no scoring while reverting.
				String err = applyOp(tree, undo, false, false, null);

				if (err == null) {

					index--;

					Action2 curr = this.getCurrent();

					if (curr != null) {

						if (curr.getScore() == null)
							curr.setScore(a.analyse(tree, null));

						setLastPos(curr.getScore());

					} else
						setLastPos(null);

					return null;

				} else
					return err;

			} else {
				// An action that is not applied is removed from the history with no change to the
				// tree.
				actions.remove(undo);
				index--;
				return null;
			}
		} else {
			return "Operation not contained, so cannot undo op " + undo;
		}
	}

	public boolean canUndoFilter() {
		if (filters.size() > 0 && filterIndex > -1)
			return true;

		return false;
	}

	/**
	 * Returns the filter that <code>undoFilter</code> would revert, or null if
	 * there is none.
	 */
	public Action2 peekUndoFilter() {
		if (canUndoFilter())
			return (Action2) filters.get(filterIndex);
		return null;
	}

	/**
	 * Undoes the current filter in this set; a filter that is not applied is
	 * just dropped. Returns an error message (failure) or <code>null</code>
	 * <i>(filter undone)</i>.
	 */
	public synchronized String undoFilter(ItemTree tree) throws Exception {

		// Expects canUndoFilter() to be true.
		Action2 undo = (Action2) filters.get(filterIndex);

		if (filters.contains(undo)) {

			if (undo.isApplied()) {

				String err = applyOp(tree, undo, false, false, null);

				if (err == null) {

					filterIndex--;

					hides = collectTargets(tree.root, new ArrayList());

					return null;

				} else
					return err;

			}

			else {
				// A filter that is not applied is dropped from the filter history without touching
				// the tree.
				filters.remove(undo);
				filterIndex--;
				return null;
			}

		} else {
			return "Operation not contained, so cannot undo filter " + undo;
		}

	}

	/**
	 * Applies the operation to the tree and records it in this set. If the
	 * application of the operation fails, it is <b>not</b> added to the set.
	 * Returns an error message (failure) or <code>null</code> <i>(operation
	 * applied!)</i>.
	 */
	public synchronized String add(ItemTree tree, Action2 op, TangleAnalyser a) throws Exception {

		// Recording makes applyOp drop the redo stack and append op, or update the filter history
		// for filters. a is used to score op whenever op has no score yet.
		if (!actions.contains(op)) {

			if (!op.isApplied()) {

				String err = applyOp(tree, op, true, true, a);

				if (err == null) {

					if (op.getScore() == null)
						op.setScore(a.analyse(tree, null));
					setLastPos(op.getScore());

					return null;

				} else
					return err;

			} else {
				return "Operation already applied, so cannot add op " + op;
			}
		} else {
			return "Operation already contained, so cannot add op " + op;
		}

	}

	/**
	 * Applies (or, if <code>apply</code> is false, undoes) the operation on
	 * the tree. When <code>record</code> is set, a successful operation also
	 * updates the action or filter history.
	 */
	private String applyOp(ItemTree tree, Action2 op, boolean apply, boolean record, TangleAnalyser a) throws Exception {

		// The view check comes first, so a mismatch changes neither the tree nor the history.
		if (!appliesTo(tree))
			return "Action2 created in the " + view + " view. Cannot apply to " + tree.graph.getViewName() + ".";

		if (view == null)
			view = tree.graph.getViewName();

		// The tree is prepared before any action is applied or reverted.
		tree.prepare();

		if (apply) {

			if (!op.isApplied()) {

				// Captures the baseline score once, before the first action of an empty history.
				if (a != null && actions.size() == 0 && a.hasItems() && pastePos == null)
					setPastePos(a.analyse(tree, null));

				String err = op.apply(tree, getApplyContext());

				List ops = getActions();

				// One-based position of op in the history, or one past the end for a new op; with
				// score interval 5 and 4 recorded actions, a new op gets position 5 and is scored.
				int position = (ops.contains(op) ? ops.indexOf(op) : ops.size()) + 1;

				// score every n-th structural operation
				if (op.isStructural() && a != null && a.hasItems() && a.getScoreInterval() > 0
						&& position % a.getScoreInterval() == 0)
					op.setScore(a.analyse(tree, null));

				if (record && op instanceof FilterAction)
					hides = collectTargets(tree.root, new ArrayList());

				if (err == null) {

					tree.root.refresh();

					if (record && op.isStructural()) {

						// Drops the redo stack before appending; for example size 5 and index 2
						// give diff 2, so two entries go and op becomes entry 3 with index 3.
						int diff = actions.size() - 1 - index;

						for (int i = 0; i < diff; i++) {
							actions.remove(actions.size() - 1);
						}

						actions.add(op);

						index = actions.size() - 1;

						// A new structural action also discards the filter redo stack.
						filterIndex = trimTo(filters, filterIndex);

					} else if (record && op instanceof ClearFiltersAction) {

						// Clearing filters empties the filter history instead of recording the
						// clear action.
						filters.clear();

						filterIndex = -1;

					} else if (record && op instanceof FilterAction) {

						int diff = filters.size() - 1 - filterIndex;

						for (int i = 0; i < diff; i++) {
							filters.remove(filters.size() - 1);
						}

						filters.add(op);

						filterIndex = filters.size() - 1;

						index = trimTo(actions, index);

					}

					return null;

				}

				return err;

			}

			// An already applied op is left as is and reported as success.
			return null;

		}

		// Revert path: record is ignored, and an op that is not applied gives null with no change.
		if (op.isApplied()) {

			String err = op.undo(getApplyContext());

			if (err == null) {
				tree.root.refresh();
				return null;
			}

			return err;

		}

		return null;

	}

	/**
	 * Removes the elements after index and returns the new last index. When index is at or past
	 * the end, nothing is removed and size-1 is returned; for example size 4 and index 1 remove
	 * two elements and return 1.
	 */
	private int trimTo(List ops, int index) {

		int diff = ops.size() - 1 - index;

		for (int i = 0; i < diff; i++) {
			ops.remove(ops.size() - 1);
		}

		return ops.size() - 1;

	}

	/**
	 * Walks the tree depth first: at each item it snapshots the attached children, then descends
	 * into them, then into the regular children, filling and returning the passed list.
	 */
	private List collectTargets(Item n, List hides) {

		if (n.getAttachedChildren() != null) {

			Iterator i = n.getAttachedChildren().iterator();

			while (i.hasNext()) {
				hides.add(new FqnSnapshot(((Item) i.next())));
			}

			for (i = n.getAttachedChildren().iterator(); i.hasNext();) {
				collectTargets((Item) i.next(), hides);
			}

		}

		for (Iterator i = n.getChildren().iterator(); i.hasNext();) {
			collectTargets((Item) i.next(), hides);
		}

		return hides;

	}

	/**
	 * Indexes the items that can clash with a child's name: regular children that have not moved,
	 * detached children no longer in the tree, and moved children not yet marked by addOps, all
	 * non-transient and keyed by describe(true) plus type.
	 */
	private ElementIndex indexChildren(Item n) {

		ElementIndex index = new ElementIndex();

		for (Iterator i = n.getChildren().iterator(); i.hasNext();) {
			Item child = (Item) i.next();

			if (!child.hasMoved() && !child.isTransient())
				index.putByAltPath(child);
		}

		if (n.getDetachedChildren() != null) {
			for (Iterator i = n.getDetachedChildren().iterator(); i.hasNext();) {
				Item child = (Item) i.next();
				if (!child.isInTree() && !child.isTransient())
					index.putByAltPath(child);
			}
		}

		if (n.getMovedChildren() != null) {
			for (Iterator i = n.getMovedChildren().iterator(); i.hasNext();) {
				Item child = (Item) i.next();
				if (!child.isTransient() && child.hasMoved() && child.getUserData(true) == null)
					index.putByAltPath(child);
			}
		}

		return index;

	}

	/**
	 * Replays the whole history without recording: every action is marked unapplied, then each is
	 * applied if active, while inactive ones hit the no-op revert branch. Afterwards the filter
	 * history is rebuilt from hides as one hide action per snapshot.
	 */
	public void applyAll(ItemTree tree, TangleAnalyser a, Job job) {

		if (actions != null && actions.size() > 0) {

			for (Iterator i = actions.iterator(); i.hasNext();)
				((Action2) i.next()).setApplied(false);

			// A null view returns at once, so hides are not restored either.
			if (view == null)
				return;

			if (!appliesTo(tree))
				return;

			// The baseline score is always retaken before replaying.
			if (a != null && a.hasItems())
				setPastePos(a.analyse(tree, null));

			String msg = "Applying " + getActions().size() + " actions";

			ProgressTask task = job != null ? new ProgressTask(job, msg, getActions().size()) : null;

			if (task != null)
				job.onProgressStart(task);

			for (Iterator i = actions.iterator(); i.hasNext();) {

				Action2 a2 = (Action2) i.next();

				try {

					// An action that fails validation is reloaded before it is applied.
					if (a2.validate() != null)
						a2.load();

					String err = applyOp(tree, a2, a2.isActive(), false, a);

					if (err != null)
						HeadwayLogger.info("[Warning] Failed to apply " + a2 + " (" + err + ")");

				} catch (Exception x) {
					HeadwayLogger.info("[Warning] Failed to prepare/apply " + a2);
					HeadwayLogger.logStackTrace(x);
				}

				if (task != null) {

					job.tick(task, true);

					// Cancelling stops the replay; the rest of the actions stay unapplied.
					if (job.isCancelled())
						break;

				}

			}

			Action2 curr = this.getCurrent();
			if (curr != null) {
				if (curr.getScore() == null && a != null)
					curr.setScore(a.analyse(tree, null));
				setLastPos(curr.getScore());
			} else
				setLastPos(null);

			if (task != null)
				job.onProgressEnd(task);

		}

		// Runs even when there are no actions to replay.
		if (hides != null && hides.size() > 0) {

			String msg = "Restoring " + hides.size() + " hides";

			ProgressTask task = job != null ? new ProgressTask(job, msg, hides.size()) : null;

			if (task != null)
				job.onProgressStart(task);

			// kill filters
			filters.clear();
			filterIndex = -1;

			for (Iterator i = hides.iterator(); i.hasNext();) {

				try {

					HideNodeAction a2 = new HideNodeAction((FqnSnapshot) i.next());

					String err = applyOp(tree, a2, a2.isActive(), false, a);

					if (err != null)
						HeadwayLogger.info("[Warning] Failed to hide " + a2 + " (" + err + ")");
					else {
						filters.add(a2);
						filterIndex++;
					}

				} catch (Exception x) {
				}

				if (task != null) {

					job.tick(task, true);

					if (job.isCancelled())
						break;

				}

			}

			if (task != null)
				job.onProgressEnd(task);

		}

	}

	public void removeOp(Action2 e) {

		// Only a clean set drops the action; index is not adjusted.
		if (!isDirty() && actions.contains(e))
			actions.remove(e);

	}

	/**
	 * Keeps only the applied actions among getActions(), so a dirty set also loses its redo
	 * entries, then puts the cursor at the end.
	 */
	public void pruneInactive() {

		List ops = new ArrayList();

		for (Iterator i = getActions().iterator(); i.hasNext();) {
			Action2 a = (Action2) i.next();
			if (a.isApplied())
				ops.add(a);
		}

		actions = ops;

		index = actions.size() - 1;

	}

	@Override
	public String toString() {
		return getName() + (isFlagged() ? " (shared) " : "");
	}

	/**
	 * Derives actions from the tree: clears the visit flags, adds group, extension, rename, move
	 * and label ops top-down, then hides, then link ops, and ends with a restore-name op for each
	 * temporary rename. Returns an empty list for a null tree.
	 */
	public List /*<Action2>*/buildOps(ItemTree tree) {

		List ops = new ArrayList();

		if (tree != null) {

			List renames = new ArrayList();

			markVisited(tree.root);

			addOps(tree, tree.getRootNode(), ops, null, renames);

			addHideOps(tree, tree.getRootNode(), ops);

			addRelationOps(tree, tree.getRootNode(), ops);

			// restore the names changed by renameNode
			for (int i = 0; i < renames.size(); i++) {
				RenameRecord r = (RenameRecord) renames.get(i);
				ops.add(ActionFactory.newRestoreName(r.node, r.oldName));
				r.node.rename(r.oldName);
			}

			markVisited(tree.root);

		}

		return ops;

	}

	/**
	 * Remembers an item and the name it had before renameNode changed it.
	 */
	private class RenameRecord {

		public RenameRecord(Item node, String oldName) {
			this.node = node;
			this.oldName = oldName;
		}

		final Item node;

		final String oldName;

	}

	/**
	 * Removes the user-data entry keyed true from node and every regular descendant; addOps sets
	 * that entry and indexChildren reads it.
	 */
	private void markVisited(Item node) {

		node.removeUserData(true);

		for (Iterator i = node.getChildren().iterator(); i.hasNext();)
			markVisited((Item) i.next());

	}

	/**
	 * Transient groups and extensions become add ops and any other transient item throws.
	 * Otherwise, a modified item that has not moved becomes a rename, and a moved item becomes a
	 * move to its current parent, each under a name made unique against index.
	 */
	private void addOps(ItemTree tree, Item item, List ops, ElementIndex index, List renames) {

		if (item.isTransient() && item instanceof GroupNode)
			ops.add(ActionFactory.newAddGroup(item.getParent2(),
					renameNode(item, index, renames)));

		else if (item.isTransient() && item instanceof ExtensionNode)
			ops.add(ActionFactory.newAddExtension(item.getParent2(),
					renameNode(item, index, renames)));

		else if (item.isTransient())
			throw new IllegalStateException("Something added that is not an Extension or a Folder");

		else {

			if (item.isModified() && !item.hasMoved())
			{
				String newName = renameNode(item, index, renames);
				ops.add(ActionFactory.newRename(new FqnSnapshot(item, tree.graph.getFqnContext(), true, false),
						newName));
				// Takes the renamed item out of its parent's index so it no longer counts as a
				// clash for its siblings.
				index.removeByAltPath(item);
			}

			else if (item.hasMoved())
				ops.add(ActionFactory.newMove(new FqnSnapshot(item, tree.graph.getFqnContext(), true, true),
						new FqnSnapshot(item.getParent2(), tree.graph.getFqnContext()),
						renameNode(item, index, renames)));

		}

		// labels are checked on any item, folders included
		if (item.hasLabel())
			ops.add(ActionFactory.newLabel(item, item.getLabel()));

		// Marks the item as visited, which makes indexChildren leave it out of a later clash index
		// if it is a moved child.
		item.putUserData(true, true);

		// Children are checked against an index of this item's children built before descending.
		ElementIndex index2 = indexChildren(item);

		for (Iterator i = item.getChildren().iterator(); i.hasNext();)
			addOps(tree, (Item) i.next(), ops, index2, renames);

	}

	/**
	 * Returns the item's name, or, when name plus type is already in index, a unique name from
	 * ActionUtils. That name is registered in index, applied to the item in the tree, and recorded
	 * for later restoring.
	 */
	private String renameNode(Item node, ElementIndex index, List renames) {

		String newName = node.getName(true);
		if (index.containsPath(node)) {

			String oldName = newName;

			newName = ActionUtils.uniqueName(
					index, newName, node.getType());

			index.putByPrefix(newName, node);

			node.rename(newName);

			renames.add(new RenameRecord(node, oldName));

		}

		return newName;
	}

	/**
	 * For each detached child of each regular item, adds hide ops through addHiddenOps.
	 */
	private void addHideOps(ItemTree tree, Item node, List ops) {

		List hides = node.getDetachedChildren();

		if (hides != null) {
			for (int i = 0; i < hides.size(); i++)
				addHiddenOps(tree, (Item) hides.get(i), ops);
		}

		for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
			addHideOps(tree, (Item) i.next(), ops);
		}

	}

	private void addHiddenOps(ItemTree tree, Item node, List ops) {

		// A hide op is added only when the effective parent is fully attached and the item is not
		// transient; the children of the hidden item are checked either way.
		if (node.getEffectiveParent().isFullyAttached() && !node.isTransient()) {
			ops.add(ActionFactory.newHide(new FqnSnapshot(node, tree.graph.getFqnContext(), true, true)));
		}

		for (Iterator i = node.getChildren().iterator(); i.hasNext();)
			addHiddenOps(tree, (Item) i.next(), ops);

	}

	/**
	 * Adds an outgoing link op for each outgoing edge without a tree attribute, and an incoming
	 * link op for each incoming edge that has one but is no longer in its graph. Both need both
	 * ends to map to tree items, and the walk covers all regular descendants.
	 */
	private void addRelationOps(ItemTree tree, Item node, List ops) {

		if (node.getOutgoingLinks() != null) {

			List deps = node.getOutgoingLinks();

			for (int i = 0; i < deps.size(); i++) {

				Edge dep = (Edge) deps.get(i);

				if (tree.getAttribute(dep) == null) {

					Item h = tree.findNodeFor(dep.head);
					Item t = tree.findNodeFor(dep.tail);

					if (h != null && t != null)
						ops.add(ActionFactory.newOutgoingLinkOp(h, t));

				}

			}

		}

		if (node.getIncomingLinks() != null) {

			List deps = node.getIncomingLinks();

			for (int i = 0; i < deps.size(); i++) {

				Edge dep = (Edge) deps.get(i);

				if (tree.getAttribute(dep) != null && !dep.getGraph().containsEdge(dep)) {

					Item h = tree.findNodeFor(dep.head);
					Item t = tree.findNodeFor(dep.tail);

					if (h != null && t != null)
						ops.add(ActionFactory.newIncomingLinkOp(h, t));

				}

			}

		}

		for (Iterator i = node.getChildren().iterator(); i.hasNext();)
			addRelationOps(tree, (Item) i.next(), ops);

	}

}
