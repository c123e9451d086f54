/*
 * Derives an integer id for the running machine from one of several host-reported values and later
 * checks a stored id against the same host. An id is a prefix (the absolute value of a source
 * string's hash, or a parsed number) plus a one-digit source code suffix. toString writes them
 * side by side, and the string constructor splits the last character back off. current() tries the
 * sources in a fixed priority order on its first call and keeps the result in a static field.
 * matches() recomputes a value from the source named by the suffix and compares. Dotted strings
 * become wildcard patterns with code SOURCE_LIST instead.
 */
package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.MachineInfo;

import java.util.StringTokenizer;

/**
 * <p>Represents a client's unique machine id.</p>
 * 
 */
public class MachineId {
	/**
	 * version of {@link MachineInfo#getIdList()}
	 */
    public static final int SOURCE_ID_SET = 0;
    /**
     * version of {@link MachineInfo#getAddress()} and {@link MachineInfo#getAddresses()}
     */
    public static final int SOURCE_ADDRESS = 1;
    /**
     * version of {@link MachineInfo#getVolumeId()}
     */
    public static final int SOURCE_VOLUME = 2;
    /**
     * a dotted pattern, matched against {@link MachineInfo#getPatternId()} and related lists
     */
    public static final int SOURCE_LIST = 3;
    /**
     * a special, restricted fallback MachineId, when no other is available
     */
    public static final int SOURCE_SPECIAL = 4;
    /**
     * version of {@link MachineInfo#getPropertyId(boolean)}
     */
    public static final int SOURCE_PROPERTY = 5;
	/**
	 * Source codes for the named-property, fallback and any-id values; every code is a single
	 * digit, so toString and the string constructor round-trip.
	 */
	public static final int SOURCE_NAMED = 6;
	public static final int SOURCE_FALLBACK = 7;
	public static final int SOURCE_ANY = 8;
    
    /**
     * Sentinel that current() compares by identity (==) to tell whether any real source has been
     * found yet; it is returned itself when none is.
     */
    private static final MachineId DEFAULT = new MachineId("hullabaloo", SOURCE_SPECIAL);
    
    /**
     * Prints the prefix that a given value would hash to; it needs one argument, or args[0]
     * throws.
     */
    public static void main(String[] args) {
        MachineId id = new MachineId(args[0], SOURCE_SPECIAL);
        HeadwayLogger.info("VALUE: "+args[0]+" .... GIVES ID: " + id.prefix);
    }

  
    
    /**
     * the prefix (value of the MachineId)
     */
    private final int prefix;   
    /**
     * the suffix (source code for MachineId)
     */
    private final int suffix;
    
    /**
     * Set only for dotted (SOURCE_LIST) ids and null otherwise; matchesPattern dereferences it, so
     * it is called only when the suffix is SOURCE_LIST.
     */
    private final IdPattern pattern;
 

    /**
     * use {@link #current()} instead
     */
    private MachineId(String prefix, int suffix) {
        if(prefix==null) throw new IllegalArgumentException("Machine id value cannot be null");
        // Math.abs keeps the prefix non-negative, except when hashCode is Integer.MIN_VALUE, which
        // Math.abs leaves unchanged.
        this.prefix = Math.abs(prefix.hashCode());
        this.suffix = suffix;
        this.pattern = null;
    }

    /**
     * Parses the toString form: the last character is the source code and the rest is the prefix.
     * For example, "123452" gives prefix 12345 and suffix 2. An empty string throws
     * StringIndexOutOfBoundsException, and a one-character or non-numeric string throws
     * NumberFormatException.
     */
    public MachineId(String s) {
        if(s==null) throw new IllegalArgumentException("Machine id string value cannot be null");
        if(s.indexOf('.')==-1) {        	
	        this.prefix = Integer.parseInt(s.substring(0, s.length() - 1));
	        this.suffix = Integer.parseInt(s.substring(s.length() - 1));
	        this.pattern = null;		        
        } else {
        	// equals and hashCode look only at prefix and suffix, not at the pattern.
        	this.prefix = Integer.MIN_VALUE;
        	this.suffix = SOURCE_LIST;
        	try { 
        		this.pattern = new IdPattern(s);
        	} catch(Exception e) {
        		throw new IllegalArgumentException("Invalid machine id string");
        	}
        }
    }

