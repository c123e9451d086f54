package com.miretra.seaview.browser.common.collab;

/**
 * Only the four constants exist, so modes are compared with ==. VALUES follows chart segments 0,
 * 1, 3 and 4 from top to bottom.
 */
public class CollabMode {

	/**
	 * The items reached by following suppliers once
	 */
	public static final CollabMode SUPPLIERS = new CollabMode((byte) 0, false);
	
	/**
	 * The items reached by following suppliers transitively
	 */
	public static final CollabMode SUPPLIERS_CLOSURE = new CollabMode((byte) 0, true);
	
	/**
	 * The items reached by following consumers once
	 */
	public static final CollabMode CONSUMERS = new CollabMode((byte) 1, false);
	
	/**
	 * The items reached by following consumers transitively
	 */
	public static final CollabMode CONSUMERS_CLOSURE = new CollabMode((byte) 1, true);
	
	/**
	 * The modes in display order
	 */
	public static final CollabMode[] VALUES = new CollabMode[] {
			CollabMode.CONSUMERS_CLOSURE ,
			CollabMode.CONSUMERS,
			CollabMode.SUPPLIERS,
			CollabMode.SUPPLIERS_CLOSURE
	};

	/**
	 * 0 for suppliers, 1 for consumers
	 */
	public final byte direction;
	
	/**
	 * Whether to compute the dependent chain of suppliers/consumers
	 */
	public final boolean closure;

	
	/**
	 * Returns the mode matching the type of a collab set
	 */
	public static CollabMode fromCollabSet(CollabSet set) {
		// Intersection types have no mode and throw.
		switch (set.getType()) {
		case CollabSet.CONSUMERS: return CONSUMERS;
		case CollabSet.CONSUMERS_CLOSURE: return CONSUMERS_CLOSURE;
		case CollabSet.SUPPLIERS: return SUPPLIERS;
		case CollabSet.SUPPLIERS_CLOSURE: return SUPPLIERS_CLOSURE;
		}
		throw new IllegalStateException();
	}
	
	private CollabMode(byte direction, boolean closure){
		this.direction = direction;
		this.closure = closure;
	}
	
	public CollabSet getCollabSet(CollabSlice slice){
		if ((direction == 0) && !closure){
			return slice.getSet(CollabSet.SUPPLIERS);
		}
		if ((direction == 0) && closure){
			return slice.getSet(CollabSet.SUPPLIERS_CLOSURE);
		}
		if ((direction == 1) && !closure){
			return slice.getSet(CollabSet.CONSUMERS);
		}
		if ((direction == 1) && closure){
			return slice.getSet(CollabSet.CONSUMERS_CLOSURE);
		}
		throw new IllegalStateException();
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append(direction == 0 ? "Suppliers" : "Consumers");
		if (closure) {
			buf.append(" closure");
		}
		return buf.toString();
	}

	public String describe(CollabSlice slice){
		
		// With no slice this returns a single space rather than an empty string.
		if (slice == null){
			return " ";
		}
		
		StringBuffer buf = new StringBuffer();
		
		buf.append("Items that ");
		
		// Consumer modes put the verb before the item name and supplier modes put it after, as in
		// "Items that ... use 'X'" versus "Items that 'X' ... uses".
		if (direction == 1){ 
			if (!closure){ 
				buf.append(" directly use "); 
			}
			else {
				buf.append(" indirectly use ");
			}
		}
		buf.append(" '");
		buf.append(slice.getItem().getName(false));
		buf.append("'");
		
		
		if (direction == 0){ 
			if (!closure){ 
				buf.append(" directly uses"); 
			}
			else { 
				buf.append(" indirectly uses");
			}
		}
		
		return buf.toString();
	}
	
}
