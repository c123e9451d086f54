package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.operations.BaseCellOp;
import com.miretra.util.Platform;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.Updatable;
import com.miretra.widgets.contextmenu.ContextMenuHandler;
import com.miretra.widgets.layering.dnd.LayeringTransferable;

import edu.umd.cs.piccolo.event.PDragSequenceEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class LayerMouseHandler extends PDragSequenceEventHandler {
	
	/** 
	 * delay between events that can fire to a listener
	 */
    protected static final Debouncer throttle = new Debouncer(100);
    
    protected final Debouncer.DebounceListener doubleClickBouncer = new Debouncer.DebounceListener() {

    	@Override
		public void eventBounced(Object obj) {
    		controller.fireDoubleClicked(obj);
    	}
    	
    };
    
    protected final Debouncer.DebounceListener clickBouncer = new Debouncer.DebounceListener() {

    	@Override
		public void eventBounced(Object obj) {
    		controller.fireRenameRequested(obj);
    	}
    	
    };

    final Debouncer.DebounceListener  mouseMoveBouncer = new Debouncer.DebounceListener(){

    	@Override
		public void eventBounced(Object e)
        {
            PInputEvent event = (PInputEvent) e;

            selectAtPoint(event.getCanvasPosition());
        }
    };
	
    final SelectionManager controller;
    final Updatable pressCallback;

    /**
     * Wires clicks, presses and moves on the view to the selection manager; pressCallback may be
     * null.
     */
    public LayerMouseHandler(SelectionManager controller, ContextMenuHandler menuHandler, Updatable pressCallback) {
    	this.controller = controller;
    	this.pressCallback = pressCallback;

    	controller.view.addMouseListener(new MouseAdapter() {
    		@Override
    		public void mouseExited(MouseEvent e) {
    			// Leaving the view clears the hover selection.
    			controller.selectSingle((AbstractCellNode)null);
    			if (controller.multiSelect){
    				// The action is only finished, never queued on the model, so leaving the view
    				// ends a multi-select drag without recording a relation.
    				SelectionAction action = new SelectionAction(controller.view.getDiagram(), e.getX(), e.getY());
    				action.finish();
    			}	
    		}
    	});
    }

    /*
     *  CATEGORY: Event overrides
     */

    /**
     * Double clicks are passed on to the controller; a second single click
     * that follows the first one slowly requests a rename.
     */
    @Override
	public void mouseClicked(PInputEvent event) {
    	// Double clicks are dropped while any activity is scheduled; that early return also leaves
    	// lastClickTime unchanged.
    	if(event.getClickCount() > 1) {
    		if(controller.view.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
    			return; // ignore clicks while an animation is running
    		}
    		throttle.bounce(event, doubleClickBouncer, true);
    	}

    	// a click between 600 and 1500 ms after the previous one counts as a rename request
    	if(System.currentTimeMillis() - lastClickTime > 600) {
    		if(System.currentTimeMillis() - lastClickTime < 1500) {
    			throttle.bounce(event, clickBouncer, true);
    		}
    	}
    	// Updated on every click that gets here, so each click opens the window for the next one.
    	lastClickTime = System.currentTimeMillis();
    }
    
    private long lastClickTime = 0L;

    @Override
    public void mousePressed(PInputEvent event) {
    	if(pressCallback != null) {
    		pressCallback.refresh();
    	}
    	
    	// The action must be built before applySelection runs: its constructor records the current
    	// selection as the source and the node under the mouse as the target.
    	if (controller.multiSelect ){
    		SelectionAction action = new SelectionAction(controller.view.getDiagram(), (int)event.getCanvasPosition().getX(), (int)event.getCanvasPosition().getY());
    		controller.view.getDiagram().getModel3().addOperation(action);
    	}	
    	applySelection(event, true);
    }

    public void mouseReleased(PInputEvent pInputEvent) {
    }
    
    /**
     * Only single clicks change the selection; clicks with a higher count fall through without
     * effect.
     */
    protected void applySelection(PInputEvent pInputEvent, boolean allow) {
    	if (allow) {	//we don't always want to allow a selection
    		AbstractCellNode item = controller.pickItemAt(pInputEvent.getCanvasPosition());

        if (item instanceof LabelNode && controller.styles!=null) {
        	
        	// ctrl/cmd-click is passed on along with the label
        	boolean toggleMenu = pInputEvent.isControlDown() || Platform.getInstance().isMac() && pInputEvent.isMetaDown();
            controller.styles.dispatchNode((LabelNode) item, toggleMenu);
            
        } else if (item != null) {


        	if(pInputEvent.getClickCount() == 1) {

        		//ctrl+click toggle
        		boolean selection = true;
        		// Ctrl or Mac-meta clicking an item that is already pressed deselects it.
        		if(item.isPressed() && (
        				pInputEvent.isControlDown() 
        				|| Platform.getInstance().isMac() && pInputEvent.isMetaDown())) {
        			selection = false;
        		}

        		boolean replace = true; 

        		// Shift, ctrl, Mac-meta, or a right click on an already pressed item adds to the
        		// selection instead of replacing it.
        		if(  pInputEvent.isShiftDown() 				|| 
        				pInputEvent.isControlDown() 	|| 
        				Platform.getInstance().isMac() && pInputEvent.isMetaDown() 	||
        				(item.isPressed() && pInputEvent.getButton() == MouseEvent.BUTTON3))
        		{
        			replace = false;
        		}
        		// A replacing click on an edge goes through the array form with the edge as the
        		// only element.
        		if (replace && (item instanceof EdgeNode)){
        			EdgeNode edge = (EdgeNode)item;
        			AbstractCellNode [] list = new AbstractCellNode[]{edge};
        			controller.applySelection(list, selection, replace, pInputEvent.isShiftDown(), true);
        		}else {
        			controller.selectItem(item, selection, replace, pInputEvent.isShiftDown(), true);
        		}
        	}
        } else {
        	// A plain click on empty space clears the selection; shift or ctrl clicks there keep
        	// it.
        	if(!pInputEvent.isShiftDown() && !pInputEvent.isControlDown()) {
        		controller.selectItem(null, true, true, false, true);
        	}
        }
    	}
    }

  

    public void mouseDragged(PInputEvent event) {
    }

    
    
//  update the selection info and repaint it

  	public void mouseMoved(PInputEvent e) {
  		
  	    if(controller.view.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
  			return; // ignore moves while an animation is running
  		}
  		// The debounced listener calls selectAtPoint with this event's canvas position.
  		throttle.bounce(e, mouseMoveBouncer, true);
  		if (controller.multiSelect){
  			// During a multi-select drag the origin follows every move, and the view is repainted
  			// so it shows the new origin.
  			controller.setDragOrigin(e.getCanvasPosition());		
  			controller.getView().repaint();
  		}
  	
  	}
         

    /**
     * Selects the item under the given point and auto-scrolls
     * the view while a drag is active.
     * @param point
     */
    public AbstractCellNode selectAtPoint(Point2D point) {
    	
    	try {
        
    		// A label selects both itself and the cell it belongs to; any other item is selected
    		// on its own, and null clears the selection.
    		AbstractCellNode item = controller.pickItemAt(point);

            if (item != null) {
            	
                if (item instanceof LabelNode) {
            		
                	AbstractCellNode[] list = new AbstractCellNode[]{item, ((LabelNode) item).getCell()};
                    controller.updateSelectionState(list);
                    
                } else if (item instanceof EdgeNode) {
                		
                	controller.selectSingle(item);

                } else {
                	
                	controller.selectSingle(item);
                }
                
            } else {
            	controller.selectSingle((AbstractCellNode)null);
            }
            
            return item;
            
    	} finally {
        // auto scroll if we are currently in a drag action
        	autoScroll(point);
    	}
        
    }
    
    
  /**
   * Scrolls at most one direction per call, trying top, bottom, left and right in that order and
   * stopping at the first that succeeds.
   */
  private void autoScroll(Point2D point) {
	      
        // Margin in view units. Example: visible.y 100 and mouse y 110 gives diff -10, so the view
        // moves up 10; a mouse at 101 moves it up only 1.
        int distance = 20;
       
        
        // Converted on a clone so the caller's point is left as given.
        Point2D mouse = controller.view.getCamera().localToView((Point2D) point.clone());
        
        // Nothing scrolls unless a layering drag is in progress.
        if(mouse == null || !LayeringTransferable.isDragActive()) {
            return;
        }

        PBounds bounds = controller.view.getCamera().getUnionOfLayerFullBounds();
      
        PBounds visible = controller.view.getCamera().getViewBounds();
       
        boolean scrolled = false;
        
        if(visible.y > bounds.y) { // view below the top of the canvas
        	double diff = 0;
        	// A mouse above the top edge gives a positive diff and does not scroll.
        	if((mouse.getY() - visible.y) < distance) {	//near top of window
        		diff = visible.y - mouse.getY();
        	}
        	
          
            if((diff < 0)) {
                scrolled = scrollVertically((int) diff);
                if(scrolled) {
                    return;
                }
            }
        }
        if((visible.y + visible.height) < (bounds.y + bounds.height)) {
        	double diff = 0;
        	// Example: a visible bottom of 500 and mouse y 490 give diff 10, scrolling down 10.
        	if((visible.y + visible.height - mouse.getY()) < distance) {	//near bottom of window
        		diff = visible.y + visible.height - mouse.getY();
        	}
        	
          
            if(diff > 0) {
                scrolled = scrollVertically((int) diff);
                if(scrolled) {
                    return;
                }
            }
        }
       
        if(visible.x > bounds.x) {	//view right of the left edge of the canvas
        	double diff = 0;
        	if((mouse.getX() - visible.x) < distance) {
        		diff = visible.x - mouse.getX();
        	}
            if((diff < 0) && ((visible.x + diff) >= bounds.x)) {
                // scroll the view left if we are not already at the left edge
                scrolled = scrollHorizontally((int) diff);
                if(scrolled) {
                    return;
                }
            }
        }

        if((visible.x + visible.width) < (bounds.x + bounds.width)) {
        	double diff = 0;
        	if((visible.x + visible.width - mouse.getX()) < distance) {
        		diff = visible.x + visible.width - mouse.getX();
        	}
           
            if((diff > 0) && ((visible.x + diff) <= (bounds.x + bounds.width))) {
                // scroll the view right if we are not already at the right edge
                scrolled = scrollHorizontally((int) diff);
                if(scrolled) {
                    return;
                }
            }
        }
        

     
 }

   
    /*
     *  CATEGORY: Mouse wheel-induced scrolling methods
     */
    public void mouseWheelRotated(PInputEvent event) {
        // The wheel does nothing when the whole canvas fits in the view.
        if(!fitsInView()) {
            // 15 units per notch; if that would pass a canvas edge, one unit per notch is tried
            // instead.
            boolean scrolled = scrollVertically(event.getWheelRotation() * 15);
            if(!scrolled) {
                // fall back to scrolling by the plain rotation
                scrollVertically(event.getWheelRotation());
            }
        }
    }

    
    boolean scrollVertically(int amount) {

        if(canScrollVertically(amount)) {
        	PBounds visible = controller.view.getCamera().getViewBounds();
        	
        	visible.y += amount;
        	// A duration of 0 makes the pan immediate.
        	controller.view.getCamera().animateViewToPanToBounds(visible, 0);
            return true;
        }

        return false;
    }
    
    boolean scrollHorizontally(int amount) {

        if(canScrollHorizontally(amount)) {
        	PBounds visible = controller.view.getCamera().getViewBounds();
        	visible.x += amount;
        	controller.view.getCamera().animateViewToPanToBounds(visible, 0);
            return true;
        }

        return false;
    }
    
    boolean fitsInView(){
    
    	 PBounds bounds = controller.view.getCamera().getUnionOfLayerFullBounds();
         
 		 PBounds visible = controller.view.getCamera().getViewBounds();
         
         return (bounds.getHeight() <= visible.getHeight() && bounds.getWidth() <= visible.getWidth());
    
    }


    /*
     *  CATEGORY: internal helper methods
     */
    /**
     * Check that we can scroll the view vertically.
     * 
     * @param amount the amount (up or down) we want to scroll
     * @return true if the view can be scrolled by this value
     */
    private boolean canScrollVertically(int amount) {

        PBounds bounds = controller.view.getCamera().getUnionOfLayerFullBounds();
        
		PBounds visible = controller.view.getCamera().getViewBounds();

        // check that the scrolled view stays within the canvas
        if((amount < 0 && (visible.y + amount) >= bounds.y)) {
            return true;
        } else if((amount > 0)
                 && ((visible.y + visible.height + amount) <= (bounds.y + bounds.height))) {
            return true;
        }
        return false;
    }
    
    /**
     * Check that we can scroll the view horizontally.
     * 
     * @param amount the amount (left or right) we want to scroll
     * @return true if the view can be scrolled by this value
     */
    private boolean canScrollHorizontally(int amount) {

        PBounds bounds = controller.view.getCamera().getUnionOfLayerFullBounds();
        
        PBounds visible = controller.view.getCamera().getViewBounds();

        // check that the scrolled view stays within the canvas
        if((amount < 0 && (visible.x + amount) >= bounds.x)) {
            return true;
        } else if((amount > 0)
                 && ((visible.x + visible.width + amount) <= (bounds.x + bounds.width))) {
            return true;
        }
        return false;
    }
    
    /**
     * Records the relation between the selection at press time and the node under the mouse, then
     * always ends the multi-select drag.
     */
    public class SelectionAction extends BaseCellOp{
    	AbstractCellNode srcItem = null ;
    	AbstractCellNode tgtItem = null ;
    	
		public SelectionAction(Container2 diag, int x, int y) {
			super(diag);
			// Outside a multi-select, or with nothing selected, both ends stay null and execute
			// only finishes.
			if (controller.multiSelect && controller.selection!=null){
				srcItem =  controller.selection;
				// the node at the mouse
				tgtItem = controller.selectAt(x, y);
			}
		}
		

		@Override
		public synchronized void execute() {
			try{
				if (tgtItem!=null && tgtItem instanceof CellNode && srcItem!=null && srcItem instanceof CellNode){
						dependency = ((CellNode)srcItem).getRelationTo((CellNode)tgtItem);
				}
			}	finally {
				// Runs even when the relation lookup throws, so the drag state is always cleared.
				finish();
			} 
		}
		/*
		 * 	clear the drag state and repaint
		 */
		public void finish(){
			controller.setSelection(null);
			controller.setDragOrigin(null);
			
			controller.multiSelect = false;
			controller.getView().repaint();
			
		}	
		
		@Override
		public boolean isUndoable() {
			return true;
		}
    }
}
