/*
 * Scores how much of the spec diagram is free of heavy dependency cells. After the base report
 * runs, publish builds a layering runtime from the project's physical layering model and feeds it
 * each dependency of the collaboration graph stored in the context. It then scores the runtime's
 * first diagram with computeTangleRatio and subtracts the score from 1. When a
 * specified-output-file option is given, the result is written as an XML coverage percentage and
 * printed.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.DependencyEdge;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.seaview.Depot;
import com.miretra.seaview.ModelHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.jdom2.Element;

public class SpecLayeringReport extends HeadlessViolationReporter
{

    public SpecLayeringReport(String id)
    {
        super(id);
    }

    @Override
    protected String getFilePrefix()
    {
        return "spec-";
    }

    @Override
    protected String getDiagramOptionKey()
    {
        return "useProjectFileSpec";
    }

    @Override
    protected Element getDepotDiagrams(Depot depo)
    {
        return depo.getSpecAsElement();
    }

    @Override
    protected LayeringModel layeringSystemOf(ModelHolder model)
    {
        return model.getSettings().getPhysicalLayeringSystem();
    }

    @Override
    public boolean isDiagramOnly()
    {
        return true;
    }

    @Override
    protected String getHelpId()
    {
        return null;
    }


    @Override
    protected void publish(OperationContext params)
    {
        super.publish(params);

        // The ratio stays 0 when no collaboration graph was stored in the context, the graph has
        // no edges or the project has no spec diagram.
        double ratio = 0D;
        
        LayeringModel lsm = layeringSystemOf(context.getProvider(true));
        Graph collabGraph = (Graph) context.get("layering-collab-graph");
		if(collabGraph == null || lsm == null || lsm.getCount() == 0)
		{
			ratio = 0D;
		}
		else if(collabGraph.getEdges().size() <= 0D)
		{
			ratio = 0D;
		}
		else
		{
			// Example: cells with 80, 30 and 10 dependencies, none forced, give sqrt(6400)/120 ≈
			// 0.667, so the ratio is about 0.333 and the written percentage is 33. With no heavy
			// or forced cell the ratio is 1, which writes 100.
			ratio = 1d - computeTangleRatio(collabGraph, runtimeOf(lsm, collabGraph).getEntry(0));
		}
		
        String outFile = this.getOptionValue("specified-output-file", params);
        if (outFile != null)
        {
	    	try
	    	{
	    		CoverageResult cov = new CoverageResult();
	    		// The int cast truncates, so a ratio of 0.999 becomes 99.
	    		cov.setPercentage((int)(100d*ratio));
	   	    
	    		JAXBContext jaxbContext = JAXBContext.newInstance(
	    				CoverageResult.class);
	    			 Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
	    	 
	    			 // JAXB writes the coverage result as XML into the file, replacing any earlier
	    			 // contents.
	    			 jaxbMarshaller.marshal(cov, new FileOutputStream(new File(outFile)));
	    	 
	    	} 
	    	catch (Exception e) 
	    	{
	    			// A failure is only printed, so the ratio is still printed below and publish
	    			// returns normally.
	    			e.printStackTrace(); 
	    	}
	    	System.out.println(ratio);
        }
    }
    
    /**
     * A runtime over the spec whose cells hold the dependencies of the collaboration graph that
     * fall into them.
     */
    private LSRuntime runtimeOf(LayeringModel lsm, Graph collabGraph)
    {
        LSRuntime runtime = new LSRuntime(lsm, false);
        for (DependencyEdge dependency : DependencyEdge.toDependencies(collabGraph))
        {
            // Only the call's effect on the runtime is wanted; its boolean result is ignored.
            runtime.hasViolations(dependency, null);
        }
        return runtime;
    }

    // Root of the summed squares of heavy (over 60) or flagged cell dependencies, relative to all dependencies.
    private double computeTangleRatio(Graph collabGraph, Diagram diag)
    {
    	double ratio = 0D;
    	double allDeps = 0D;
    	double sqSum = 0D;
        for (Iterator iter = diag.getCells().iterator(); iter.hasNext();)
        {
        	
        	LSRCell cell = (LSRCell) iter.next();
        	
        	int cellDeps = cell.getDependencies().size();
            if(cellDeps > 60 || cell.isForced())
            {
            	sqSum += (Math.pow(cellDeps,2.0));
            }
       
        	allDeps += (double)(cellDeps);
        }
        
        // sqSum is positive only when some heavy or forced cell has dependencies, so allDeps is
        // then non-zero and the division is defined. Otherwise 0 is returned.
        if(sqSum > 0.0)
        {
        	sqSum = Math.pow(sqSum,(0.5));
            ratio = sqSum / allDeps;	
        }

        return ratio;
    }

}
