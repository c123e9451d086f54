package com.miretra.depgraph;

import com.miretra.classfile.descriptor.path.ClassPath;
import com.miretra.util.pattern.PatternMatchSet;
import com.miretra.util.pattern.ReplacementChain;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a dependency query for a given node.
 * <br/>
 * Setting the following will effect this code: {@link #setFilter(PatternMatchSet)}, {@link #setSorter(ReplacementChain)},
 * {@link #setLabel(String)}, {@link #setPattern(String)}
 *
 * @see DependencyQueryResult on execution of a query
 */
public class DependencyQuery {
	
	/** The name of this query (eg: to provide to a user when displaying) */ 
	private String label = null;
	
	/** The description of this query (hint as to what the query values are) */ 
	private String description = null;
	
	/** The class path node to find dependencies against */ 
	private ClassPath node = null;
	
	/** If the include subtypes flag is set (dependencies for the subtypes are included as well).  */
	private boolean includeSubtypes = true; 
	
	/** If the transitive is set (results are transitive (default is false) */
	private boolean transitive = false;
	
	/** If only using "in" dependencies will be provider result (ie: "who called me")  */
	private boolean reverse = false;
	
	/** If the seed type itself matched the query, will include it */ 
	private boolean includeSelf = true;
	
	/** The filter set to use on the resultset. */
	private PatternMatchSet filter = null;
	
	/** The sorter to use on the resultset. */
	private ReplacementChain sorter = null;
	
	/** The listing format to use on the resultset. */
	private String pattern = null;
	
	/** The member graph to use for lookup */
	private DependencyGraph graph = null;
	
	/** 
	 * The list of member nodes to add, if any, to the resultant graph.
	 */
	private List members = new ArrayList();
	
	/**
	 * Creates a graph-based query; the node stays null until setNode is called.
	 */
	public DependencyQuery(DependencyGraph dependentGraph) {
        this.graph = dependentGraph;
	}
	
    /**
     * The null argument is passed through unchanged to ClassPath.parse.
     */
    public DependencyQuery(String pathToClass) {
    	this(ClassPath.parse(pathToClass, null));
    }
    
    /**
     * Path-based query; graph stays null.
     */
    public DependencyQuery(ClassPath cn) {
    	this.node = cn;
    }

    /** The description */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
    
    /** Access members */
    public List getMembers() {
    	// The live list is returned, so callers share it with the query.
    	return members;
    }
    
    /**
     * The list is stored without copying; null is accepted and passed on to build.
     */
    public void setMembers(List list) {
    	this.members=list;
    }
      
    /** The label for this query */ 
    public String getLabel() {
    	return label;
    }
    
    public void setLabel(String label) {
    	this.label=label;
    }

	public ClassPath getNode() {                
		return node;
	}
            
	
	public void setNode(ClassPath cp) {
		this.node = cp;
	}
   
    /** Include subtypes as a dependency */
	public boolean isIncludeSubtypes() {
		return includeSubtypes;
	}
	
	/** Whether results are transitive */
	public boolean isTransitive() {
		return transitive;
	}
    
	public void setIncludeSubtypes(boolean includeSubtypes) {
        this.includeSubtypes = includeSubtypes;
    }
	
	public void setTransitive(boolean transitive) {
		this.transitive = transitive;
	}

	/**
	 * Only a setter exists; the value is read solely by build.
	 */
	public void setIncludeSelf(boolean includeSelf) {
		this.includeSelf = includeSelf;
	}
     
    /** Set the filter to use on results */
    public void setFilter(PatternMatchSet filter) {
		this.filter = filter;
	}

	/** Access the filter */
	public PatternMatchSet getFilter() {
		return filter;
	}

	/** Set the sorter to use on results */
	public void setSorter(ReplacementChain sorter) {
		this.sorter = sorter;
	}

	/** The sorter */
	public ReplacementChain getSorter() {
		return this.sorter;
	}
	
	/** List only dependencies which are "in" relations */
	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	/** The listing pattern which is to be applied to this query */
	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * Build the query result from the current query settings.
     */
    public DependencyQueryResult build() {
    	// Settings are captured when build runs; changing the query later does not affect results
    	// already built. The members list is shared, not copied.
    	DependencyQueryResult result = 
    		new DependencyQueryResult(this.node, this.includeSubtypes, this.transitive, this.reverse, this.includeSelf, this.filter, this.sorter, label, description, pattern, this.graph, members) ;
    	return result;
    }
}
