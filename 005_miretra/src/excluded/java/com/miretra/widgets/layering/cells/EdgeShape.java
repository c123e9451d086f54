/*
 * Draws a curved, arrow-tipped connector between two rectangles as a Piccolo path node. updatePath
 * takes the subclass's source and target bounds, and computeConnector turns them into two
 * quadratic halves of one curve plus a chevron at the target end, recording the curve's midpoint
 * for an icon. paint draws the subclass decoration, the path, the arrow, an optional fill and
 * icon, then restores the graphics state. segments, arrowShape and iconPosition are set only by
 * updatePath and read by paint, so updatePath must run before an arrow or icon can appear.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.SelfProvider;
import com.miretra.widgets.layering.geometry.Intersections;

import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import javax.swing.ImageIcon;

/**
 * an edge connector in the layer diagram.
 */

public abstract class EdgeShape extends PPath implements SelfProvider {
	
    protected final LayeringOptions options;
    
    protected Shape[] segments = null;
    
	protected Shape arrowShape = null;
	
	/**
	 * Point halfway along the curve, set in computeConnector; paint uses it, truncated to ints, as
	 * the top-left corner of the icon image.
	 */
	private Point2D.Double iconPosition;

	static Color
		greenColor=new Color(56,150,9),
		redColor=Color.RED,
		darkGrayColor = Color.DARK_GRAY,
		grayColor = new Color(0xa0,0xa0,0xa0);
    static Stroke widestStrokes[], wideStrokes[], mediumStrokes[], narrowStrokes[], hairlineStroke;
	
    public EdgeShape(LayeringOptions options) {
        this.options = options;
    }

    public void paint(PPaintContext paintContext) {
    	
        if(isHidden()) {
            return;
        }
       
        Graphics2D g = paintContext.getGraphics();
        Stroke oldStroke = paintContext.getGraphics().getStroke();
        Paint oldPaint = paintContext.getGraphics().getPaint();

        // The decoration gets the graphics before the path is drawn, so a stroke or paint it sets
        // is used for the path and the arrow.
        drawDecoration(g, isHighQuality(paintContext));

        g.draw(getPathReference());
        
      
        // Both strokes of a pair made by createStrokePair have the solid stroke as alternate, so a
        // dashed line still gets a solid arrow.
        if (g.getStroke() instanceof DashedStroke){
        	g.setStroke(((DashedStroke)g.getStroke()).alternate);
        }
        /*
         * render the arrow
         */
        if (arrowShape != null) {
        	g.draw(arrowShape);
        }

        if (isFilled() && arrowShape != null) {
        	g.fill(arrowShape);
		}

        if(getIcon() != null && iconPosition != null) {
        	g.drawImage(getIcon().getImage(), (int)iconPosition.x, (int)iconPosition.y, null);
        }


        paintContext.getGraphics().setStroke(oldStroke);
    	paintContext.getGraphics().setPaint(oldPaint);
    }

	/**
     * Check if we should render in high quality mode - as slower
     * rendering does occur.
     * 
     * @param paintContext the current rendering context
     * @return true if we should render in high quality
     */
    protected boolean isHighQuality(PPaintContext paintContext) {
    	
    	return paintContext.getRenderQuality() == PPaintContext.HIGH_QUALITY_RENDERING;
    }


	/**
	 * Does the line have bounds at both ends.
	 * @return true if source and target bounds are available
	 */    
    protected boolean hasBounds() {
    	
    	// Both getters return null here, so this stays false and updatePath does nothing until a
    	// subclass overrides them.
    	return getSourceBounds() != null && getTargetBounds() != null;
    }
    
    	protected boolean isHidden() {
    		return false;   	
    	}
    	
		protected Rectangle getSourceBounds(){
			return null;
		}
    
		protected Rectangle getTargetBounds(){
			return null;
		}
		
		protected ImageIcon getIcon(){
			return null;
		}
		
		/**
		 * Read in computeConnector to close the chevron and in paint to fill it, so a change only
		 * shows after updatePath rebuilds the arrow.
		 */
		protected boolean isFilled(){
			return false;
		}

    public void updatePath() {

    	if(!hasBounds()) {
    		return; // don't try laying out the diagram - bounds not ready yet
    	}
    	// With straightLine false, vertically or horizontally aligned end points get their own
    	// bowed control points instead of the general rule.
    	segments = computeConnector(getSourceBounds(), getTargetBounds(), false);
        
        
        
        this.getPathReference().reset();
        
        if (segments!=null && segments.length==3){
         	 this.append(segments[0], false);
         	 this.append(segments[1], false);
         	 arrowShape = segments[2];
        }
    }
    