    private static MachineId instance = null;

    /**
     * Gets current machine id
     * 
     * @return the machine id, computed on the first call and cached afterwards
     */
    public static MachineId current() {
 
    	// Priority order: the fallback id and then the id list if fallback is enabled; the any id
    	// overrides both. If nothing is set yet, it tries the property or named id, then the first
    	// id of the list, then the address or address list, then the volume id.
    	if (instance == null) {
    		// DEFAULT is assigned first so that each later "instance==DEFAULT" test means that no
    		// source has matched so far.
    		instance = DEFAULT;
    		
    		/*
    		 *   Set machine id from fallback property
    		 */
    		if(MachineInfo.getInstance().isFallbackEnabled()) {
    			String ff = MachineInfo.getInstance().getFallbackId();
    			if(ff!=null) {
    				instance = new MachineId(ff, SOURCE_FALLBACK);
    			}
    			// Reached when fallback is enabled but getFallbackId returned null.
    			if(instance==DEFAULT) {
        			String[] ids = MachineInfo.getInstance().getIdList();
        			if(ids!=null && ids.length>0 && ids[0]!=null) {
        				instance = new MachineId(ids[0], SOURCE_ID_SET);
        			}        				
        		}
    		}
    		
    		/*
    		 *   Set machine id from the 'any' property, overriding the above
    		 */
    		if(MachineInfo.getInstance().isAnyIdEnabled()) {
    			// Applied after the fallback block, so a non-null any id replaces even a fallback
    			// id.
    			String other = MachineInfo.getInstance().getAnyId();
    			if(other!=null) { 
    				instance = new MachineId(other, SOURCE_ANY);
    			}
    		}

    		if(instance==DEFAULT) {
				// Either flag makes getPropertyId receive true, and named wins the type. For
				// example, with both enabled the call is getPropertyId(true) with SOURCE_NAMED;
				// with neither, it is getPropertyId(false) with SOURCE_PROPERTY.
				boolean ssl = false;
				int type = SOURCE_PROPERTY;
				if(MachineInfo.getInstance().isPropertyIdEnabled()) {					
					ssl = true;
				} 
				if(MachineInfo.getInstance().isNamedIdEnabled()) {
					ssl = true;
					type = SOURCE_NAMED;
				} 
				String fixedId = MachineInfo.getInstance().getPropertyId(ssl);
                if(fixedId!=null) {
                    instance = new MachineId(fixedId, type);
                } else {

    				// try the first id of the id set
                	String addressSet = firstOrNull(MachineInfo.getInstance().getIdList());
    				if(addressSet!=null) {
    					instance = new MachineId(addressSet, SOURCE_ID_SET);
    				} else {
    					// try the single address, else the first of the address list
    					String mac = MachineInfo.getInstance().getAddress();
    					// A single address takes precedence; the address list is consulted only
    					// when it is null.
    					if(mac==null) {
    						mac = firstOrNull(MachineInfo.getInstance().getAddresses());
    					}
    					if(mac!=null) {
    						instance = new MachineId(mac, SOURCE_ADDRESS);
    					} else {
    						// try the volume id
    						String volumes = MachineInfo.getInstance().getVolumeId();
    						if(volumes!=null) {
    							instance = new MachineId(volumes, SOURCE_VOLUME);
    						}
    					}
    				}
    			}
    		}
    	}

        return instance;
    }

