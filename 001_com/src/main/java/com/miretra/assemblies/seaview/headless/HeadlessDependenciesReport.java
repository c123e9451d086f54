/*
 * Loads the project named by the options, builds the first view of its items, and writes each
 * dependency edge that passes the from, to and type filters to the output file, one tab-separated
 * line per edge. publish checks the project, parses it into the item model and creates the view,
 * then hands both to writeEdges. Edge ends are mapped into the view to get full path names. An end
 * with no view node falls back to the raw edge ends. A summary of edge types and counts can be
 * appended.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.ModelProvider;
import com.miretra.foundation.hinode.NodeFilter2;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;
import com.miretra.foundation.restructuring.tangle.RestructureViews;
import com.miretra.foundation.restructuring.tangle.RestructuringPlan;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.LocalProject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import lombok.SneakyThrows;

public class HeadlessDependenciesReport extends ReportBase
{

    public HeadlessDependenciesReport(String id)
    {
        super(id);
    }

    @Override
    protected void initReport()
    {
    }

    @Override
    protected String getTitle()
    {
        return "Headless dependencies report";
    }

    @Override
    protected String getHelpId()
    {
        return null;
    }

    @Override
    @SneakyThrows
    protected void publish(OperationContext params)
    {
        super.publish(params);

        // The output option is read and missing parent folders are created before the project is
        // checked, so the folders can exist even when the run then fails for lack of a project.
        File targetFile = new File(getOption(OPT_OUTPUT_FILE, params, true));
        if (targetFile.getParentFile() != null)
        {
            targetFile.getParentFile().mkdirs();
        }

        HeadwayLogger.info("Target file: " + targetFile.getCanonicalPath());

        LocalProject specProject = getProject(params);

        if (specProject == null)
        {
            throw new IllegalStateException("project-spec needs to be defined when publishing.");
        }

        HeadwayLogger.info("Parsing...");
        LoadModelTask parsingTask = new LoadModelTask(specProject);
        XBaseModel itemForest = (XBaseModel) parsingTask.run();

        // writeEdges takes the same first view for edge type names, so the paths and type names
        // come from one view. The active restructuring, or null, is passed in when the view is
        // made.
        HierarchyModel viewTree = RestructureViews.createView(itemForest,
                params.getSession().getLanguagePack().getAllViews()[0], getRestructuring(specProject), specProject.getSettings());

        HeadwayLogger.info("Writing dependencies to file...");

        writeEdges(params, viewTree, itemForest, targetFile);
        HeadwayLogger.info("Finished. Bye bye");
    }


    /**
     * The project's active restructuring set, or null when it has none.
     */
    private RestructuringPlan getRestructuring(LocalProject project)
    {
        RestructureSetList sets = project.getSettings().getRestructureSystem();
        return sets != null && sets.hasActive() ? sets.getActiveSet() : null;
    }

    /**
     * Each filter option is split into a list of entries. Every edge is counted and its type
     * recorded, whether or not it is written.
     */
    private void writeEdges(OperationContext params, HierarchyModel viewTree, XBaseModel itemForest, File targetFile) throws IOException
    {
        ModelProvider classView = params.getSession().getLanguagePack().getAllViews()[0];
        List<String> fromPrefixFilters = new ArrayList<>();
        if (hasOption(OPT_FROM_FILTER))
        {
            // StringTokenizer treats each character of the delimiter string as a delimiter, so a
            // doubled bar splits on single bars and skips empty tokens. For example,
            // "com.a||com.b|" yields com.a and com.b.
            StringTokenizer tokenizer = new StringTokenizer(getOptionValue(OPT_FROM_FILTER, params), wildCard + wildCard);
            while (tokenizer.hasMoreTokens())
                fromPrefixFilters.add(tokenizer.nextToken());
        }

        List<String> toPrefixFilters = new ArrayList<>();
        if (hasOption(OPT_TO_FILTER))
        {
            StringTokenizer tokenizer = new StringTokenizer(getOptionValue(OPT_TO_FILTER, params), wildCard + wildCard);
            while (tokenizer.hasMoreTokens())
                toPrefixFilters.add(tokenizer.nextToken());
        }

        Map<String, String> edgeTypeFilters = new HashMap<>();
        if (hasOption(OPT_TYPE_FILTER))
        {
            StringTokenizer tokenizer = new StringTokenizer(getOptionValue(OPT_TYPE_FILTER, params), wildCard + wildCard);
            while (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken();
                edgeTypeFilters.put(token, token);
            }
        }

        Map<String, String> allEdgeTypes = new HashMap<>();
        int edgeCount = 0;
        int savedCount = 0;

        BufferedWriter fwConfigWriter = new BufferedWriter(new FileWriter(targetFile));

        for (EdgeCursor cursor = itemForest.graph.edgeIterator(); cursor.hasNext(); )
        {
            Edge e = cursor.next();
            String typeName = edgeTypeName(classView, e);
            // Either end can be null when the view has no node for that item.
            HiNode from = viewTree.getNodeFor(e.getNodeAt((byte) 0));
            HiNode to = viewTree.getNodeFor(e.getNodeAt((byte) 1));
            // The empty branches drop the edge. It is written only when the from node matches a
            // from prefix (or no from filter is set), the to node matches a to prefix (or none is
            // set), and its type is listed (or no type filter is set).
            if (matchesAnyPrefix(from, fromPrefixFilters))
                ;
            else if (matchesAnyPrefix(to, toPrefixFilters))
                ;
            else if (isExcludedType(typeName, edgeTypeFilters))
                ;
            else
            {
                // Dangling ends reach this point only when neither prefix filter is set, because a
                // null node fails any non-empty prefix list.
                if (from != null && to != null)
                    fwConfigWriter.write(from.getPathName(true) + "\t" + typeName + "\t" + to.getPathName(true) + "\n");
                else
                    //dangling edge...
                    fwConfigWriter.write(e.from + "\t" + typeName + "\t" + e.to + "\n");
                savedCount++;
            }

            // Dropped edges are recorded too, so the summary's total can exceed the saved count.
            allEdgeTypes.put(typeName, typeName);
            edgeCount++;
        }

        if (getFlag("show-summary", false))
        {
            //append comments after we have loaded all edges.
            fwConfigWriter.write("\n");
            fwConfigWriter.write("All edge types in this model:\n");
            for (Iterator edgeTypeIterator = allEdgeTypes.values().iterator(); edgeTypeIterator.hasNext(); )
                fwConfigWriter.write("\t" + (String) edgeTypeIterator.next() + "\n");

            fwConfigWriter.write("\n");
            fwConfigWriter.write("Total number of edges in this model: " + edgeCount + "\n");

            fwConfigWriter.write("\n");
            fwConfigWriter.write("Total number of edges saved (after filters applied): " + savedCount + "\n");
        }

        fwConfigWriter.flush();
        fwConfigWriter.close();
        
    }

    /**
     * Returns true when a filter list is given and the node's full name starts with none of its
     * entries, which is the case that drops the edge; so does a missing node (a dangling end). An
     * empty list returns false.
     */
    private boolean matchesAnyPrefix(HiNode from, List<String> fromPrefixFilters)
    {
        if (fromPrefixFilters.size() > 0)
        {
            // Example: with filters [com.a, org.] and node path org.x.Y, the second entry matches
            // and false keeps the edge.
            for (int i = 0; i < fromPrefixFilters.size(); i++)
                if (from != null && from.getPathName(true).startsWith(fromPrefixFilters.get(i)))
                    return false;

            return true;
        }
        return false;
    }

    /**
     * Returns true to drop the edge. With a non-empty filter, a type name missing from it is
     * excluded. Matching is exact and case-sensitive. An empty filter excludes nothing.
     */
    private boolean isExcludedType(String typeName, Map<String, String> edgeTypeFilters)
    {
        return (edgeTypeFilters.size() > 0) ? !edgeTypeFilters.containsKey(typeName) : false;
    }

    /**
     * Asks the view's node filter for the edge's type and that type's name. Any exception,
     * including a missing filter, leaves "uses" in place, so a failed lookup never stops the
     * report.
     */
    private String edgeTypeName(ModelProvider va, Edge e)
    {
        String typeName = "uses";
        try
        {
            NodeFilter2 filter = va.getFilter();
            typeName = filter.getTypeName(filter.getEdgeType(e));
        }
        catch (Exception ex)
        {
            //ignore and default to "uses"
        }
        return typeName;
    }

    private static final String OPT_OUTPUT_FILE = "output-file";
    private static final String OPT_FROM_FILTER = "from-filter";
    private static final String OPT_TO_FILTER = "to-filter";
    private static final String OPT_TYPE_FILTER = "type-filter";

    /**
     * writeEdges passes the separator doubled, which splits exactly like a single bar.
     */
    private static final String wildCard = "|";

}