	public Object getSelf() {
		return this;
	}

    protected abstract void drawDecoration(Graphics2D g, boolean highQuality);
    
    private Shape[] computeConnector(Rectangle r1, Rectangle r2, boolean straightLine) {
    	try {
    		float arrowSize=4;   //length of the chevrons
    		Line2D.Double line = new Line2D.Double();
    		line.setLine(r1.getCenterX(),r1.getCenterY(),r2.getCenterX(),r2.getCenterY());
    		Point p1 = Intersections.findIntersection(line, r1.getPathIterator(null));
    		Point p2 = Intersections.findIntersection(line,r2.getPathIterator(null));

    		if(p1==null || p2==null )
    			return null;

    		float vectLength,ControlP_x,ControlP_y,ArcUnitVector_x,ArcUnitVector_y;
    		
    		// Example: r1 = (10,10,50,20) and a crossing at x=60 on its right edge give p1.x = 57,
    		// three pixels inside; the other three checks work alike.
    		if (p1.x<=r1.x)									//keep the end points just inside their rectangles
    			p1.x = r1.x+3;
    		else if (p1.x>=r1.x+r1.width)
    			p1.x = r1.x+r1.width-3;
    		if (p1.y<=r1.y)
    			p1.y = r1.y+3;
    		else if (p1.y>=r1.y+r1.height)
    			p1.y = r1.y+r1.height-3;
    		if (p2.x<=r2.x)
    			p2.x = r2.x+3;
    		else if (p2.x>=r2.x+r2.width)
    			p2.x = r2.x+r2.width-3;
    		if (p2.y<=r2.y)
    			p2.y = r2.y+3;
    		else if (p2.y>=r2.y+ r2.height)
    			p2.y = r2.y+r2.height-3;

    		float x_diff = (p2.x -p1.x);
    		float y_diff = (p1.y -p2.y);
    		// Despite the names these are signed differences, p1 minus p2, and the branches below
    		// rely on their signs.
    		int x_diffABS = p1.x - p2.x;
    		int y_diffABS = p1.y - p2.y;

			// coincident end points - nothing to draw
			if (x_diffABS == 0 && y_diffABS == 0){
    			return null;
    		}
    		
    		// Example: p1=(100,50), p2=(100,150) give arcLength 100 and control (50,100), bowing
    		// left because p1 is above p2; with p1 below, the bow goes right.
    		if(x_diffABS == 0 && !straightLine){
    			int arcLength = Math.abs(y_diffABS);
    			int curveLength = arcLength*100/100;
    			if (p1.y - p2.y < 0)
    				ControlP_x = p1.x - curveLength/2;			
    			else{
    				ControlP_x = p1.x + curveLength/2;			
    			}
    			ControlP_y = Math.min(p1.y, p2.y)+ arcLength/2;
    		}else if (y_diffABS == 0 && !straightLine){
    			// Example: p1=(0,100), p2=(200,100) give curveLength 400 and control (100,50), a
    			// quarter of the span above the line since p1 is left of p2.
    			int arcLength = Math.abs(x_diffABS);
    			int curveLength = arcLength*200/100;
    			ControlP_x = Math.min(p1.x, p2.x)+ arcLength/2;
    			if (p1.x - p2.x < 0)
    				ControlP_y = p1.y - curveLength/8;			
    			else{
    				ControlP_y = p1.y + curveLength/8;			
    			}
    		}else{
    			// Here the control x lies a quarter of the gap from p1 and the control y a quarter
    			// of the gap from p2, with integer division; p1=(0,0), p2=(100,80) give control
    			// (25,60).
    			if(x_diffABS < 0){
    	    		ControlP_x = Math.min(p1.x, p2.x)+ Math.abs(x_diffABS)/4;
    	    	}else{
    	    		ControlP_x = Math.max(p1.x, p2.x)- Math.abs(x_diffABS)/4;
    	    	}
    	    	
    	    	if(y_diffABS > 0){
    	    		if(x_diffABS < 0){
    	    			ControlP_y = Math.min(p1.y, p2.y)+ Math.abs(y_diffABS)/4;
    	    		}else{
    	    			ControlP_y = Math.min(p1.y, p2.y)+ Math.abs(y_diffABS)/4;
    	    		}
    	    	}else{
    	    		ControlP_y = Math.max(p1.y, p2.y)- Math.abs(y_diffABS)/4;
    	    	}
    		}

    		//direction of the curve where it meets the target
    		float arrowLength = (float)(arrowSize/Math.sqrt(2));
    		x_diff = p2.x -ControlP_x;
    		y_diff = p2.y -ControlP_y;
    		vectLength = (float)Math.sqrt(x_diff*x_diff + y_diff*y_diff);
    		ArcUnitVector_x = x_diff/vectLength;
    		ArcUnitVector_y = y_diff/vectLength;

    		Point2D.Double source = new Point2D.Double();
    		source.setLocation(p1.x,p1.y);
    		Point2D.Double control = new Point2D.Double();
    		control.setLocation(ControlP_x,ControlP_y);
    		Point2D.Double target = new Point2D.Double();
    		target.setLocation(p2.x,p2.y);
    		Point2D.Double mid1 = new Point2D.Double();
    		mid1.setLocation((source.x+control.x)/2,(source.y+control.y)/2);
    		Point2D.Double mid2 = new Point2D.Double();
    		mid2.setLocation((control.x+target.x)/2,(control.y+target.y)/2);
    		iconPosition = new Point2D.Double();
    		// mid1, mid2 and their midpoint are the de Casteljau split at t = 0.5, so curve1 and
    		// curve2 together trace exactly the quadratic from source through control to target,
    		// and iconPosition lies on it.
    		iconPosition.setLocation((mid1.x+mid2.x)/2,(mid1.y+mid2.y)/2);	//midpoint of the two mid points
    		QuadCurve2D.Double curve1 = new QuadCurve2D.Double();
    		curve1.setCurve(source,mid1,iconPosition);
    		QuadCurve2D.Double curve2 = new QuadCurve2D.Double();
    		curve2.setCurve(iconPosition,mid2,target);
    		
    		/*
    		 * 	the arrow or chevron
    		 */
    		GeneralPath arrowShape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
    		arrowShape.moveTo(p2.x, p2.y);
    		// Each barb runs back from p2 at 45 degrees to the arrival direction and is arrowSize
    		// long; arriving along +x, u=(1,0), the barb ends are p2 + 2.83*(-1,-1) and p2 +
    		// 2.83*(-1,1).
    		arrowShape.lineTo(p2.x + (ArcUnitVector_y - ArcUnitVector_x)*arrowLength, p2.y - (ArcUnitVector_x + ArcUnitVector_y)*arrowLength);
    		arrowShape.moveTo(p2.x, p2.y);
    		arrowShape.lineTo(p2.x - (ArcUnitVector_y + ArcUnitVector_x)*arrowLength, p2.y + (ArcUnitVector_x - ArcUnitVector_y)*arrowLength);	
    		
    		// Joins the second barb's end to the first's, closing a triangle that paint fills.
    		if (isFilled()){	    			//close the chevron
    			arrowShape.lineTo(p2.x + (ArcUnitVector_y - ArcUnitVector_x)*arrowLength, p2.y - (ArcUnitVector_x + ArcUnitVector_y)*arrowLength);
    		}
    		
    		Shape One [] = new Shape [3];
    		One[0] = curve1;
    		One[1] = curve2;	
    		One[2] = arrowShape;
    		return One;
    	}catch(Exception e) {
    		throw new RuntimeException(e);
    	}
    }

