/*
 * Piccolo node that draws one inferred graph node as a frame. The frame has a coloured header
 * strip carrying a Swing label, painted through the canvas's renderer pane, and bottom, left and
 * right borders in the same paint; the interior is left unpainted. adjustBounds enlarges the
 * laid-out bounds for the header, borders and padding and records the original centre.
 * getCenterTransform later turns that centre into the offset for nested graphs. The fill comes
 * from the flags of the node's partition, and picking succeeds only on the frame itself.
 */
package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.Flags;
import com.miretra.foundation.partition.InferredNode;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.widgets.graph.GraphColors;
import com.miretra.widgets.graph.Project;

import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

public class GraphNodeView extends GraphNode {
	
	/**
	 * Frame sizes in pixels, shared by adjustBounds, paint and isOnHandle, so changing one alters
	 * layout, drawing and hit-testing together.
	 */
	private static final int HEADER_HEIGHT = 16;
	private static final int BORDER_WIDTH = 6;
	private static final int PADDING = 10;
	
	private final InferredNode modelNode;
	private final GraphCanvas canvas;
	
	private final JLabel label;
    private Paint fillPaint = Color.BLUE;
    
    private String labelText;
    
    private Point2D centerPoint;
    
    public GraphNodeView(GraphCanvas aCanvas, InferredNode aNode) {
    	modelNode = aNode;
    	canvas = aCanvas;
    	
    	label = new JLabel();
    	label.setForeground(Color.WHITE);
    	label.setHorizontalAlignment(JLabel.LEFT);
    	label.setVerticalAlignment(JLabel.CENTER);
    	label.setText(aNode.toString());
    	
        // updateFill reads only the partition's flags, so null is enough here. The node's
        // partition must be non-null at this point.
        this.updateFill(null);
    }
    
    @Override
    public void adjustBounds(PBounds aBounds) {
    	// The centre is taken before the bounds grow, so it is the centre of the laid-out content.
    	centerPoint = aBounds.getCenter2D();
    	
    	// Width grows by 2*6 + 2*10 = 32 and height by 16 + 6 + 2*10 = 42, both to the right and
    	// downward because x and y are unchanged. For example, 100x50 becomes 132x92.
    	aBounds.width += (BORDER_WIDTH * 2) + (PADDING * 2);
    	aBounds.height += HEADER_HEIGHT + BORDER_WIDTH + (PADDING * 2);
    }
    
    @Override
    public PAffineTransform getCenterTransform() {
    	// Requires adjustBounds to have run, or centerPoint is null. This is how far the centre
    	// moved as the bounds grew: a box at (0,0) grown from 100x50 to 132x92 moves its centre
    	// from (50,25) to (66,46), giving a (16,21) translation.
    	double deltaX = getBoundsReference().getCenterX() - centerPoint.getX();
    	double deltaY = getBoundsReference().getCenterY() - centerPoint.getY();
		
		PAffineTransform transform = new PAffineTransform();
		transform.translate(deltaX, deltaY);
		
		return transform;
    }
    
    public Paint getPaint() {
    	return fillPaint;
    }
    public void setPaint(Paint aPaint) {
    	fillPaint = aPaint;
    }
    
    public String getLabelText() {
    	return label.getText();
    }
    public void setLabelText(String aText) {
    	label.setText(aText);
    }
    
    public AttributeHolder getModelNode() {
    	return modelNode;
    }
    
    public InferredNode getGraphNode() {
    	return modelNode;
    }
    
    public PartitionNode getParentGroup() {
    	return modelNode.getHGNode().getPartitionNode();
    }
    
    public void updateFill(Project aProject) {
    	Flags flags = getParentGroup().getFlags();
    	
    	// A first flag of 1 marks a group, which gets the fixed group paint. Otherwise the second
    	// flag selects the variant that paintFor returns for the partition.
    	if (flags.getFirst() == 1) {
    		fillPaint = GraphColors.GROUP_PAINT;
    	} else {
    		boolean processToPackage = flags.getSecond() == 1;
    		fillPaint = GraphColors.paintFor(getParentGroup(), processToPackage);
    	} 
    }

    public void paint(PPaintContext paintContext) {
    	Graphics2D g2 = paintContext.getGraphics();
    	
		g2.setPaint(fillPaint);
		
		PBounds boundsRef = getBoundsReference();
		
		// Each strip is drawn from this copy, so the node's own bounds are never modified.
		PBounds tmpBounds = new PBounds(boundsRef);
		tmpBounds.height = HEADER_HEIGHT;
		
		g2.fill(tmpBounds);
    	
		// The label fills the header, inset from the left by the border width. true makes the
		// renderer pane validate the label before painting.
		canvas.getRendererPane().paintComponent(
					paintContext.getGraphics(), 
					label, 
					canvas,
					(int)getX() + BORDER_WIDTH, 
					(int)getY(), 
					(int)getWidth(), 
					(int)tmpBounds.getHeight(),
					true);
		
		
		// Bottom border: the last BORDER_WIDTH pixels of the height.
		tmpBounds.height = BORDER_WIDTH;
		tmpBounds.y = boundsRef.y + boundsRef.height - BORDER_WIDTH;
		
		g2.fill(tmpBounds);
		
		// The left and then the right border run the full height and overlap the header and bottom
		// strips.
		tmpBounds.height = boundsRef.height;
		tmpBounds.y = boundsRef.y;
		tmpBounds.width = BORDER_WIDTH;
		
		g2.fill(tmpBounds);
		
		tmpBounds.x = boundsRef.x + boundsRef.width - BORDER_WIDTH;
		
		g2.fill(tmpBounds);
	}
    
    /**
     * Children are picked before this runs. This node itself is picked only when the pick area's
     * top-left corner lands on the frame.
     */
    protected boolean pickAfterChildren(PPickPath pickPath) {
		if (intersects(pickPath.getPickBounds())) {
			return isOnHandle(pickPath.getPickBounds());
		}

		return false;
	}
    
    /**
     * Checks the corner against the frame: x within 6 of either side, or y inside the 16-pixel
     * header or within 6 of the bottom. On a 132x92 node, an offset of (50,40) is interior and
     * returns false, while (50,10) falls in the header. Null bounds count as a hit.
     */
    private boolean isOnHandle(PBounds aBounds) {
    	if (aBounds == null) return true;
    	
    	boolean result = false;
    	
    	double newX = aBounds.getX() - this.getBoundsReference().getX();
		if (newX < BORDER_WIDTH) {
			result = true; // handle left side
		} else {
			if (newX + BORDER_WIDTH > this.getBoundsReference().getWidth()) {
				result = true; // handle right side
			} else {
				double newY = aBounds.getY() - this.getBoundsReference().getY();
				
				if (newY < HEADER_HEIGHT) {
					result = true;			
				} else {
					if (newY + BORDER_WIDTH > this.getBoundsReference().getHeight()) {
						result = true;
					}
				}
			}
		}
		
		return result;
    }
}
