package com.miretra.seaview.browser.windowlets.diagrams;

/**
 * Pairs a cell with the parent cell it no longer relates to; from is the parent and to is the
 * cell.
 */
class MovedItem implements Comparable {
    
    final com.miretra.foundation.layering.LayeringCell from;
    final com.miretra.foundation.layering.LayeringCell to;
	final MovedItemsFinder finder;
	
	MovedItem(MovedItemsFinder finder, com.miretra.foundation.layering.LayeringCell from, com.miretra.foundation.layering.LayeringCell to){
		this.finder = finder;
		this.from = from;
		this.to = to;
	}
	
	/**
	 * Returns a human-readable string describing this item in the form
	 * <code>Moved {@link #to} to {@link #from}</code>.
	 */
	@Override
	public String toString(){
        return "Moved " + to.toString() + " to " + from;
    }
	
	
	public String getFromName(){
        return from.getPattern().toString();
    }
	
	
	public String getToName(){
        
        if(to instanceof com.miretra.foundation.layering.LayeringCell){
            return to.getPattern().toString();
        }else{
            return to.toString();
        }
    }
	
	public Object getFrom(){
		return from;
	}
	
	public Object getTo(){
		return to;
	}
	
	/**
     * Orders items by the pattern of the moved cell, in descending order.
     */
    @Override
    public int compareTo(Object o) {

    	MovedItem moveTo = (MovedItem) o;
    	// Reverses string order on the moved cell's pattern; for example, "a.y" sorts before
    	// "a.x".
    	int result = this.to.getPattern().toString().compareTo(moveTo.to.getPattern().toString());
      

        if (result > 0) {	          
	        return -1;	   
        } else if (result < 0) {
	        return 1;
        } else {
            return 0;
        } 
      
    }
	
}