    private static String firstOrNull(String[] l) {
    	return l!=null && l.length>0?l[0]:null;
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Suffix is one digit, so prefix 12345 with SOURCE_VOLUME yields "123452".
        return String.valueOf(prefix) + String.valueOf(suffix);
    }


    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof MachineId)) return false;

        MachineId that = (MachineId) obj;
        return prefix == that.prefix && suffix == that.suffix;
    }


    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Uses the same two fields as equals, so equal ids hash alike.
        return prefix + suffix;
    }
    
    /**
     * Re-reads the source that this id's suffix names and compares the value it hashes to; any
     * unknown suffix gives false.
     */
    public boolean matches() {
    	if(SOURCE_PROPERTY==suffix) {
    		return matches(MachineInfo.getInstance().getPropertyId(), SOURCE_PROPERTY);
    	} else if (SOURCE_NAMED==suffix) {
    		return matches(MachineInfo.getInstance().getPropertyId(true), SOURCE_NAMED);    		
    	} else if (SOURCE_ID_SET==suffix) {
    		return matchesAny(MachineInfo.getInstance().getIdList(), SOURCE_ID_SET);
    	} else if (SOURCE_ADDRESS==suffix) {
    		if(matches(MachineInfo.getInstance().getAddress(), SOURCE_ADDRESS)) return true;
    		return matchesAny(MachineInfo.getInstance().getAddresses(), SOURCE_ADDRESS);
    	} else if (SOURCE_VOLUME==suffix) {
    		return matches(MachineInfo.getInstance().getVolumeId(), SOURCE_VOLUME);
    	} else if (SOURCE_FALLBACK==suffix) {
    		return matches(MachineInfo.getInstance().getFallbackId(), SOURCE_FALLBACK);
       	} else if (SOURCE_ANY==suffix) {
    		return matches(MachineInfo.getInstance().getAnyId(), SOURCE_ANY);
    	} else if (SOURCE_SPECIAL==suffix) {
    		// True only if this id carries the same prefix as DEFAULT.
    		return this.equals(DEFAULT);
    	} else if (SOURCE_LIST==suffix) {
    		// Tries the single pattern id, then each pattern id, then each extra pattern id. Both
    		// arrays must be non-null, or the loops throw NullPointerException.
    		if(matchesPattern(MachineInfo.getInstance().getPatternId())) return true;
    		String[] single = MachineInfo.getInstance().getPatternIds();
    		for(int i = 0; i<single.length; i++) {
    			if(matchesPattern(single[i])) return true;
    		}
    		String[] list = MachineInfo.getInstance().getExtraPatternIds();
    		for(int i = 0; i<list.length; i++) {
    			if(matchesPattern(list[i])) return true;
    		}
    		return false;
    	} else {
    		// unsupported
    		return false;
    	}
    }

	
	/**
	 * A null source value never matches; otherwise it hashes the value under the given code and
	 * compares with equals.
	 */
	private boolean matches(String id, int type) {
		return id==null?false:this.equals(new MachineId(id, type));
	}
    
    /**
     * The array itself must be non-null; null elements are skipped by matches.
     */
    private boolean matchesAny(String[] ids, int suffix) {
    	for(int i = 0; i<ids.length;i++) {    		
    		if(matches(ids[i], suffix)) return true;
    	}
    	return false;
    }
    
    /**
     * A candidate that cannot be parsed as a pattern counts as no match instead of propagating.
     */
    private boolean matchesPattern(String id) {
    	try {
    		return pattern.matches(new IdPattern(id));
    	} catch(Exception e) {
    		return false;
    	}
    }
    
    
	/**
	 * Dot-separated numeric parts, where '*' matches any value.
	 */
	private class IdPattern {
		final int[] parts;
		/**
		 * "*" becomes -1 and numbers keep their absolute value, so "-3" and "3" are the same part.
		 * For example, "10.*.3" gives [10, -1, 3]. StringTokenizer skips empty tokens, so "1..2"
		 * gives [1, 2]. A non-numeric part throws NumberFormatException.
		 */
		IdPattern(String s) throws Exception {
			StringTokenizer st = new StringTokenizer(s, ".");
			this.parts = new int[st.countTokens()];
			for(int i = 0; i<parts.length;i++) {
				String str = st.nextToken();
				if(str.equals("*")) {
					parts[i] = -1;
				}  else {
					this.parts[i] = Math.abs(Integer.parseInt(str));
				}
			}
		}
		/**
		 * Lengths must be equal, and -1 on either side matches anything. For example, [10, -1, 3]
		 * matches [10, 7, 3] but not [10, 7].
		 */
		public boolean matches(IdPattern other) { 
			if(parts.length==other.parts.length) {
				for(int i = 0; i<parts.length; i++) {
					if(parts[i]==-1 || other.parts[i]==-1) continue;
					if(parts[i]!=other.parts[i]) return false;
				}
				return true;
			} else return false;
		}
	}
}
