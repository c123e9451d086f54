/*
 * Wraps a HiNodeBase and forwards tree queries, keys, text and JSON output to it, so the wrapper
 * behaves like the node it holds while sitting in the layered tree under its own graph node. An
 * optional CellMetaNode link, set through setMeta, replaces the title and decides selectability; a
 * wrapper with no link counts as free. decorateLevel reads the delegate's type and records the
 * wrapper's display text in the matching NodeJson slot: state for fields, object for classes,
 * behavior for methods.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.ViewItem;
import com.miretra.foundation.hiView.json2.BehaviorLevel;
import com.miretra.foundation.hiView.json2.ILevel;
import com.miretra.foundation.hiView.json2.NodeJson;
import com.miretra.foundation.hiView.json2.ObjectLevel;
import com.miretra.foundation.hiView.json2.StateLevel;
import com.miretra.foundation.xb.XBaseElement;

import javax.json.stream.JsonGenerator;

/**
 * Wraps a regular node and delegates to it. It can be linked to a
 * {@link CellMetaNode}, which then supplies its title and selectability.
 */

public class LayeredNode extends HiNodeBase {

	/**
	 * Public and final, because CellMetaNode reaches it directly to write the wrapped node's body.
	 */
	public final HiNodeBase delegate;

	private CellMetaNode meta = null;

	public LayeredNode( Node node, HiNodeBase delegate ) {
		super( node );
		this.delegate = delegate;
	}

	public NumericItem lookup( ViewItem h ) {
		return delegate.lookup( h );
	}

	public boolean isFree() {
		// A wrapper is free while no meta node has been linked.
		return meta == null;
	}

	public void setMeta( CellMetaNode meta ) {
		this.meta = meta;
	}

	public CellMetaNode getActiveHierarchy() {
		return meta;
	}

	public String[] getTokens() {
		return delegate.getTokens();
	}

	public String toString() {
		return delegate.toString();
	}
	
	public Object getKey() {
		return delegate.getKey();
	}

	public boolean isIncluded() {
		return delegate.isIncluded();
	}

	public final Node getGraphNode() {
		return delegate.getGraphNode();
	}

	public final XBaseElement getSelf() {
		return delegate.getSelf();
	}

	protected String describeImmovable( HiViewNode n ) {
		return "This node is not movable.";
	}

	public int getLevel() {
		return delegate.getLevel();
	}

	public boolean allowsChildren() {
		return delegate.allowsChildren();
	}

	public boolean isSeparator() {
		return delegate.isSeparator();
	}

	public boolean isSpecial() {
		return delegate.isSpecial();
	}

	public String getCaption( boolean rich ) {
		// Caption and tooltip come from the delegate's caption text and display text, not from its
		// own getCaption and getTooltip.
		return delegate.getCaptionText( rich );
	}

	public String getTooltip( boolean rich ) {
		return delegate.getDisplayText( rich );
	}

	public int getOrder() {
		return delegate.getOrder();
	}

	@Override
	public String getType() {
		return delegate.getType();
	}
	
	@Override
	public String getTitle() {
		
		if (meta != null) {
			// A linked meta node supplies the title; otherwise the type stands in for it.
			return meta.getTitle();
		}
		
		return getType();
		
	}

	public long getSortKey() {
		return delegate.getSortKey();
	}

	@Override
	public boolean isSelectable() {
		if (meta != null) {
			// Selectability follows the linked meta node, which in turn follows its cell's
			// expanded state.
			return meta.isSelectable();
		}	
		return super.isSelectable();
	}
	
	@Override
	public ILevel decorateLevel(ILevel level) {
		
		String displayedString = "";

		switch (getType()) {
		
		case "field":
			StateLevel stateLevel = new StateLevel();
			displayedString = getDisplayText(true);

			// Keeps only the text before the first colon, e.g. "count : int" becomes "count ".
			displayedString = displayedString.substring(0, displayedString.indexOf(":"));
			stateLevel.setValue(displayedString);
			((NodeJson) level).setStateLevel(stateLevel);
			
			break;
		case "class":
			
			if (((NodeJson) level).getObjectLevel() == null) {
				ObjectLevel objectLevel = new ObjectLevel();
				displayedString = getDisplayText(true);

				objectLevel.setValue(displayedString);
				((NodeJson) level).setObjectLevel(objectLevel);		

			} else {
				
				// An existing object level is nested under the new one, so the level set last is
				// the outermost.
				ObjectLevel tempObjectLevel = ((NodeJson) level).getObjectLevel();
				ObjectLevel objectLevel = new ObjectLevel();
				displayedString = getDisplayText(true);

				objectLevel.setValue(displayedString);
				objectLevel.setObjectLevel(tempObjectLevel);
				((NodeJson) level).setObjectLevel(objectLevel);	
				
			}	
			
			break;
			
		case "method":
			
			// A method replaces any behavior level set earlier instead of chaining it.
			BehaviorLevel behaviorLevel = new BehaviorLevel();
			String behaviorLabel = "";
			displayedString = getDisplayText(true);
			
			behaviorLevel.setValue(displayedString);
			

			((NodeJson) level).setBehaviorLevel(behaviorLevel);
			
			
			break;
									
		}
		
		// Types other than field, class and method return the level unchanged.
		return level;		
	}
	
	@Override
	public void writeAttribute(final JsonGenerator src, final String nam) {
		delegate.writeAttribute(src, nam);
	}

	@Override
	public void writeBody(final JsonGenerator src) {
		delegate.writeBody(src);
	}

	@Override
	public void writeFooter(final JsonGenerator src) {
		delegate.writeFooter(src);
	}
	
	@Override
	public HiViewNode findView(String term, Object key) {
		return delegate.findView(term, key);
	}
}
