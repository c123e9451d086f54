package com.miretra.util.keys;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple "pool" for interning objects.
 * Meant for objects with a stable hashCode, such as String and Class;
 * if passing through mutable objects the results could be quite
 * unpredictable (as hashCode is subject to change). 
 * 
 */

public class InternPool {

	/**
	 * cache of used objects, for interning
	 */
	private final Map cache = new HashMap();

	/**
	 * true if this InternPool should actually be used. Otherwise
	 * just passes on the object.
	 */
	private boolean enabled;
	
	/**
	 * Counts every intern call, including those made while disabled.
	 */
	private int callCount;

	/**
	 * Enabled by default.
	 */
	public InternPool() {
		this(true);
	}

	public InternPool(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}


	public void clear() {
		cache.clear();
	}


    /**
     * Returns the first instance seen that is equal to s. Null is returned unchanged and never
     * stored.
     */
    public Object intern(Object s) {
	    callCount++;
        if (enabled) {
			if(s==null) return null;
            Object res = cache.get(s);
            if(res==null) {
            	res = s;
				cache.put(res, res);	
            }
            return res;
        } else {
            return s;
        }
    }


    public int size() {
		return cache.size();
    }
    
    /**
     * Same effect as clear(); the call count is kept.
     */
    public void reset() {
		cache.clear();
    }
	
	public int getCallCount() {
		return this.callCount;
	}
}
