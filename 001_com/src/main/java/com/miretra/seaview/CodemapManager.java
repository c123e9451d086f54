/*
 * Connects a levelized structure map runtime, a tangle-metrics graph and optional layering and
 * rule runtimes, and serves map operations, layering edits, node lookups and build-result issue
 * gathering over them. Requests go through handleRequest, which first checks via refresh that the
 * graph, its view, the runtime and its grid are all set, then dispatches to the first operation
 * handler that accepts the action. setCodemapRuntime makes this manager the runtime's delegate, so
 * layering edits come back through update and applyLayering. Build results arrive by
 * setBuildResult and are filled in place by buildMap, which compares them against an earlier
 * result kept as a baseline.
 */
package com.miretra.seaview;

import com.miretra.foundation.codemap.CellCollector;
import com.miretra.foundation.codemap.CellKeyComputer;
import com.miretra.foundation.codemap.CodeMapService;
import com.miretra.foundation.codemap.LabelPair;
import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.foundation.codemap.data.BuildIssueFactory;
import com.miretra.foundation.codemap.data.BuildResult;
import com.miretra.foundation.codemap.ops.CollapseHandler;
import com.miretra.foundation.codemap.ops.DefaultHandler2;
import com.miretra.foundation.codemap.ops.ExpandHandler;
import com.miretra.foundation.codemap.ops.FindByFqnameHandler;
import com.miretra.foundation.codemap.ops.FindByRealNameHandler;
import com.miretra.foundation.codemap.ops.GroupingHandler;
import com.miretra.foundation.codemap.ops.IsolateByFqnameHandler;
import com.miretra.foundation.codemap.ops.IsolateByIdHandler;
import com.miretra.foundation.codemap.ops.NodeIdHandler;
import com.miretra.foundation.codemap.ops.OpContext;
import com.miretra.foundation.codemap.ops.OpHandler;
import com.miretra.foundation.codemap.ops.OpResult;
import com.miretra.foundation.codemap.ops.PartitionHandler;
import com.miretra.foundation.codemap.ops.SliceHandler;
import com.miretra.foundation.codemap.ops.SpotlightByRelationshipHandler;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hiView.LookupResult;
import com.miretra.foundation.hiView.MarkedEdge;
import com.miretra.foundation.hiView.entries.NodeEntry;
import com.miretra.foundation.ranking.RankedItem;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringDelegate;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.NameFormatter;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.foundation.layering.runtime.LayeringRuntime2;
import com.brivimex.api.data.SimpleDiagramData;
import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.metric.TangleResult;
import com.miretra.foundation.restructuring.api.ActionLists;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.ResourceLocation;
import com.miretra.widgets.icons.CachingIconFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CodemapManager implements OpContext, CodeMapService,NameFormatter,LayeringDelegate {
    /**
     * Fixed at construction and returned unchanged by getSelectedCount.
     */
    private final int primaryIndex;
    /**
     * Fixed at construction and returned unchanged by getDepth.
     */
    private final int secondaryIndex;
  
    protected TangleMetrics restructureManager;
    /**
     * Public, but only setCodemapRuntime copies the previous settings and installs the delegate
     * and cell key computer, so assigning the field directly skips those steps.
     */
    public LevelizedStructureMap codemapRuntime;

    public CodemapManager( int primaryIndex, int secondaryIndex, TangleMetrics restructureManager ) {
        this.primaryIndex = primaryIndex;
        this.secondaryIndex = secondaryIndex;
        this.restructureManager = restructureManager;
    }

  

    @Override
    public final int getSelectedCount() {
        return primaryIndex;
    }

    @Override
    public final int getDepth() {
        return secondaryIndex;
    }

    @Override
    public final TangleMetrics getGraph() {
        return restructureManager;
    }

    /**
     * The collapsed state, sort order and selector are copied from the previous runtime. This
     * manager then becomes the runtime's update delegate and a cell key computer its flag
     * propagator, as the layering manager installs them. A null argument fails at setDelegate.
     */
    public final void setCodemapRuntime( LevelizedStructureMap codemapRuntime ) {
        // Settings are carried over only when a previous runtime exists; the first runtime
        // installed keeps its own.
        if ( this.codemapRuntime != null ) {
        	codemapRuntime.setCollapsed(this.codemapRuntime.isCollapsed());
        	codemapRuntime.setSortOrder(this.codemapRuntime.getSortOrder());
        	codemapRuntime.setSelector(this.codemapRuntime.getSelector());
        } 
       
    	this.codemapRuntime = codemapRuntime;
        this.codemapRuntime.setDelegate(this);
        this.codemapRuntime.setParent(new CellKeyComputer());
    }

  
    @Override
    public final void setBuilding( boolean building ) {
        // The graph's view is pointed at this runtime's view provider before the flag changes;
        // both restructureManager and codemapRuntime must already be set.
        restructureManager.setView( codemapRuntime.getViewProvider() );
        codemapRuntime.setBuilding(building);
    }


    @Override
    public final LevelizedStructureMap getCodeMap() {
        return codemapRuntime;
    }

  

    @Override
    public final void refresh() {
        // LabelPair is checked but this method declares no exceptions, so it is thrown unchecked
        try {
            // Checks run in dependency order, so the first missing piece is the one reported: the
            // graph, then its view, then the runtime, then its grid.
            if ( restructureManager == null )
                throw new LabelPair( "RestructureManager not set", "CodemapManager" );
            if ( restructureManager.getView() == null )
                throw new LabelPair( "HiView not set. If in Studio switch to Model tab and load a project", "CodemapManager" );
            if ( codemapRuntime == null )
                throw new LabelPair( "CodemapRuntime not set", "CodemapManager" );
            if ( codemapRuntime.getGrid() == null )
                throw new LabelPair( "CodemapModel not set", "CodemapManager" );
        } catch (Throwable thrown) {
            // The LabelPair itself is rethrown, not wrapped, so callers that declare LabelPair,
            // such as handleRequest, can still catch it.
            throw sneakyThrow(thrown);
        }
    }

    
    
    
	/**
	 * Optional layering model; while null, buildMap gathers no rule violations and sets no
	 * diagrams.
	 */
	private LayeringRuntime model = null;
	/**
	 * Kept so that a result set later through setBuildResult also receives it.
	 */
	private ActionLists actions=null;
	/**
	 * Optional; while null, buildMap gathers no spec violations.
	 */
	private LayeringRuntime2 ruleRuntime = null;
	private com.miretra.foundation.codemap.data.BuildResult buildResult = null;
	/**
	 * Baseline that buildMap passes to calculateMeasureDelta.
	 */
	private com.miretra.foundation.codemap.data.BuildResult previousBuildResult = null;
		
	public final void setRuleRuntime(LayeringRuntime2 ruleRuntime) 
	{
		this.ruleRuntime = ruleRuntime;
	}
	
	public final void setModel(LayeringRuntime model)
	{
		this.model = model;
	}
	
	public final void setActions(ActionLists actions)
	{
		this.actions=actions;
		// Also pushed into the current result, so either call order of setActions and
		// setBuildResult leaves the result with these actions.
		if(buildResult!=null)
			buildResult.setActions(actions);
	}
	
	public final void setBuildResult(com.miretra.foundation.codemap.data.BuildResult buildResult)
	{
		// The outgoing result becomes the baseline only when the incoming one is null, is of kind
		// full, incremental, snapshot or clean, or is marked clear-new; any other incoming result
		// replaces the current one but keeps the older baseline. The null test comes first, so
		// getKind is never called on null.
		if(buildResult== null || buildResult.getKind().equals("full")|| buildResult.getKind().equals("incremental") || buildResult.getKind().equals("snapshot")  || buildResult.getKind().equals("clean")|| buildResult.isClearNew()){
			previousBuildResult=this.buildResult; 
		}
		this.buildResult=buildResult;
		if(this.buildResult!=null)
			this.buildResult.setActions(actions);
	}
	
	/**
	 * Adds issues to the current result in place and returns it; nothing is done unless a result
	 * is set, it is complete and buildCodemap is true. The populated flags on the result decide
	 * which blocks run: violations need compute_specs or compute_deps, tangles need
	 * compute_tangles, size issues need any of the three size flags, and dependencies need
	 * compute_deps.
	 */
	public final BuildResult buildMap(boolean buildCodemap, boolean compute_specs, boolean compute_tangles, boolean compute_size, boolean compute_size_rolling, boolean compute_size_stacked, boolean compute_deps, boolean considerEdges) {
		if(buildResult!=null && buildResult.isComplete()){
			if(buildCodemap){
				// The existing list is extended and stored back on the result at the end.
				List issueList=buildResult.getBuildIssues().getIssues(null);
		
				// The violations flag is set after this block even when both runtimes are null, so
				// later calls do not try this block again for the same result.
				if(!buildResult.getBuildIssues().isViolationsPopulated() && (compute_specs || compute_deps)) {
					if(ruleRuntime != null){
						Map rules = new HashMap();
						// Spec violations are collected against the map runtime's view provider,
						// while rule violations below use the model's own view provider.
						ruleRuntime.collectViolationStats(getCodeMap().getViewProvider(), rules, null, null);
							
						for(Iterator i = rules.values().iterator(); i.hasNext();) {
							RankedItem node = (RankedItem)i.next();
							BuildIssue viol = BuildIssueFactory.violationIssue(node, "Spec violation");
							HeadwayLogger.info("Populating spec issues.");
							if(viol!=null)issueList.add(viol);
						}
					}
					if(model != null){
						ArrayList diagrams = new ArrayList();	
						// Only layering nodes reporting at least one violation contribute: each
						// adds one issue per collected rule, one per violating dependency edge,
						// and one saved diagram.
						for(int i = 0; i < model.getCount(); i++){
							LayeringRuntime2 layerRuntime = model.getNode(i);
							if(layerRuntime.countViolations() > 0) {
								Map rules = new HashMap();
								layerRuntime.collectViolationStats(model.getViewProvider(), rules, null, null);
									
								for(Iterator i2 = rules.values().iterator(); i2.hasNext();) {
									RankedItem node = (RankedItem)i2.next();
									BuildIssue viol = BuildIssueFactory.violationIssue(node, "Rule violation");
									HeadwayLogger.info("Populating rule violation issues.");
									if(viol!=null)issueList.add(viol);
								}
									
								ArrayList detailedViol=new ArrayList();
								for (Iterator i2 =  layerRuntime.getDependencyViews(model.getViewProvider()).iterator(); i2.hasNext();)
								{
									MarkedEdge edge=(MarkedEdge)i2.next();
									BuildIssue viol = BuildIssueFactory.detailedViolationIssue(edge, model.getEntry(i).getName(), "Rule detailed violation");
									if(viol!= null) issueList.add(viol);
								}
								
							    // Each diagram is drawn by generateImageOnEventThread from the map
							    // runtime's view and saved to a temporary file, whose path goes
							    // into the summary together with the violation counts.
							    CachingIconFactory	iFactory =  new CachingIconFactory(ResourceLocation.classPath("/images/"));
								ViolationDiagram violDiagram = new ViolationDiagram(layerRuntime, LanguagePackLocator.getLanguagePack(), iFactory);
								violDiagram.generateImageOnEventThread(codemapRuntime.getViewProvider()); 
								violDiagram.saveToTempFile();
							  
								diagrams.add(new SimpleDiagramData(violDiagram.getName(), violDiagram.getNumViolations(), violDiagram.getNumWeightedViolations(), violDiagram.getSavedPath()));
							}
						}
						// Replaces the result's diagrams whenever a model is set, with an empty
						// list when no node had violations.
						buildResult.getBuildIssues().setDiagrams(diagrams);
					}
					
					buildResult.getBuildIssues().setViolationsPopulated(true);
				}
				// Entered when tangles are requested but not yet gathered, or size issues are
				// requested but not yet gathered; a single measurement serves both.
				if((!buildResult.getBuildIssues().isTanglesPopulated() &&compute_tangles) 
						|| (!buildResult.getBuildIssues().isFatPopulated() &&(compute_size || compute_size_rolling || compute_size_stacked)) ){
						
					    TangleMeasurer tc = restructureManager.getGraph();
					    // considerEdges is applied to the measurer before it measures the graph's
					    // view.
					    tc.setConsiderEdges(considerEdges);
					    TangleResult tangleRes = tc.measure(restructureManager.getView(),new StringBuffer());
					    // Both percentages are overwritten on every pass through this block.
					    this.buildResult.getBuildIssues().setComplexityPercentage(tangleRes.getComplexity());
					    this.buildResult.getBuildIssues().setTanglicityPercentage(tangleRes.getTanglicity());
						// Shared by the tangle and dependency issue factories within one call.
						HashMap idToNameMap=new HashMap();
					    if(compute_tangles){
					    	for(RankedItem node:tangleRes.tangleItems){ 
					    		BuildIssue tangleIssue=BuildIssueFactory.tangleIssue(node, idToNameMap);
					    		issueList.add(tangleIssue);
					    	}
					    	
						    HeadwayLogger.info("Populating tangle issues.");
							buildResult.getBuildIssues().setTanglesPopulated(true);
							
					    }
					    if(compute_size || compute_size_rolling || compute_size_stacked ){
					    	for(RankedItem node:tangleRes.complexityItems){ 
					    		BuildIssue fatIssue=BuildIssueFactory.fatIssue(node);
					    		issueList.add(fatIssue);
					    	}
						    HeadwayLogger.info("Populating fat issues.");
							buildResult.getBuildIssues().setFatPopulated(true);
					    }
				
					// Nested inside the tangle and size block, so dependency issues are gathered
					// only on a call that also enters that block, and never on the first run.
					if(!buildResult.getBuildIssues().isDeltaPopulated() && compute_deps && !buildResult.isFirstRun()){
						// Only setDelta depends on delta availability; the dependency issues below
						// are added either way.
						if(restructureManager.getView().project.isDeltaAvailable())
						buildResult.setDelta(restructureManager.getView().project.computeDelta()); 
					
						for(NodeEntry entry: CellCollector.collectCellEdges(restructureManager.getView())){
							BuildIssue dependency=BuildIssueFactory.dependencyIssue(entry,idToNameMap);
							issueList.add(dependency);
							}
						buildResult.getBuildIssues().setDeltaPopulated(true);
					}
				}
				buildResult.getBuildIssues().setIssues(issueList);
				
				// Skipped when setBuildResult has not yet kept a baseline.
				if(previousBuildResult!=null)
				 buildResult.getBuildIssues().calculateMeasureDelta(previousBuildResult.getBuildIssues());
			}
		}
		
		return buildResult;
	}
	
    /**
     * Does nothing until a runtime is set.
     */
    public final void resetCodemap() {
        if ( codemapRuntime != null )
            codemapRuntime.resetRuntime(true);
    }

    
    
  	@Override
  	public String format(LayeringNode runtimeDetail) {
  		return applyLayering(runtimeDetail);
  	}

  	/**
  	 * The runtime hands each edit here (this manager is its delegate).
  	 */
  	@Override
  	public String update(LayeringNode runtimeDetail) {
  		return applyLayering(runtimeDetail);
  	}
  	
	/**
	 * An enabled node needs an active set in the graph; without one, this message is returned and
	 * the runtime is not touched. Otherwise the runtime's own result string is passed back.
	 */
	@Override
	public String applyLayering(LayeringNode runtimeDetail) {
		 if((runtimeDetail.isEnabled()) && !restructureManager.hasActiveSet())
			 return "No active set. Please create or activate one.";
		 else
		 return codemapRuntime.updateModel(runtimeDetail);
	}

	/**
	 * Applies the layering at once; returns null if no error occurred, otherwise a string
	 * describing the error. A manager that runs map operations as jobs overrides this.
	 */
	public String refreshNow(EditContext layering) {
		return applyLayering(layering);
	}

	/**
	 * This manager applies layerings in the calling thread and never has a map operation job
	 * running; a manager that runs them as jobs overrides this.
	 */
	public boolean isJobRunning() {
		return false;
	}

	public boolean isSpecMode() {
		return false;
	}
	

	/**
	 * Tried in order. The first handler whose handles accepts the action handles it, so earlier
	 * entries shadow later ones.
	 */
	private OpHandler[] actionHandlers = {
	        new DefaultHandler2(),
	        new ExpandHandler(),
	        new CollapseHandler(),
	        new IsolateByIdHandler(),
	        new IsolateByFqnameHandler(),
	        new GroupingHandler(),
	        
	        new PartitionHandler(),
	        new SliceHandler(),
	        new FindByFqnameHandler(),
	        new NodeIdHandler(),
	        new FindByRealNameHandler(),
	        new SpotlightByRelationshipHandler(),
	        
	        new ReturnJsonOperation()
	};
    
	@Override
	public OpResult handleRequest(String action, Map<String, String> parameters, Map<String, String[]> overrides) throws LabelPair {
	  	// A missing graph, view, runtime or grid raises LabelPair here, before any handler runs.
	  	refresh();
		  	
	    // Linear first-match over actionHandlers; the timing and log line cover only the chosen
	    // handler's perform.
	    for ( int i = 0; i < actionHandlers.length; i++) {
	        if ( actionHandlers[i].handles(action) ) {
	        	long t1 = System.currentTimeMillis();
	            
	        	OpHandler h = actionHandlers[i];
	    		OpResult result=h.perform(parameters, overrides, this);
	            
	            long t2 = System.currentTimeMillis();
	            HeadwayLogger.info( "CodemapManager action done: "+action+" in "+(t2-t1)+"ms");
	            
	            return result;
	        }
	    }

	    // An unknown action is wrapped in RuntimeException, so it escapes callers that catch only
	    // LabelPair.
	    throw new RuntimeException(new LabelPair("Unsupported action " + action, this.getClass().toString()));
	}

	@Override
	public String renderJson(Map<String, String> parameters) throws LabelPair {
		// Dispatches through handleRequest with null overrides and returns only the body of the
		// result.
		return this.handleRequest(ReturnJsonOperation.actionName, parameters, null).body;
	}
	
	
	/**
	 * Turns a link name into a real name and looks it up in the graph's view. The result is never
	 * null: when nothing is found it holds a null node and false.
	 */
	@Override
	public LookupResult findNode(String linkName) {
		LookupResult closestHiNodeFound=null;
		LookupResult r = null,node=null;
    	String lineNoStr="&lineno&";
    	String tmpFqNameForMatchFurther=linkName;
    	HeadwayLogger.info("Finding real name of: "+linkName);
    	int lineno=-1;
    	// A line number may follow the marker: "a.b.C&lineno&42" gives lineno 42 and the name
    	// "a.b.C". Without the marker lineno stays -1 and no inner search happens.
    	int i=tmpFqNameForMatchFurther.indexOf(lineNoStr);
    	if(i>-1){
    		 lineno=Integer.parseInt(tmpFqNameForMatchFurther.substring(i+lineNoStr.length()));
    		 tmpFqNameForMatchFurther=tmpFqNameForMatchFurther.substring(0, i);
    	}
    	HeadwayLogger.info("lineno="+lineno);
    	
        // Undoes link escapes. With a separator of ".", "a.b.*" becomes "a.b", "C$Inner" becomes
        // "C.Inner", "---" becomes ", ", and "m^int~" becomes "m[int]".
        String realName = tmpFqNameForMatchFurther
        .replace(restructureManager.getView().provider.separator()+"*", "")
        .replace(restructureManager.getView().provider.separator()+"?", "")
        .replace("$", restructureManager.getView().provider.separator()+"")
        .replace("---", ", ")
        .replace("^", "[")
        .replace("~", "]");;
        
        // Text from the first colon onward is dropped; a colon at index 0 is kept.
        int colonIndex = realName.indexOf(":");
        if(colonIndex>0){
        	realName = realName.substring(0, colonIndex);
        }
        // Tests the original link name, so "pattern" followed by a line-number suffix is not
        // treated as the top node.
        if(linkName.equals("pattern")){ //top node
        	realName="root";
        }

        HeadwayLogger.info("Finding PARSED real name of: "+realName);
       	closestHiNodeFound = restructureManager.getView().findByRealName(realName,lineno);

   
    HeadwayLogger.info("ClosestHiNodeFound is: "+closestHiNodeFound);
    // narrow down to the inner node at the given line number
    if (lineno>-1 && closestHiNodeFound!=null && closestHiNodeFound.foundExact && closestHiNodeFound.node !=null) {
   
	    // Searches the subtree of the exact match for a node whose property under the marker key
	    // equals the line number as an Integer, so a value stored as another numeric type does not
	    // match.
	    HiNode node2=findNode(closestHiNodeFound.node, lineNoStr, new Integer(lineno));
	    
	    HeadwayLogger.info("    Inner node found via lineno is: "+node2);
	    
	    // When no inner node matches, the outer exact match is kept.
	    if(node2!=null){
	    	closestHiNodeFound= new LookupResult(restructureManager.getView(),node2, true);
	    }
    
    } 
    node=closestHiNodeFound;
    if(node!=null){
    	r=node;
	}
    else
    	r=new LookupResult(restructureManager.getView(),null, false);
		

		return r;
	}

    /**
     * T is inferred as RuntimeException where it is called, so a checked throwable passes out
     * undeclared. The return type exists only so that callers can write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
	 

  /**
   * The first node, depth first from the given node itself, whose property under the given key
   * (here the line number key) holds the given value; null when there is none.
   */
  private static HiNode findNode(HiNode node, String key, Object value) {
    // equals is called on the value, so a node that lacks the property never matches and no null
    // check is needed.
    if (value.equals(node.getProperty(key)))
      return node;
    for (HiNode child : node.getChildNodes()) {
      HiNode found = findNode(child, key, value);
      if (found != null)
        return found;
    }
    return null;
  }

}