	protected static class DashedStroke extends BasicStroke{
		Stroke alternate;
		DashedStroke(float width, float[] dashes){
			// Round caps, bevel joins, miter limit 0 and dash phase 0; a null dashes array gives a
			// solid line.
			super(width,BasicStroke.CAP_ROUND,BasicStroke.JOIN_BEVEL,0,dashes,0);
		}
	}

	protected static Stroke[] createStrokePair(float width, float r1, float r2) {
		DashedStroke[] strokes = new DashedStroke[2];
		strokes[0] = createStroke(width,null);
		strokes[1] = createDashedStroke(width, r1,r2);
		strokes[0].alternate=strokes[0];
		// The solid stroke is its own alternate, so the switch in paint leaves an already solid
		// line unchanged.
		strokes[1].alternate=strokes[0];
	
		return strokes;
	}
	protected static DashedStroke createDashedStroke(float width, float r1, float r2) {
		return createStroke(width, new float[]{r1,r2});
	}
	protected static DashedStroke createStroke(float width, float dashes[]) {
		return new DashedStroke(width,dashes);
	}

	static {
		widestStrokes = createStrokePair(3.8f,2,4);
		wideStrokes = createStrokePair(3.2f,2,4);
		mediumStrokes = createStrokePair(2.6f,2,4);
		narrowStrokes = createStrokePair(1.4f,2,4);
		hairlineStroke = new BasicStroke(0.5f);
	}

   
}
