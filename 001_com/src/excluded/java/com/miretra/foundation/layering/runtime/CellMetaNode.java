/*
 * Represents one layering cell as a synthetic node in the HiView tree. It takes its visibility,
 * sort key, selectability and text from the cell, while a label and order set through setLabel
 * override the type. When the node's only child is a LayeredNode showing the same display text,
 * that child serves as its delegate for JSON body, footer and view lookup; otherwise the node
 * writes the cell's pattern itself. decorateLevel records the cell in a NodeJson as either a
 * project level or a direction level.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.RootLevelNode;
import com.miretra.foundation.hiView.json2.DirectionLevel;
import com.miretra.foundation.hiView.json2.ILevel;
import com.miretra.foundation.hiView.json2.NodeJson;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.util.Pair;

import javax.json.stream.JsonGenerator;

/**
 * Node within the HiView hierarchy that stands for a layering cell.
 */
public class CellMetaNode extends RootLevelNode {

	private final LayeringCell cell;
    private String label = null;
    /**
     * Order used until setLabel supplies another one.
     */
    private int order = 10;
    
	public CellMetaNode( LayeringCell cell ) {
		this.cell = cell;
	}	
    
    public boolean isVisible() {
        if ( super.isVisible() ) {
            // The node is hidden once the cell's pattern is ready, even when the superclass would
            // show it.
            return !cell.isPatternReady();
        }
        
        return false;
    }
    
    public long getSortKey() {
    	if ( stamp == -1L ) {
    		// The inherited stamp is filled lazily from the cell id, so the superclass sort key
    		// orders meta nodes by cell id.
    		stamp = cell.getId();
    	}
    	
    	return super.getSortKey();
    }
    
	public final LayeringCell getCell() {
		return cell;
	}
    
    public Object getKey() {   	
    	return new Pair( CellMetaNode.class, cell );
    }

   /**
    * Synthetic node
    */
	public boolean isSpecial() {
		return true;
	}
	
   /**
    * Return text as carried within its attached cell.
    */
	public String getCaption( boolean rich ) {
		return getTooltip( rich );
	}
	
	public String getTooltip( boolean rich ) {
		// Dots become hyphens, e.g. a cell named "core.io" shows as "core-io"; a null name gives
		// an empty string.
		return cell.getName() != null ? cell.getName().replace(".", "-") : "";		
	}
	
	public int getOrder() {
		return order;
	}
	
	public String getType() {    	
		if ( label != null ) {
			return label;
		}		
		// Without a label, the type is the fixed title.
		return getTitle();
	}
	
	public final void setLabel( String label, int order ) {
		this.label = label;
		this.order = order;
	}

	
	/**
	 * Fixed title of cell meta nodes.
	 */
	@Override
	public String getTitle() {
		return "Cell Meta Node";
	}	
    
    public boolean isSelectable() {
    	if ( cell != null ) {
    		return cell.isExpanded();
    	}
    	
    	return super.isSelectable();
    }
    
	@Override
	public ILevel decorateLevel(ILevel level) {
			
		NodeJson nodeJson =  (NodeJson) level;

		if (getType() != "Cell Meta Node" && getType() != "class") {
			
	        // A cell directly under the root names the project; deeper cells become direction
	        // levels.
	        if (getParent2().isRoot()) {
	        	((NodeJson) level).setProjectLevel(getDisplayText( true ));
	        } else {
	        	
	            if (nodeJson.getDirectionLevel() == null) {
	           
	            	DirectionLevel directionLevel = new DirectionLevel();
					directionLevel.setValue(getDisplayText( true ));
					nodeJson.setDirectionLevel(directionLevel);	
					
		
	            } else {
	            	
	            	// The earlier direction level is nested under the new one, so the outermost
	            	// level belongs to the cell decorated last.
	            	DirectionLevel tempDirectionLevel = nodeJson.getDirectionLevel();
	                DirectionLevel directionLevel = new DirectionLevel();
	                directionLevel.setValue(getDisplayText( true ));
	                directionLevel.setDirectionLevel(tempDirectionLevel);	
	                nodeJson.setDirectionLevel(directionLevel);	   
	                
	               
	            }                                
	
	        }  
            
		}
    
        return level;
    }

	
	public void writeBody(final JsonGenerator src) {
		final LayeredNode ln = getDelegate();
		if (ln  != null) {
			// Writes the body of the child's wrapped node rather than calling the child itself.
			ln.delegate.writeBody(src);
		} else { 
			if (cell != null && cell.getPattern() != null) {
				src.write("lm_pattern", cell.getPattern().getText());	
			} else {
				src.write("lm_pattern", "");
			}
			// Attributes are written as empty when there is no delegate.
			src.write("attributes", "");
		}
	}

	public void writeFooter(final JsonGenerator src) {
		final LayeredNode ln = getDelegate();
		if (ln  != null) {
			ln.delegate.writeFooter(src);
		}
	}
	
	@Override
	public HiViewNode findView(String term, Object key) {
		final LayeredNode ln = getDelegate();
		if (ln  != null) {
			return ln.findView(term, key);
		}
		return null;
	}
	
	public LayeredNode getDelegate() {
		// A delegate exists only when there is exactly one child, that child is a LayeredNode, and
		// its rich display text equals this node's.
		if (getChildSnapshot().size() == 1 && getChildSnapshot().get(0) instanceof LayeredNode && ((HiViewNode) getChildSnapshot().get(0)).getDisplayText(true).equals(getDisplayText(true))) {
			return (LayeredNode) getChildSnapshot().get(0);
		}
		
		return null;
	}
	
}
