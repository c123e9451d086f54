package com.miretra.foundation.graph.vol;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.properties.PropertyMap;
import com.miretra.util.xml.XMLPrinter;

import java.util.StringTokenizer;

/**
 * <p>Title: Element2</p>
 *
 * <p>Description: </p>
 *
 */
public abstract class Element2 {

    // state constants
    protected final static int ADDED = 0, REMOVED = 1, CHANGED = 2, UNCHANGED = 3;
    // textual state names
    public final static String[] STATE_NAMES = {"added", "removed", "changed", "unchanged"};
    
    /**
     * Return the kind of this element, such as "node" or "edge"
     */
    public abstract String getKind();
    
    /**
     * Save own attributes to <code>xml</code>
     */
    public abstract void saveAttributes(XMLPrinter xml);
    
    /**
     * Writes "st" as state,alive,benchmark using the first letter of each boolean. For example, a
     * CHANGED, alive, non-benchmark element gives "2,t,f".
     */
    public final void save(XMLPrinter xml) {
        
        xml.openTag(getKind());
        StringBuffer sb = new StringBuffer().append(new Integer(state).toString()).append(",");
        sb.append(new Boolean(alive).toString().charAt(0)).append(",");
        sb.append(new Boolean(benchmark).toString().charAt(0));
        xml.writeAttribute("st", sb.toString());
        saveAttributes(xml);
        xml.closeTag(getKind());
    }
    
    public Element2() {
    }
    
    public Element2(PropertyMap props) {
        
        // Reads the "st" format written by save. Fewer than three tokens throws
        // NoSuchElementException, and a non-numeric state throws NumberFormatException. Any flag
        // token other than "t" reads as false.
        StringTokenizer st = new StringTokenizer(props.getString("st"), ",");
        this.state = new Integer(st.nextToken()).intValue();
        this.alive = st.nextToken().equals("t");
        this.benchmark = st.nextToken().equals("t");
    }
    
    /**
     * New elements start as ADDED, not alive and not benchmark.
     */
    private int state = ADDED;
    
    public final int getState() {
        return this.state;
    }
    
    /** Human-readable state */
    public final String getStateName() {
        // Throws ArrayIndexOutOfBoundsException for a state outside 0..3.
        return STATE_NAMES[this.state];
    }
    
    
    /**
     * Answer true only when this (node/edge) object represents something
     * that can be counted towards a namespace.
     */
    public boolean isActive() {
        return isAlive();
    }
    
    /**
     * Remember existence of this element in the current build.
     * <b>Don't forget to set this!!</b>
     */
    private boolean alive;
    
    /**
     * Remember existence of this element in the initial build. Used for deltas.
     */
    private boolean benchmark;
    
    /** @see #alive */
    public final boolean isAlive() {
        return this.alive;
    }
    
    public final boolean isBenchmark() {
        return this.benchmark;
    }
    
    /**
     * True for an element that exists now but did not exist in the initial build.
     */
    public final boolean isNew() {
        return isAlive() && !isBenchmark();
    }
    
    /**
     * GraphNode overrides this to pass ADDED and REMOVED on to its edges.
     */
    public void setState(int state) {
        this.state = state;
        
        // a changed state is not expected on edges
        if (state == CHANGED && this instanceof Edge)
            HeadwayLogger.info("???");
    }
    
    /**
     * <b>Important</b>: set from {@link GraphNode#commit()}.
     */
    public final void setAlive(boolean b) {
        this.alive = b;
    }
    
    public final void setBenchmark(boolean b) {
        this.benchmark = b;
    }
    
    /**
     * @return Debug info
     */
    public final String describe() {
        
        StringBuffer buf = new StringBuffer();
        buf.append("state=").append(getStateName());
        buf.append("; alive=").append(this.alive);
        buf.append("; benchmark=").append(this.benchmark);
        return buf.toString();
    }
}
