/*
 * Writes a project's dependency edges to a file as tab-separated lines of source, edge type and
 * target. execute creates the output file's parent directories, loads and parses the project, and
 * builds a hierarchical model with the profile's first domain so writeEdges can print full path
 * names. writeEdges walks the graph's edges once, keeps those passing the optional from, to and
 * type filters, and can append a summary of all edge types and totals.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.Domain;
import com.miretra.foundation.hinode.EdgeTypeRegistry;
import com.miretra.foundation.hinode.HiModel;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.model.HiModelFactory;
import com.miretra.foundation.xb.ParsedModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelParser;
import com.miretra.seaview.ProjectFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DependenciesReport extends ReportOperation {

    public DependenciesReport(String name) {
        super(name);
    }

    @Override
    protected void reset() {
    }

    @Override
    protected String getDescription() {
        return "Headless dependencies report";
    }

    @Override
    protected String getConfigPath() {
        return null;
    }

    @Override
    protected void execute(OperationContext context) {
        super.execute(context);

        // Parent directories are created before anything is parsed; a bare file name has no parent
        // and is written relative to the working directory.
        File f = new File(this.resolveArgument("output-file", context, true));
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        HeadwayLogger.info("Target file: " + f);

        ProjectFile pfile = loadProject(context);
        if (pfile == null) {
            throw new IllegalStateException("project-spec needs to be defined when publishing.");
        }

        HeadwayLogger.info("Parsing...");

        ParsedModel model = (ParsedModel) new ModelParser(pfile).parse();
        // writeEdges also uses domain index 0, so type names and path names come from the same
        // domain.
        HiModel rs = HiModelFactory.create(model, context.getAssembly().getProfile().getDomains()[0], pfile.getModel());

        HeadwayLogger.info("Writing dependencies to file...");

        this.writeEdges(context, rs, model, f);

        HeadwayLogger.info("Finished. Bye bye");


    }

    private void writeEdges(OperationContext context, HiModel resolver, ParsedModel b, File file) {
        Domain dom = context.getAssembly().getProfile().getDomains()[0];

        // instantiate list
        List fromFilters = new ArrayList();
        // if the from filter is not empty
        if (this.hasArgument("from-filter")) {
            // get list
            String filterlist = this.getArgumentValue("from-filter", context);
            // StringTokenizer treats "||" as a set of delimiter characters, so a single | also
            // splits and empty pieces are dropped: "com.a||com.b" gives [com.a, com.b]. The to and
            // type filters are split the same way.
            StringTokenizer toks = new StringTokenizer(filterlist, "||");
            while (toks.hasMoreTokens()) {
                fromFilters.add(toks.nextToken());
            }
        }

        // instantiate list
        List toFilters = new ArrayList();
        // if the to filter is not empty
        if (this.hasArgument("to-filter")) {
            // get list
            String filterlist = this.getArgumentValue("to-filter", context);
            StringTokenizer toks = new StringTokenizer(filterlist, "||");
            while (toks.hasMoreTokens()) {
                toFilters.add(toks.nextToken());
            }
        }


        // instantiate map
        Map typeFilters = new HashMap();

        // if the relationship filter is not empty
        if (this.hasArgument("type-filter")) {
            // get list
            String filterlist = this.getArgumentValue("type-filter", context);
            StringTokenizer toks = new StringTokenizer(filterlist, "||");
            while (toks.hasMoreTokens()) {
                String filter = toks.nextToken();
                // Each type name is stored as both key and value; isFilteredType only checks the
                // keys.
                typeFilters.put(filter, filter);
            }
        }

        // instantiate map
        Map typesList = new HashMap();

        try {
            // get total of all edges in model
            int allEdgesCount = 0;
            // get total of saved edges after filters applied (if any)
            int filteredEdgesCount = 0;

            // create buffered stream
            BufferedWriter stream = new BufferedWriter(new FileWriter(file));

            for (EdgeIterator edges = b.graph.getEdges(); edges.hasNext(); ) {

                Edge edge = edges.next();
                // The type name is needed before filtering because both the type filter and the
                // summary use it.
                String relationship = this.edgeType(dom, edge);

                // if edge is not filtered and can be dumped to file
                if (!this.isOutsideFilter(edge.from, fromFilters) && !this.isOutsideFilter(edge.to, toFilters) && !this.isFilteredType(relationship, typeFilters)) {
                    HiNode from, to;

                    // Ends 0 and 1 are looked up in the hierarchical model for full path names; if
                    // either lookup returns null, the raw graph nodes are printed instead, e.g.
                    // pkg.A, a tab, uses, a tab, pkg.B.
                    from = resolver.findHiNode(edge.getEnd((byte) 0));
                    to = resolver.findHiNode(edge.getEnd((byte) 1));

                    if ((from != null) && (to != null)) {
                        stream.write(from.getPathName(true) + "\t" + relationship + "\t" + to.getPathName(true) + "\n");
                    } else // no model nodes, so fall back to the graph nodes
                    {
                        stream.write(edge.from + "\t" + relationship + "\t" + edge.to + "\n");
                    }

                    filteredEdgesCount++;
                }
                // Recorded for every edge, including skipped ones, so the summary lists all types
                // in the model; the HashMap gives no fixed order.
                typesList.put(relationship, relationship);

                // This counts every edge, while filteredEdgesCount counts only written lines, so
                // with no filters given the two totals are equal.
                allEdgesCount++;

            }

            // if summary is required
            if (this.getBooleanArgument("show-summary", false)) {
                // The summary is off by default and follows the edge lines after a blank line.
                stream.write("\n");
                stream.write("All edge types in this model:\n");

                Iterator types = typesList.values().iterator();
                while (types.hasNext()) {
                    stream.write("\t" + (String) types.next() + "\n");
                }

                stream.write("\n");
                stream.write("Total number of edges in this model: " + allEdgesCount + "\n");
                stream.write("\n");
                stream.write("Total number of edges saved (after filters applied): " + filteredEdgesCount + "\n");
            }

            stream.flush();
            stream.close();
        } catch (Throwable x) {
            throw sneakyThrow(x);
        }
    }

    /**
     * Returns false (keep) when no prefixes are given or when the node's toString starts with any
     * prefix, and true otherwise; with filter [com.a], com.a.B is kept and org.x.C is skipped.
     * Matching is case-sensitive.
     */
    private boolean isOutsideFilter(Node node, List<String> filters) {
        if (filters.size() > 0) {
            for (int i = 0; i < filters.size(); i++) {
                String toMatch = filters.get(i);

                if (node.toString().startsWith(toMatch)) {
                    return false;
                }
            }
            return true;
        }

        // no filters defined
        return false;
    }

    /**
     * Returns true (skip) only when type filters exist and the edge type is not among them:
     * filters {uses, calls} skip an edge of type extends, and an empty map skips nothing.
     */
    private boolean isFilteredType(String edgeType, Map<String, String> filters) {
        if (filters.size() > 0) {
            if (filters.containsKey(edgeType)) {
                return false;
            }

            // filter not found
            return true;
        }

        // no filters defined, add unfiltered edge type
        return false;
    }

    /**
     * Maps the edge to a type id in the domain's registry and back to a name; any exception during
     * the lookup leaves the default uses.
     */
    private String edgeType(Domain dom, Edge edge) {
        String relationship = "uses";

        try {
            EdgeTypeRegistry i = dom.getEdgeTypes();
            relationship = i.getTypeName(i.getTypeId(edge));
        } catch (Exception e) {
            relationship = "uses";
        }

        return relationship;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; callers infer an
        // unchecked T and need no throws clause, and the RuntimeException return type lets them
        // write throw before the call.
        throw (T) thrown;
    }
}
