/*
 * Creates a chain of folders from a separator-delimited name under each selected cell's node, or
 * under the view root when nothing is selected, running each step through the tangle context. Each
 * token becomes one level: the first comes from the direct add-folder factory or the named-element
 * factory, depending on direct, and each later token is created under the node just made. Error
 * texts are joined with newlines, and a null return means every step succeeded. applyChanges runs
 * once after all parents are handled, and nothingChanged is set when no node was created or no
 * name was given.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.restructuring.RSOpFactory;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.foundation.restructuring.AddFolderAction;
import com.miretra.foundation.restructuring.actions.ElementActions;
import com.miretra.logging.HeadwayLogger;

import java.util.List;
import java.util.StringTokenizer;

public class CreateNamedNodesAction extends CodeMapAction {

	private final List<Cell> elements;

	private final boolean direct;

	private final boolean nested;

	private final String name;

	public CreateNamedNodesAction(TangleMetrics context, LevelizedStructureMap codeMap,
			List<Cell> elements, String name, boolean direct, boolean nested) {
		super(context, codeMap);

		this.elements = elements;
		this.name = name;
		this.direct = direct;
		this.nested = nested;
	}

	public boolean isRecordable() {
		return true;
	}

	public boolean isExpansion() {
		return false;
	}

	public String getLabel() {
		String msg = null;
		try {
			if (name != null) {
				AddFolderAction a = null;
				HiNode[] parents;
				if (elements != null && elements.size() > 0) {
					parents = new HiNode[elements.size()];
					for (int i = 0; i < elements.size(); i++) {
						parents[i] = elements.get(i).getItem().getNode();
					}
				} else {
					parents = new HiNode[1];
					parents[0] = context.getView().getRoot();
				}

				int nodes = 0;
				for (int i = 0; i < parents.length; i++) {
					HiNode node = parents[i];
					boolean directNow = direct;
					// The separator char is made into a one-character delimiter string, so name
					// "a.b" with separator '.' gives "a" and then "b", and "b" is created under
					// "a".
					StringTokenizer tokens = new StringTokenizer(name,
							context.getView().provider.separator() + "");
					while (tokens.hasMoreTokens()) {
						List<HiNode> children = null;
						if (directNow) {
							// direct
							a = RSOpFactory.createAddFolder(node, tokens.nextToken());
						} else {
							a = ElementActions.createNamed(node, tokens.nextToken(),
									nested);
						}
						String error = context.summarizeAction(a);
						if (error == null) {
							// Moving to the new node is what makes later tokens nest; with nested
							// set, every level after the first switches to the direct add-folder
							// path.
							node = a.getCreatedNode();
							if (nested && !directNow)
								directNow = true;
							getCells().add(a.getCreatedNode());
							nodes++;
						} else {
							if (msg != null) {
								msg += "\n" + error;
							} else {
								msg = error;
							}
							// A failed token ends this parent's chain because the deeper levels
							// would have no node to go under, but the outer loop still goes on to
							// the next parent.
							break;
						}
					}
				}
				applyChanges();
				if (nodes == 0) {
					nothingChanged = true;
				}
			} else {
				nothingChanged = true;
				msg = "No name entered.";
			}
		} catch (Exception e) {
			HeadwayLogger.info("[Error] " + e.getMessage());
			HeadwayLogger.logStackTrace(e);
			msg = e.getMessage();
		}

		return msg;
	}

	public boolean isRefreshing() {
		return true;
	}
}
