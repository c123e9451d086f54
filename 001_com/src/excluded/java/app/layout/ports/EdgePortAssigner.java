/*
 * Chooses where the ends of each node's incident edges attach, and writes the result as port
 * constraints and relative end points through a PortSink and the LayoutGraph. A first pass over
 * all nodes, assignPortsToGraph, solves a min-cost flow per node that routes each incident edge to
 * an offered node port or one of the edge's own candidates, and stores the chosen candidates per
 * node in nodePortMap. A later per-node call, assignPortsAtNode, does one of three things: it
 * hands those stored candidates to the sorted incoming and outgoing edges, applies single
 * candidates directly, or runs optimizePorts. optimizePorts builds a port-to-midpoint network and
 * improves a cheapest-first choice by simulated annealing and pairwise swaps, scored by candidate
 * cost, crossings and capacity overflow. beginLayout starts the clock that withinTimeLimit checks
 * between optimization rounds.
 */
package app.layout.ports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import y.algo.NetworkFlows;
import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.geom.YPoint;
import y.layout.LayoutGraph;
import y.layout.PortCandidate;
import y.layout.PortCandidateSet;
import y.layout.PortConstraint;
import y.layout.PortOffer;
import y.layout.PortProvider;
import y.util.Comparators;
import y.util.Maps;
import y.util.YRandom;

/**
 * Advanced port assignment based on an optimization strategy using a min-cost
 * flow algorithm with two optimization passes: In the second phase, a
 * simulated annealing strategy is applied to further reduce edge crossings.
 */
public class EdgePortAssigner extends AbstractLayoutStage {
    /**
     * Shared unflagged constraint instances for the four side codes; isKnownStyle recognizes a
     * constraint only by reference to one of these eight objects, so getFlaggedPortStyle must hand
     * out exactly these instances.
     */
    private static final PortConstraint PORT_STYLE_2 = new PortConstraint(
            (byte) 2, false);

    private static final PortConstraint PORT_STYLE_1 = new PortConstraint(
            (byte) 1, false);

    private static final PortConstraint PORT_STYLE_8 = new PortConstraint(
            (byte) 8, false);

    private static final PortConstraint PORT_STYLE_4 = new PortConstraint(
            (byte) 4, false);

    /**
     * Flagged counterparts of the constants above, returned by getFlaggedPortStyle when a fixed
     * offset was also written for the edge end.
     */
    private static final PortConstraint PORT_STYLE_2_FLAGGED = new PortConstraint(
            (byte) 2, true);

    private static final PortConstraint PORT_STYLE_1_FLAGGED = new PortConstraint(
            (byte) 1, true);

    private static final PortConstraint PORT_STYLE_8_FLAGGED = new PortConstraint(
            (byte) 8, true);

    private static final PortConstraint PORT_STYLE_4_FLAGGED = new PortConstraint(
            (byte) 4, true);

    // weight for crossings between assigned ports
    private double crossingPenalty = 10;

    // weight for ports on the opposite side
    private double segmentWeight = 1;

    // weight for overflow of ports
    private double overflowPenalty = 100;

    // number of annealing rounds
    private int iterationLimit = 20;

    // factor for the number of swaps per annealing round
    private int maxRounds = 5;

    // time limit on optimization
    private long timeLimit = Long.MAX_VALUE;

    /**
     * Wall-clock start in milliseconds, set by beginLayout; withinTimeLimit measures elapsed time
     * against timeLimit from this value.
     */
    private long startTime;

    /**
     * Cleared by withinTimeLimit once the limit is exceeded and set again only by beginLayout;
     * while false, networks of ten or more arcs count as out of time whenever a limit is set.
     */
    private boolean timerActive;

    /**
     * Per node, the list of candidates chosen by the flow in assignNodePorts, or null when some
     * edge had to take the fallback arc; rebuilt by assignPortsToGraph and read by the stored-port
     * path of assignPortsAtNode.
     */
    private NodeMap nodePortMap;

    /**
     * When true, annealing starts from a fixed random seed, so the same input always yields the
     * same port choice.
     */
    private boolean useFixedSeed = true;

    long getTimeLimit() {
        return timeLimit;
    }

    /**
     * Sets the time limit for optimization.
     *
     * @param timeLimit
     *            time limit in milliseconds
     */
    void setTimeLimit(long timeLimit) {
        // The default Long.MAX_VALUE makes withinTimeLimit pass regardless of elapsed time.
        this.timeLimit = timeLimit;
    }

    /**
     * Retrieves the current weight for ports on the opposite side.
     */
    public double getSegmentWeight() {
        return segmentWeight;
    }

    /**
     * Returns the number of annealing rounds.
     */
    int getIterationLimit() {
        return iterationLimit;
    }

    /**
     * Sets the number of annealing rounds.
     *
     * @param iterationLimit
     *            the number of rounds.
     */
    void setIterationLimit(int iterationLimit) {
        this.iterationLimit = iterationLimit;
    }

    /**
     * Retrieves the factor for the number of swaps per annealing round.
     */
    int getMaxRounds() {
        return maxRounds;
    }

    /**
     * Sets the factor for the number of swaps per annealing round.
     */
    void setMaxRounds(int maxRounds) {
        this.maxRounds = maxRounds;
    }

    /**
     * Reports the flag held in the edge data; assignNodePorts hands it to computeCost as
     * flaggedSource, which lowers the opposite-side base penalty from 5 to 3.
     */
    private static boolean hasFixedPort(final Edge e,
                                        final EdgeInfoMap edgeInfoMap) {
        return edgeInfoMap.getEdgeData(e).isFlagged();
    }

    /**
     * True when both end nodes carry the same layer value; such edges use the flaggedTarget cost
     * rule in computeCost and may get a constraint when their port lies on a preferred side.
     */
    private static boolean endsOnSameSide(final Edge e,
                                          final EdgeInfoMap edgeInfoMap) {
        return edgeInfoMap.getNodeData(e.source()).getLayer() == edgeInfoMap.getNodeData(e.target())
                .getLayer();
    }

    /**
     * Orientation codes 0 and 2 accept candidates in direction 1 or 2, codes 1 and 3 accept
     * direction 8 or 4; any other orientation value yields false.
     */
    private boolean hasPreferredSide(PortCandidate sourcePort) {
        byte graphSide = getLayoutOrientation();

        return ((graphSide == 2 || graphSide == 0)
                && (sourcePort.isInDirection(1)
                || sourcePort.isInDirection(2)))
                || ((graphSide == 1 || graphSide == 3)
                && (sourcePort.isInDirection(8)
                || sourcePort.isInDirection(4)));
    }

    /**
     * A candidate counts as opposite when it does not point in the default direction that
     * getSideWeight gives for the other end; for a source end that is the target default, and vice
     * versa.
     */
    private boolean isOppositeSidePort(boolean forSource,
                                       PortCandidate portCandidate) {
        return !portCandidate.isInDirection(getSideWeight(!forSource));
    }

    /**
     * Fixed table from layout orientation to a direction code, one row set per end; orientations
     * other than 1 to 3 fall to the default row. Example: orientation 1 gives 8 for a target end
     * and 4 for a source end.
     */
    private static int mapSideCode(final byte graphSide, boolean forSource) {
        if (!forSource) {
            switch (graphSide) {
                case 1:
                    return 8;
                case 2:
                    return 2;
                case 3:
                    return 4;
                default:
                    return 1;
            }
        }

        switch (graphSide) {
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
                return 8;
            default:
                return 2;
        }
    }

    private boolean hasSide(boolean forSource,
                            PortCandidate sourcePort) {
        return sourcePort.isInDirection(mapSideCode(
                getLayoutOrientation(), forSource));
    }

    /**
     * Looks up the target of each outgoing arc of v in the map and skips arcs whose target maps to
     * null, such as the sink. Returns false as soon as two mapped candidates differ in
     * getDirection, and true when all agree or none is mapped. In assignNodePorts v is the edge
     * node of the flow network, so this checks the edge's reachable ports.
     */
    private static boolean hasConsistentPorts(Node v,
                                              DataProvider portCandidateMap) {
        PortCandidate pc0 = null;

        for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
            PortCandidate candidate = (PortCandidate) portCandidateMap
                    .get(ec.edge().target());

            if (candidate != null) {
                if (pc0 == null) {
                    pc0 = candidate;
                }

                if (pc0.getDirection() != candidate.getDirection()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Collects distinct candidates, by equals and hashCode, whose orientation-adjusted direction
     * shares a bit with flag, and returns true once two are seen. assignNodePorts uses this to
     * avoid pinning a fixed offset when the edge could have used another port on the same side.
     */
    private boolean hasMultiplePorts(Node v,
                                     DataProvider portCandidateMap, int flag) {
        Set candidateSet = new HashSet(8);

        for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
            PortCandidate candidate = (PortCandidate) portCandidateMap
                    .get(ec.edge().target());

            if (candidate != null) {
                if ((flag & candidate.getDirectionForLayoutOrientation(getLayoutOrientation())) != 0) {
                    candidateSet.add(candidate);
                }

                if (candidateSet.size() > 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only the four exact values 1, 2, 4 and 8 qualify; any other direction value is not cardinal,
     * and assignPortsAtNode sets such candidates aside as fill-ins.
     */
    private static boolean isCardinalPort(PortCandidate candidate) {
        int mask = candidate.getDirection();

        return (mask == 4)
                || (mask == 8)
                || (mask == 1)
                || (mask == 2);
    }

    /**
     * Cost of routing an edge end to a candidate. For a same-layer edge (flaggedTarget) it adds 2
     * or 4 depending on which end's side the candidate faces, chosen by anchorSource. Otherwise an
     * opposite-side candidate adds 5 plus six times segmentWeight, or 3 plus that amount when
     * flaggedSource is set, and a candidate off the end's own side adds 1. Example: fixed,
     * opposite, unflagged, segmentWeight 1 gives 0.5 + 5 + 6 = 11.5.
     */
    private double computeCost(PortCandidate candidate,
                               boolean forSource,
                               boolean flaggedSource,
                               boolean flaggedTarget,
                               boolean anchorSource) {
        // Fixed candidates start at 0.5, so on an otherwise equal score a free candidate is
        // cheaper.
        double cost = candidate.isFixed() ? 0.5 : 0.0;

        if (flaggedTarget) {
            if (hasSide(!anchorSource, candidate)) {
                cost += 2.0;
            } else if (hasSide(anchorSource, candidate)) {
                cost += 4.0;
            }
        } else if (isOppositeSidePort(forSource, candidate)) {
            // high penalty for a port on the opposite side
            cost += (flaggedSource ? 3 : 5)
                    + (6.0 * getSegmentWeight());
        } else if (!hasSide(forSource, candidate)) {
            cost += 1.0;
        }

        return cost;
    }

    /**
     * Keeps the node's offered candidates that pass matchesPort, in the set's entry order; the
     * result may be empty.
     */
    private Collection filterPorts(PortCandidateSet np,
                                   PortConstraint pc, YPoint port) {
        ArrayList filteredPorts = new ArrayList();

        for (Iterator it = np.entries(); it.hasNext(); ) {
            PortOffer offer = (PortOffer) it.next();
            PortCandidate candidate = offer.getPortCandidate();

            if (matchesPort(candidate, pc, port)) {
                filteredPorts.add(candidate);
            }
        }

        return filteredPorts;
    }

    /**
     * Reads the edge's current source or target point from the layout; matchesPort compares strong
     * constraints against it.
     */
    private static YPoint getPortPoint(Edge e, boolean forSource,
                                       LayoutGraph layoutData) {
        return forSource ? layoutData.getEdgeLayout(e).getSourcePoint() : layoutData
                .getEdgeLayout(e).getTargetPoint();
    }

    /**
     * A strong constraint demands a fixed candidate whose orientation-adjusted offset equals this
     * point exactly, with double equality; a weak one accepts any candidate. Separately, the
     * candidate's orientation-adjusted direction must equal the constraint's side unless the
     * constraint allows any side. Non-fixed candidates use offset 0 but can pass only weak
     * constraints.
     */
    private boolean matchesPort(PortCandidate candidate,
                                PortConstraint pc,
                                YPoint port) {
        byte graphSide = getLayoutOrientation();
        int orientationMask = getMirrorMask();

        int candidateSide = candidate.getDirectionForLayoutOrientation(graphSide);

        double pointX = candidate.isFixed() ? candidate.getXOffsetForLayoutOrientation(
                graphSide, orientationMask) : 0;
        double pointY = candidate.isFixed() ? candidate.getYOffsetForLayoutOrientation(
                graphSide, orientationMask) : 0;

        return (!pc.isStrong() || (candidate.isFixed() && (pointX == port.x) && (pointY == port.y)))
                && (pc.isAtAnySide() || (candidateSide == pc.getSide()));
    }

    /**
     * Same test as filterPorts, applied to the edge's own candidate collection; the result is a
     * new list and may be empty.
     */
    private Collection filterCandidates(Collection candidates,
                                        PortConstraint pc, YPoint port) {
        ArrayList matchingCandidates = new ArrayList();

        for (Iterator it = candidates.iterator(); it.hasNext(); ) {
            PortCandidate candidate = (PortCandidate) it.next();

            if (matchesPort(candidate, pc, port)) {
                matchingCandidates.add(candidate);
            }
        }

        return matchingCandidates;
    }

    /**
     * Without a constraint at the chosen end, returns the edge's own candidates unfiltered,
     * possibly null, even when the node offers ports. With a constraint, filters the edge's
     * candidates, or else the end node's offered ports, and returns null only when neither exists.
     * Callers must treat both null and an empty result as having no candidates.
     */
    private Collection getCandidates(Edge e, boolean forSource,
                                     EdgeInfoMap ecm, LayoutGraph alm) {
        final GraphWindowlet ei = ecm.getEdgeData(e);

        final PortConstraint portConstraint = forSource ? ei.getSourcePortConstraint()
                : ei.getTargetPortConstraint();

        final YPoint port = getPortPoint(e, forSource, alm);
        final Collection candidates = forSource ? ei.getSourceCandidates()
                : ei.getTargetCandidates();

        final PortCandidateSet ports = getNodePorts(forSource ? e.source() : e.target(),
                alm);

        // without a constraint, just use candidates, don't filter
        if (portConstraint == null) {
            // Null here means the edge has no own candidates; callers then look at the node's
            // offered ports themselves.
            return candidates;
        }

        // filter the edge's own candidates by the constraint
        if (candidates != null) {
            return filterCandidates(candidates, portConstraint, port);
        }

        // else filter the node's candidates by the constraint
        if (ports != null) {
            return filterPorts(ports, portConstraint, port);
        }

        return null;
    }

    /**
     * Null when no port set provider is registered on the graph or the node has no entry.
     */
    private static PortCandidateSet getNodePorts(final Node n,
                                                 final LayoutGraph ld) {
        DataProvider candidateMap = ld
                .getDataProvider(PortCandidateSet.NODE_DP_KEY);

        return (candidateMap == null) ? null : (PortCandidateSet) candidateMap
                .get(n);
    }

    /**
     * Builds a min-cost flow network for node n. Each incident edge gets an edge node fed one unit
     * from the source, which it can send to a node port (capacity equals the port's connection
     * count), to its own candidate nodes (unbounded), or straight to the sink at cost 100000. All
     * other arc costs are capped at 1000, so after the flow any used arc cheaper than 100000 marks
     * a real port. Chosen ports become constraints and fixed offsets; the chosen candidates go to
     * nodePortMap, or null when some edge took the fallback.
     */
    private void assignNodePorts(final Node n,
                                 final LayoutGraph alm,
                                 final EdgeInfoMap ecm,
                                 final PortSink portSink) {
        // instantiate a min-cost flow problem for assigning ports for incoming and
        // outgoing edges
        Graph problem = new Graph();
        Node source = problem.createNode();
        Node sink = problem.createNode();

        EdgeMap capMap = Maps.createHashedEdgeMap();
        EdgeMap costMap = Maps.createHashedEdgeMap();

        NodeMap nodeMap = Maps.createHashedNodeMap();

        NodeList targets = new NodeList();

        PortCandidateSet ports = getNodePorts(n, alm);

        if (ports != null) {
            for (Iterator it = ports.entries(); it.hasNext(); ) {
                PortOffer offer = (PortOffer) it.next();

                Node node = problem.createNode();
                nodeMap.set(node, offer.getPortCandidate());
                targets.add(node);

                Edge edge = problem.createEdge(node, sink);
                capMap.setInt(edge, offer.getConnections());
                // Port-to-sink cost rises with the candidate's own cost: a cost of 0.5 gives 6 *
                // 1.5 = 9. The 1000 cap keeps every such arc well below the fallback cost.
                costMap.setDouble(edge, Math.min(1000.0, 6.0 * (1.0 + offer.getPortCandidate()
                        .getCost())));
            }
        }

        EdgeMap edgeMap = Maps.createHashedEdgeMap();

        // iterate over incident edges of current node
        for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            boolean flaggedSource = hasFixedPort(e, ecm);
            // True when n is the edge's source; it selects which end's candidates and side rules
            // apply below.
            boolean anchorSource = e.source().equals(n);
            boolean flaggedTarget = endsOnSameSide(e, ecm);
            boolean flaggedExternally = ecm.getEdgeData(e).isExternallyFlagged();

            Collection candidates = getCandidates(e, anchorSource, ecm, alm);
            boolean hasCandidates = (candidates != null) && !candidates.isEmpty();

            // An edge with no own candidates at a node without offered ports gets no edge node and
            // no entry in edgeMap, so the retrieval loop skips it and it adds nothing to
            // nodePorts.
            if (targets.isEmpty() && !hasCandidates) {
                continue;
            }

            final Node node = problem.createNode();
            edgeMap.set(e, node);

            Edge edge = problem.createEdge(source, node);
            capMap.setInt(edge, 1);
            costMap.setDouble(edge, 0.0);

            // Fallback arc straight to the sink. Its cost is far above every other capped cost, so
            // the flow uses it only when no port can take the unit, and the retrieval loop
            // recognizes it by that cost.
            edge = problem.createEdge(node, sink);
            capMap.setInt(edge, 1);
            costMap.setDouble(edge, 100000.0);

            // create candidate points for the current edge and connect them to
            // the appropriate ports
            Map assignedCandidates = new HashMap();

            if (hasCandidates) {
                for (Iterator it = candidates.iterator(); it.hasNext(); ) {
                    PortCandidate candidate = (PortCandidate) it.next();

                    // Candidates with the same PortKeys key share one node per edge, so duplicates
                    // in the edge's collection do not create parallel choices.
                    Node tmpNode = (Node) assignedCandidates
                            .get(PortKeys.keyOf(candidate));

                    if (tmpNode == null) {
                        tmpNode = problem.createNode();

                        assignedCandidates.put(PortKeys.keyOf(candidate),
                                tmpNode);

                        nodeMap.set(tmpNode, candidate);

                        edge = problem.createEdge(tmpNode, sink);
                        // Own candidates accept any number of edges; only the node's offered ports
                        // are limited by their connection count.
                        capMap.setInt(edge, Integer.MAX_VALUE);
                        costMap.setDouble(edge,
                                Math.min(1000.0, 6.0 * (1.0 + candidate.getCost())));
                    }

                    edge = problem.createEdge(node, tmpNode);
                    capMap.setInt(edge, 1);
                    // The externally flagged value from the edge data is passed in computeCost's
                    // anchorSource position.
                    costMap.setDouble(
                            edge,
                            Math.min(1000.0,
                                    computeCost(candidate, anchorSource,
                                            flaggedSource,
                                            flaggedTarget,
                                            flaggedExternally)));
                }
            }

            // connect the edge to the node's ports; with own candidates only to
            // the matching ones
            if (!targets.isEmpty()) {
                for (NodeCursor nc = targets.nodes(); nc.ok(); nc
                        .next()) {
                    Node tmpNode = nc.node();
                    PortCandidate pc = (PortCandidate) nodeMap
                            .get(tmpNode);

                    Node node1 = (Node) assignedCandidates
                            .get(PortKeys.keyOf(pc));

                    // An edge with own candidates links only to node ports whose key matches one
                    // of them; an edge without candidates may use every node port.
                    if (!hasCandidates || (node1 != null)) {
                        edge = problem.createEdge(node, tmpNode);
                        capMap.setInt(edge, 1);
                        costMap.setDouble(
                                edge,
                                Math.min(1000.0,
                                        computeCost(pc, anchorSource,
                                                flaggedSource,
                                                flaggedTarget,
                                                flaggedExternally)));
                    }

                    if (node1 != null) {
                        // the duplicate candidate node is replaced by the
                        // node's port
                        if (problem.contains(node1)) {
                            // Several node ports may share the same key, so the contains check
                            // keeps the candidate node from being removed twice.
                            problem.removeNode(node1);
                        }
                    }
                }
            }
        }

        EdgeMap flow = Maps.createHashedEdgeMap();
        // Writes the flow per arc into flow; since each edge node has the fallback arc, every unit
        // fed from the source can reach the sink.
        NetworkFlows.minCostFlow(
                problem, source, sink, capMap, costMap, flow,
                null);

        byte graphSide = getLayoutOrientation();
        int graphSideMask = getMirrorMask();
        boolean flowIsOK = true;

        Collection nodePorts = new ArrayList();

        // retrieve the assigned ports of the incident edges
        for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            Node portNode = (Node) edgeMap.get(e);

            if (portNode == null) {
                continue;
            }

            boolean forSource = e.source().equals(n);

            // Each edge node carries exactly one unit, so the first outgoing arc with positive
            // flow is the chosen one and the loop breaks there.
            for (EdgeCursor ec2 = portNode.outEdges(); ec2.ok(); ec2
                    .next()) {
                Edge e2 = ec2.edge();
                int flowBalance = flow.getInt(e2);

                if (flowBalance > 0) {
                    // enable assignment, if this edge does not lead to the sink
                    // directly
                    if (costMap.getDouble(e2) < 100000) {
                        final PortCandidate pc = (PortCandidate) nodeMap
                                .get(e2.target());

                        nodePorts.add(pc);

                        // A constraint is set only for opposite-side ports, for cardinal ports
                        // when all candidates reachable from this edge node agree in direction, or
                        // for same-layer edges whose port lies on a preferred side; otherwise the
                        // port is only recorded in nodePorts.
                        if (isOppositeSidePort(forSource, pc) || (isCardinalPort(pc)
                                && hasConsistentPorts(portNode, nodeMap))
                                || (endsOnSameSide(e, ecm) && hasPreferredSide(pc))) {
                            // A fixed offset is written only when no other distinct candidate of
                            // this edge shares the chosen direction; otherwise just the side is
                            // constrained, with the unflagged style.
                            boolean fixedPoint = pc.isFixed()
                                    && !hasMultiplePorts(portNode, nodeMap,
                                    pc.getDirectionForLayoutOrientation(graphSide));

                            if (fixedPoint) {
                                final double x = pc.getXOffsetForLayoutOrientation(graphSide,
                                        graphSideMask);
                                final double y = pc.getYOffsetForLayoutOrientation(graphSide,
                                        graphSideMask);

                                if (!forSource) {
                                    alm.setTargetPointRel(e, new YPoint(x, y));
                                } else {
                                    alm.setSourcePointRel(e, new YPoint(x, y));
                                }
                            }

                            portSink.setPortConstraint(e, forSource, getFlaggedPortStyle(pc,
                                    forSource, fixedPoint));
                        }
                    } else {
                        flowIsOK = false;
                    }

                    break;
                }
            }
        }

        // One edge on the fallback arc discards the whole node's result, so assignPortsAtNode
        // cannot use the stored-port path for n.
        if (!flowIsOK) {
            nodePortMap.set(n, null);

            return;
        }

        nodePortMap.set(n, nodePorts);
    }

    /**
     * Assigns ports to all nodes of the graph.
     */
    public void assignPortsToGraph(LayoutGraph layoutData,
                                   LayoutSettings metrics,
                                   EdgeInfoMap edgeInfo,
                                   PortSink portSink) {
        // A fresh map for every call, so results from an earlier graph are not reused; this must
        // run before assignPortsAtNode for that method's stored-port path to apply.
        nodePortMap = Maps.createHashedNodeMap();

        for (NodeCursor nc = layoutData.nodes(); nc.ok(); nc.next()) {
            assignNodePorts(nc.node(), layoutData, edgeInfo, portSink);
        }
    }

    /**
     * Matches by reference against the eight shared constants only; a different instance with the
     * same side and flag is not recognized, and null yields false.
     */
    private static boolean isKnownStyle(final PortConstraint pc) {
        return (pc != null) && ((pc == PORT_STYLE_1_FLAGGED) || (pc == PORT_STYLE_1)
                || (pc == PORT_STYLE_2_FLAGGED) || (pc == PORT_STYLE_2)
                || (pc == PORT_STYLE_8_FLAGGED) || (pc == PORT_STYLE_8) || (pc == PORT_STYLE_4_FLAGGED)
                || (pc == PORT_STYLE_4));
    }

    /**
     * Retrieves the DataProvider instance that contains the PortCandidateSet
     * objects of the nodes.
     */
    protected DataProvider getPortMap(LayoutGraph layoutData) {
        // optimizePorts reads node port sets through this method, so a subclass can change their
        // source; getNodePorts, used by assignNodePorts and getCandidates, reads the graph's
        // provider directly.
        return layoutData.getDataProvider(PortCandidateSet.NODE_DP_KEY);
    }

    /**
     * Retrieves an optional PortProvider for the current node
     */
    private static PortProvider getPortProvider(DataProvider portInfo,
                                                Node n) {
        if (portInfo == null) {
            return null;
        }

        PortCandidateSet ports = (PortCandidateSet) portInfo.get(n);

        // A new matcher is created on every call; null when no provider or no set exists for n.
        return (ports == null) ? null : ports.createMatcher();
    }

    /**
     * Starts the timer for the time limit and delegates to the default
     * handling.
     */
    public void beginLayout(LayoutGraph layoutData,
                            LayoutSettings metrics,
                            EdgeInfoMap edgeInfo,
                            PortSink portSink) {
        // Must happen before optimization: withinTimeLimit measures from startTime and fails large
        // networks while timerActive is false.
        startTime = System.currentTimeMillis();
        timerActive = true;

        super.beginLayout(layoutData, metrics, edgeInfo, portSink);
    }

    /**
     * Assigns ports to all edges incident with a single node.
     *
     * @param n            the node for which the ports should be assigned.
     * @param sourceSorter the sorting strategy for the incoming edges of n.
     * @param targetSorter the sorting strategy for the outgoing edges of n.
     */
    protected void assignPortsAtNode(Node n,
                                     Comparator sourceSorter,
                                     Comparator targetSorter,
                                     LayoutGraph alm,
                                     EdgeInfoMap ecm,
                                     PortSink pas) {
        // An isolated node has no edge ends to place.
        if (n.degree() == 0) {
            return;
        }

        // candidateCount sums the candidate counts of all incident ends at n; optimizationCount
        // sums the extra choices beyond one per end.
        int candidateCount = 0;
        int optimizationCount = 0;

        for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();

            boolean isSource = e.source().equals(n);
            Collection candidates = getCandidates(e, isSource, ecm,
                    alm);

            if (candidates != null) {
                int size = candidates.size();
                candidateCount += size;

                if (size > 1) {
                    optimizationCount += size - 1;
                }
            }
        }

        Edge[] incoming = new EdgeList(n.inEdges()).toEdgeArray();
        Comparators.sort(incoming, sourceSorter);

        EdgeList outgoingList = new EdgeList(n.outEdges());
        outgoingList.sort(targetSorter);
        // Outgoing edges are consumed in reverse targetSorter order, while incoming edges keep
        // sourceSorter order.
        outgoingList.reverse();

        Edge[] outgoing = outgoingList.toEdgeArray();

        // Stored-port path: used only when no end has own candidates and the flow pass left a list
        // for n.
        if ((candidateCount == 0) && (nodePortMap != null)
                && (nodePortMap.get(n) != null)) {
            Collection candidateList = (Collection) nodePortMap.get(n);

            // The list must hold one candidate per incident edge; otherwise nothing is assigned
            // for n here.
            if (candidateList.size() != n.degree()) {
                return;
            }

            ArrayList[] portSides = new ArrayList[]{
                    new ArrayList(),
                    new ArrayList(),
                    new ArrayList(),
                    new ArrayList()
            };

            YList otherCandidates = new YList();

            for (Iterator it = candidateList.iterator(); it.hasNext(); ) {
                PortCandidate pc = (PortCandidate) it.next();

                if (isCardinalPort(pc)) {
                    // With these priorities the result is an index from 0 to 3: an oriented
                    // direction of 4 gives 1, 2 gives 2, 8 gives 3 and any other value 0, because
                    // prioNorth 1 makes the reference index 0.
                    int assignedSide = classifyPort(1, 2, 1, 4, 8, 2, pc);

                    portSides[assignedSide].add(pc);
                } else {
                    otherCandidates.add(pc);
                }
            }

            int incomingStart = portSides[3].size();
            int sideOneSize = portSides[1].size();

            // Tops up side 0 until it holds one port per incoming edge, first with non-cardinal
            // candidates, then by shrinking the ranges taken from side 3 or side 1. Example: 3
            // incoming edges, 1 port on side 0, 2 on side 3, 1 on side 1, no others: incomingStart
            // drops from 2 to 1, then sideOneSize from 1 to 0, so the incoming edges take one port
            // each from sides 3, 0 and 1.
            for (int i = incoming.length - portSides[0].size(); i > 0; i--) {
                if (!otherCandidates.isEmpty()) {
                    portSides[0].add(otherCandidates.pop());
                } else {
                    if (incomingStart > sideOneSize) {
                        incomingStart--;
                    } else {
                        sideOneSize--;
                    }
                }
            }

            // Leftover non-cardinal candidates go to side 2, which only outgoing edges draw from.
            if (!otherCandidates.isEmpty()) {
                portSides[2].addAll(otherCandidates);
            }

            // Each side list is ordered by PortSideComparator with its own index before ports are
            // handed out in sequence.
            for (int i = 0; i < portSides.length; i++) {
                Collections.sort(
                        portSides[i],
                        new PortSideComparator(this, i));
            }

            int index = 0;

            // incoming edges take the last ports of side 3
            for (int i = incomingStart; i < portSides[3].size(); i++) {
                applyPortToEdge(
                        alm,
                        incoming[index++],
                        (PortCandidate) portSides[3].get(i),
                        false, pas);
            }

            // then the ports of side 0
            for (Iterator it = portSides[0].iterator(); it.hasNext(); ) {
                applyPortToEdge(alm, incoming[index++],
                        (PortCandidate) it.next(), false, pas);
            }

            // remaining incoming edges take the first ports of side 1
            int sideOneIndex = 0;

            // Takes side 1 ports from the front until each incoming edge has one; sideOneIndex
            // then marks where the outgoing edges start on side 1.
            while (index < incoming.length) {
                applyPortToEdge(
                        alm,
                        incoming[index++],
                        (PortCandidate) portSides[1].get(sideOneIndex++),
                        false, pas);
            }

            index = 0;

            // outgoing edges take the remaining ports of side 1
            for (int i = sideOneIndex; i < portSides[1].size(); i++) {
                applyPortToEdge(
                        alm,
                        outgoing[index++],
                        (PortCandidate) portSides[1].get(i),
                        true, pas);
            }

            // then the ports of side 2
            for (Iterator it = portSides[2].iterator(); it.hasNext(); ) {
                applyPortToEdge(alm, outgoing[index++],
                        (PortCandidate) it.next(), true, pas);
            }

            // and the ports of side 3 while outgoing edges are left
            for (Iterator it = portSides[3].iterator(); it.hasNext(); ) {
                if (index >= outgoing.length) {
                    break;
                }

                applyPortToEdge(alm, outgoing[index++],
                        (PortCandidate) it.next(), true, pas);
            }

            // The stored ports decide this node; the candidate-based strategies below are skipped.
            return;
        }

        // no node port candidates available
        if ((optimizationCount > 0) || (candidateCount != n.degree())) {
            // Some end has a choice, or the candidate count differs from the degree, so the full
            // network optimization is needed.
            optimizePorts(n, incoming, outgoing, alm, ecm, pas);
        } else if (candidateCount > 0) {
            Collection candidates = null;
            Edge e = null;

            // Reached only when candidateCount equals the degree and no end has two or more
            // candidates, so each end has exactly one, which is applied as it is.
            for (int i = 0; i < incoming.length; i++) {
                e = incoming[i];
                candidates = getCandidates(e, false, ecm, alm);

                if ((candidates != null) && (candidates.size() > 0)) {
                    applyPortToEdge(
                            alm, e, (PortCandidate) candidates.iterator().next(),
                            false, pas);
                }
            }

            for (int i = 0; i < outgoing.length; i++) {
                e = outgoing[i];
                candidates = getCandidates(e, true, ecm, alm);

                if ((candidates != null) && (candidates.size() > 0)) {
                    applyPortToEdge(alm, e, (PortCandidate) candidates
                            .iterator().next(), true, pas);
                }
            }
        }
    }

    /**
     * True if any offer's candidate includes the given direction, tested with isInDirection.
     */
    private static boolean hasOfferAtSide(List offers, int side) {
        for (Iterator it = offers.iterator(); it.hasNext(); ) {
            if (((PortOffer) it.next()).getPortCandidate().isInDirection(side)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a bipartite network for node n. Port nodes come from offered ports, provider matches,
     * edge candidates on the wanted side, and a default port where nothing else fits; each links
     * to one midpoint node per incident edge through arcs weighted by the candidate's cost.
     * flowEdges[i] holds the arc chosen for edges[i], starting from the cheapest, and
     * nodePortUsage counts edges per port node. annealPorts and improvePortSwaps then refine the
     * choice within the time limit before applyPorts writes it out.
     */
    private void optimizePorts(Node n, Edge[] incoming,
                               Edge[] outgoing,
                               LayoutGraph alm,
                               EdgeInfoMap ecm,
                               PortSink pas) {
        // instantiate a flow network to assign edge ports
        Graph problem = new Graph();

        // Incoming edges first, then outgoing; index i names the same edge in edges, flowEdges,
        // midpointNodes and candidateEdges.
        Edge[] edges = new Edge[incoming.length + outgoing.length];
        System.arraycopy(incoming, 0, edges, 0, incoming.length);
        System.arraycopy(outgoing, 0, edges, incoming.length, outgoing.length);

        // retrieve default sides for source and target
        int defaultSourceSide = getSideWeight(true);
        int defaultTargetSide = getSideWeight(false);

        EdgeMap costMap = problem.createEdgeMap();
        Edge[] flowEdges = new Edge[edges.length];

        NodeMap portMap = problem.createNodeMap();
        Map candidateToNodeMap = new HashMap();

        List offers = new ArrayList();
        List portNodes = new ArrayList();

        DataProvider providedPortMap = getPortMap(alm);
        Node localNode = n;

        // Each distinct PortKeys key gets one port node, so offers with the same key collapse into
        // the first; the PortOffer itself is stored so its connection count can become the
        // capacity.
        if (providedPortMap != null) {
            PortCandidateSet ports = (PortCandidateSet) providedPortMap.get(localNode);

            if (ports != null) {
                Iterator it = ports.entries();

                while (it.hasNext()) {
                    PortOffer offer = (PortOffer) it.next();
                    Node portNodeTarget = (Node) candidateToNodeMap
                            .get(PortKeys.keyOf(offer.getPortCandidate()));

                    if (portNodeTarget == null) {
                        portNodeTarget = problem.createNode();

                        candidateToNodeMap.put(PortKeys.keyOf(offer.getPortCandidate()),
                                portNodeTarget);

                        portMap.set(portNodeTarget, offer);

                        portNodes.add(portNodeTarget);
                        offers.add(offer);
                    }
                }
            }
        }

        PortProvider provider = getPortProvider(providedPortMap, localNode);

        // ports provided for edges with own candidates
        if (provider != null) {
            EdgeList allEdges = new EdgeList(edges);
            // Edges ask the provider for a matching candidate in EdgeComparator order; the match
            // joins offers like a node port.
            allEdges.sort(new EdgeComparator(localNode, ecm));

            for (EdgeCursor ec = allEdges.edges(); ec.ok(); ec.next()) {
                Edge e = ec.edge();

                boolean outgoingEdge = e.target().equals(localNode);
                GraphWindowlet info = ecm.getEdgeData(e);
                Collection candidates = getCandidates(e, !outgoingEdge, ecm, alm);

                if ((candidates != null) && !candidates.isEmpty()) {
                    // The wanted side is the transformed side of a known constraint at n's end,
                    // else the default for that end; the two loops below repeat the same rule and
                    // must stay in step with it.
                    int graphSide = 0;

                    if (outgoingEdge && isKnownStyle(info.getTargetPortConstraint())) {
                        graphSide = transformSide(info.getTargetPortConstraint().getSide());
                    } else {
                        if (!outgoingEdge && isKnownStyle(info.getSourcePortConstraint())) {
                            graphSide = transformSide(info.getSourcePortConstraint().getSide());
                        } else {
                            graphSide = outgoingEdge ? defaultSourceSide : defaultTargetSide;
                        }
                    }

                    PortOffer offer = provider.findMatchingCandidate(e, !outgoingEdge, graphSide);

                    Node portNodeTarget = (Node) candidateToNodeMap
                            .get(PortKeys.keyOf(offer.getPortCandidate()));

                    if (portNodeTarget == null) {
                        portNodeTarget = problem.createNode();
                        candidateToNodeMap.put(PortKeys.keyOf(offer.getPortCandidate()),
                                portNodeTarget);
                        portMap.set(portNodeTarget, offer);
                        portNodes.add(portNodeTarget);
                        offers.add(offer);
                    }
                }
            }
        }

        // strategy: gather information on possible ports on either side
        for (int i = 0; i < edges.length; i++) {
            Edge e = edges[i];

            // True for edges that end at n; the candidates read are always those of n's end.
            boolean isSource = e.target().equals(localNode);
            GraphWindowlet info = ecm.getEdgeData(e);

            int side = isSource ? defaultSourceSide : defaultTargetSide;

            // known port styles overrule the default sides
            if (isSource && isKnownStyle(info.getTargetPortConstraint())) {
                side = transformSide(info.getTargetPortConstraint().getSide());
            } else if (!isSource && isKnownStyle(info.getSourcePortConstraint())) {
                side = transformSide(info.getSourcePortConstraint().getSide());
            }

            Collection candidates = getCandidates(e, !isSource, ecm, alm);
            boolean hasSideCandidates = false;

            if ((candidates != null) && (candidates.size() > 0)) {
                // a possible port candidate exists for this edge at the desired
                // side - add it to the flow network
                for (Iterator it = candidates.iterator(); it.hasNext(); ) {
                    PortCandidate pc = (PortCandidate) it.next();

                    if (pc.isInDirection(side)) {
                        hasSideCandidates = true;

                        Node portNodeTarget = (Node) candidateToNodeMap
                                .get(PortKeys.keyOf(pc));

                        if (portNodeTarget == null) {
                            portNodeTarget = problem.createNode();

                            candidateToNodeMap.put(
                                    PortKeys.keyOf(pc),
                                    portNodeTarget);

                            portMap.set(portNodeTarget, pc);

                            portNodes.add(portNodeTarget);
                        }
                    }
                }
            }

            if (!hasSideCandidates && !hasOfferAtSide(offers, side)) {
                // add a default port at the required side; a self-loop serves
                // as its initial assignment
                PortCandidate pc = PortCandidate.createCandidate(isSource
                        ? defaultSourceSide : defaultTargetSide);

                // Default candidates are not added to offers, so each edge that reaches this point
                // gets its own default port node.
                Node portNodeTarget = problem.createNode();

                candidateToNodeMap.put(PortKeys.keyOf(pc), portNodeTarget);
                portMap.set(portNodeTarget, pc);

                portNodes.add(portNodeTarget);

                Edge newEdge = problem.createEdge(portNodeTarget,
                        portNodeTarget);
                costMap.setDouble(newEdge, 0.0);
                flowEdges[i] = newEdge;
            }
        }

        // Sorting fixes the port order; each port node's position in it becomes its idMap value,
        // which computePortCost compares to count crossings.
        Collections.sort(portNodes, new PortOrderComparator(this, portMap));

        Node[] portEdgeNodes = new Node[portNodes.size()];
        portNodes.toArray(portEdgeNodes);

        Node[] midpointNodes = new Node[edges.length];
        // Sized before any midpoint node exists: port nodes, all created earlier, have indices
        // below this size, and only they are counted.
        int[] nodePortUsage = new int[problem.N()];
        double totalCost = 0;
        Edge[][] candidateEdges = new Edge[edges.length][];

        // initialize edges from ports to midpoints
        for (int i = 0; i < edges.length; i++) {
            Edge e = edges[i];

            boolean isSource = e.target().equals(localNode);
            GraphWindowlet info = ecm.getEdgeData(e);

            int side = isSource ? defaultSourceSide : defaultTargetSide;

            // known port styles overrule the default sides
            if (isSource && isKnownStyle(info.getTargetPortConstraint())) {
                side = transformSide(info.getTargetPortConstraint().getSide());
            } else if (!isSource && isKnownStyle(info.getSourcePortConstraint())) {
                side = transformSide(info.getSourcePortConstraint().getSide());
            }

            // append computed node and its connection edge to network
            Node midpointNode = problem.createNode();
            midpointNodes[i] = midpointNode;

            // Keeps the cheapest matching arc as the starting choice; on a cheaper find the
            // previous port's usage is decremented first, so each edge ends up counted at exactly
            // one port.
            double minCost = Double.MAX_VALUE;
            Collection candidates = getCandidates(e, !isSource, ecm, alm);
            boolean inserted = false;

            if ((candidates != null) && (candidates.size() > 0)) {
                PortCandidate pc;

                for (Iterator it = candidates.iterator(); it.hasNext(); ) {
                    pc = (PortCandidate) it.next();

                    if (pc.isInDirection(side)) {
                        inserted = true;

                        // initialize cost from candidate to midpoint node
                        Node portNodeTarget = (Node) candidateToNodeMap
                                .get(PortKeys.keyOf(pc));

                        Edge newEdge = problem.createEdge(portNodeTarget,
                                midpointNode);

                        double cost = pc.getCost();
                        costMap.setDouble(newEdge, cost);

                        if (cost < minCost) {
                            if (flowEdges[i] != null) {
                                nodePortUsage[flowEdges[i].source()
                                        .index()]--;
                            }

                            flowEdges[i] = newEdge;

                            minCost = cost;
                            nodePortUsage[portNodeTarget.index()]++;
                        }
                    }
                }
            }

            if (!inserted) {
                // use the node's ports at the required side
                for (Iterator it = offers.iterator(); it.hasNext(); ) {
                    PortCandidate pc = ((PortOffer) it.next()).getPortCandidate();

                    if (pc.isInDirection(side)) {
                        inserted = true;

                        Node portNodeTarget = (Node) candidateToNodeMap
                                .get(PortKeys.keyOf(pc));

                        Edge newEdge = problem.createEdge(portNodeTarget,
                                midpointNode);

                        double cost = pc.getCost();
                        costMap.setDouble(newEdge, cost);

                        if (cost < minCost) {
                            if (flowEdges[i] != null) {
                                nodePortUsage[flowEdges[i].source()
                                        .index()]--;
                            }

                            flowEdges[i] = newEdge;
                            minCost = cost;
                            nodePortUsage[portNodeTarget.index()]++;
                        }
                    }
                }

                // This relies on flowEdges[i] holding the self-loop created for this index in the
                // gathering loop. That happens when the edge has no own side candidate and the
                // node has no offers on that side. Its end is moved to the midpoint, so the default port
                // becomes the edge's only choice.
                if (!inserted) {
                    // redirect the self-loop of the default port to the midpoint
                    Node portNodeTarget = flowEdges[i].source();

                    Edge newEdge = flowEdges[i];
                    problem.changeEdge(newEdge,
                            portNodeTarget, midpointNode);

                    costMap.setDouble(newEdge, 0.0);
                    minCost = 0;

                    // Set to 1 rather than incremented because this default port node serves this
                    // edge alone.
                    nodePortUsage[portNodeTarget.index()] = 1;
                }
            }

            // Lists every arc into the midpoint, that is every port this edge may take; annealing
            // draws its random moves from these lists.
            candidateEdges[i] = new Edge[midpointNode.inDegree()];

            int index = 0;
            Edge newEdge = midpointNode.firstInEdge();

            while (index < candidateEdges[i].length) {
                candidateEdges[i][index] = newEdge;
                index = index + 1;
                newEdge = newEdge.nextInEdge();
            }

            // Sums the cheapest arc per edge with no crossing or overflow terms; annealPorts stops
            // once its cost falls to this bound.
            totalCost += minCost;
        }

        NodeMap nodeMap = Maps.createIndexNodeMap(new Object[problem
                .nodeCount()]);
        NodeMap capMap = Maps.createIndexNodeMap(new int[problem.nodeCount()]);
        NodeMap idMap = Maps.createIndexNodeMap(new int[problem.nodeCount()]);

        // initialize port capacities
        for (int i = 0; i < portEdgeNodes.length; i++) {
            Node p = portEdgeNodes[i];
            Object info = portMap.get(p);

            // Offered ports are bounded by their connection count; edge candidates and default
            // ports get Integer.MAX_VALUE, which usage can never exceed. nodeMap stores the bare
            // candidate so the cost code can cast each entry to PortCandidate.
            if (info instanceof PortOffer) {
                PortOffer offer = (PortOffer) info;

                nodeMap.set(p, offer.getPortCandidate());
                capMap.setInt(p, offer.getConnections());
            } else {
                nodeMap.set(p, info);
                capMap.setInt(p, Integer.MAX_VALUE);
            }

            idMap.setInt(portEdgeNodes[i], i);
        }

        // Copied after the last arc is created or redirected, so each arc has an entry in the
        // index-based map.
        EdgeMap realCostMap = Maps.createIndexEdgeMap(new double[problem
                .edgeCount()]);

        // copy the edge costs into an index based map
        for (EdgeCursor ec = problem.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            realCostMap.setDouble(e, costMap.getDouble(e));
        }

        // run port optimization iterations for performing simple crossing
        // optimizations
        if (!withinTimeLimit(problem)) {
            // Already out of time: a single short round of one step per alternative arc still
            // runs; otherwise the configured rounds run and, if time remains, the swap pass
            // follows.
            annealPorts(
                    localNode, problem, midpointNodes,
                    portEdgeNodes, edges,
                    flowEdges, realCostMap,
                    nodePortUsage, capMap,
                    nodeMap, idMap, totalCost,
                    candidateEdges, 1, 1);
        } else {
            annealPorts(
                    localNode, problem, midpointNodes,
                    portEdgeNodes, edges,
                    flowEdges, realCostMap,
                    nodePortUsage, capMap,
                    nodeMap, idMap, totalCost,
                    candidateEdges, getIterationLimit(),
                    getMaxRounds());

            if (withinTimeLimit(problem)) {
                // less expensive improvement methods
                improvePortSwaps(
                        localNode, problem, midpointNodes,
                        portEdgeNodes, edges,
                        flowEdges, realCostMap,
                        nodePortUsage, capMap,
                        nodeMap, idMap);
            }
        }

        // portMap is passed rather than nodeMap because it still holds the PortOffer objects,
        // which applyPorts unwraps.
        applyPorts(localNode, edges, flowEdges, portMap,
                alm, pas);
    }

    /**
     * Networks with fewer than 10 arcs, or an unset limit, always pass. Otherwise the elapsed time
     * since beginLayout is compared with timeLimit, and once exceeded timerActive is cleared so
     * later calls fail at once until beginLayout runs again. Example: limit 500, start 1000, now
     * 1600 gives 600, which is not below 500, so false.
     */
    private boolean withinTimeLimit(Graph problem) {
        // no time limit for small networks or without a set limit
        if ((problem.edgeCount() < 10) || (timeLimit == Long.MAX_VALUE)) {
            return true;
        }

        if (!timerActive) {
            return false;
        }

        long time = System.currentTimeMillis();
        timerActive = timeLimit > (time - startTime);

        return timerActive;
    }

    /**
     * Greedy pass over pairs of edges: when each edge's chosen port also has an arc to the other
     * edge's midpoint, the two entries in flowEdges are exchanged and kept only if computePortCost
     * drops. Usage counts stay as they are, since both ports remain chosen once each.
     */
    private void improvePortSwaps(final Node n,
                                  final Graph problem,
                                  final Node[] midpointNodes,
                                  final Node[] portEdgeNodes,
                                  final Edge[] edges,
                                  final Edge[] flowEdges,
                                  final DataProvider realCostMap,
                                  final int[] nodePortUsage,
                                  final DataProvider capMap,
                                  final DataProvider portMap,
                                  final DataProvider idMap) {
        double minCost = computePortCost(
                n, midpointNodes, portEdgeNodes, edges,
                flowEdges, realCostMap, nodePortUsage, capMap,
                portMap, idMap);

        for (int i0 = 0; i0 < midpointNodes.length; i0++) {
            Node p0 = midpointNodes[i0];
            Node tmp0 = flowEdges[i0].opposite(p0);

            for (int i1 = i0; i1 < midpointNodes.length; i1++) {
                Node p1 = midpointNodes[i1];
                Node tmp1 = flowEdges[i1].opposite(p1);

                // swap only if both ports are connected to the other midpoint
                if (tmp0 == tmp1 || !(problem.containsEdge(tmp0, p1) && problem.containsEdge(tmp1,
                        p0))) {
                    continue;
                }

                // perform permutation
                Edge e0 = flowEdges[i0];
                // The original entry is held in e0 so the exchange can be undone when the cost
                // does not improve.
                flowEdges[i0] = flowEdges[i1];
                flowEdges[i1] = e0;

                double cost = computePortCost(
                        n, midpointNodes, portEdgeNodes, edges,
                        flowEdges, realCostMap,
                        nodePortUsage, capMap,
                        portMap, idMap);

                if (cost < minCost) {
                    minCost = cost;
                    tmp0 = tmp1;
                } else {
                    // undo permutation
                    flowEdges[i1] = flowEdges[i0];
                    flowEdges[i0] = e0;
                }
            }
        }
    }

    /**
     * Maps a side code to the code for the current orientation: orientation 0 keeps it, 2
     * exchanges 1 and 2, 1 maps 1, 2, 8, 4 to 8, 4, 2, 1, and any other orientation maps them to
     * 4, 8, 1, 2. Outside orientation 0, a value other than these four codes returns 255.
     */
    private int transformSide(int side) {
        byte graphSide = getLayoutOrientation();

        if (graphSide == 0) {
            return side;
        } else if (graphSide == 2) {
            if (side == 1) {
                return 2;
            } else if (side == 2) {
                return 1;
            } else if (side == 8) {
                return 8;
            } else if (side == 4) {
                return 4;
            }
        } else if (graphSide == 1) {
            if (side == 1) {
                return 8;
            } else if (side == 2) {
                return 4;
            } else if (side == 8) {
                return 2;
            } else if (side == 4) {
                return 1;
            }
        } else if (side == 1) {
            return 4;
        } else if (side == 2) {
            return 8;
        } else if (side == 8) {
            return 1;
        } else if (side == 4) {
            return 2;
        }

        return 255;
    }

    /**
     * Default direction for a source or target end per layout orientation; it is used with
     * isInDirection, as the direction of default ports, and by isFixedSide to skip ends.
     * Orientations other than 1 to 3 use the last row.
     */
    private int getSideWeight(boolean forSource) {
        if (forSource) {
            switch (getLayoutOrientation()) {
                case 1:
                    return 235;
                case 2:
                    return 238;
                case 3:
                    return 231;
                default:
                    return 237;
            }
        }

        switch (getLayoutOrientation()) {
            case 1:
                return 215;
            case 2:
                return 221;
            case 3:
                return 219;
            default:
                return 222;
        }
    }

    /**
     * Simulated annealing over flowEdges: each step moves one edge with several choices to a
     * random arc, recomputes the total cost and undoes a worse move with probability 1 -
     * exp(-delta / temperature). The best state seen is saved and restored at the end if the final
     * one is worse. Up to maxFails rounds run, each of numTries times the number of alternative
     * arcs steps, cooling by 0.85 per round, and the loop stops early at maxCost or on timeout.
     */
    private void annealPorts(final Node n,
                             final Graph problem,
                             final Node[] midpointNodes,
                             final Node[] portEdgeNodes,
                             final Edge[] edges,
                             final Edge[] flowEdges,
                             final DataProvider realCostMap,
                             final int[] nodePortUsage,
                             final DataProvider capMap,
                             final DataProvider portMap,
                             final DataProvider idMap,
                             final double maxCost,
                             final Edge[][] candidateEdges,
                             int maxFails,
                             final int numTries) {
        double minCost = computePortCost(
                n, midpointNodes, portEdgeNodes, edges,
                flowEdges, realCostMap, nodePortUsage, capMap,
                portMap, idMap);

        double retCost = minCost;

        int[] optNodePortUsage = new int[nodePortUsage.length];
        System.arraycopy(
                nodePortUsage, 0, optNodePortUsage, 0,
                nodePortUsage.length);

        Edge[] portEdgesOpt = new Edge[flowEdges.length];
        System
                .arraycopy(
                        flowEdges, 0, portEdgesOpt, 0,
                        flowEdges.length);

        int[] backupNodePortUsage = new int[nodePortUsage.length];
        Edge[] backupFlowEdges = new Edge[flowEdges.length];

        // Only edges with two or more arcs into their midpoint can move, so only their indices are
        // offered to swapRandomPort.
        int[] crossingEdgeIndices = new int[candidateEdges.length];
        int crossingEdgeIndexCount = 0;

        for (int i = 0; i < candidateEdges.length; i++) {
            if (candidateEdges[i].length > 1) {
                crossingEdgeIndices[crossingEdgeIndexCount++] = i;
            }
        }

        int[] crossingEdges = new int[crossingEdgeIndexCount];

        for (int i = 0; i < crossingEdges.length; i++) {
            crossingEdges[i] = crossingEdgeIndices[i];
        }

        // Seed 4242 when useFixedSeed is set, so runs repeat exactly; otherwise an unseeded
        // generator.
        YRandom rnd = useFixedSeed ? new YRandom(4242L)
                : new YRandom();

        // Start temperature and steps per round both come from the number of alternative arcs.
        // Example: 3 edges with 2 arcs each give 6 - 3 = 3, so the temperature starts at 3 and
        // numTries 5 allows 15 steps per round.
        double temperature = problem.E()
                - midpointNodes.length;

        int maxIterations = numTries * (problem.E()
                - midpointNodes.length);

        for (int failCount = 0; failCount < maxFails
                && retCost > maxCost; failCount++) {
            int silentIterations = maxIterations;
            boolean backup = true;

            while (silentIterations > 0 && retCost > maxCost) {
                double tmpMinCost = retCost;

                // A backup is taken only after a step that changed something; after a no-op step
                // the previous backup still equals the current state.
                if (backup) {
                    System.arraycopy(
                            nodePortUsage, 0, backupNodePortUsage,
                            0, nodePortUsage.length);

                    System.arraycopy(
                            flowEdges, 0, backupFlowEdges, 0,
                            flowEdges.length);
                }

                // move a random edge to a random port
                backup = swapRandomPort(
                        crossingEdges, flowEdges,
                        candidateEdges, nodePortUsage, rnd);

                if (backup) {
                    retCost = computePortCost(
                            n, midpointNodes, portEdgeNodes, edges,
                            flowEdges, realCostMap,
                            nodePortUsage, capMap, portMap, idMap);

                    double delta = retCost - tmpMinCost;

                    if (delta > 0) {
                        // keep a worse assignment only with Boltzmann probability
                        double r = 1 - Math.exp(-delta / temperature);
                        // Example: delta 10 at temperature 3 gives r = 1 - exp(-3.33), about 0.96,
                        // so the worse move is undone in roughly 96 of 100 cases; as temperature
                        // falls, undoing becomes more likely.
                        double test = rnd.nextDouble();

                        if (test < r) {
                            System.arraycopy(
                                    backupNodePortUsage, 0, nodePortUsage,
                                    0, nodePortUsage.length);

                            System.arraycopy(
                                    backupFlowEdges, 0, flowEdges, 0,
                                    flowEdges.length);

                            retCost = tmpMinCost;
                        }
                    }

                    // Records the best cost and state seen, whether or not the current state was
                    // kept.
                    if (retCost < minCost) {
                        minCost = retCost;

                        System.arraycopy(
                                nodePortUsage, 0, optNodePortUsage,
                                0, nodePortUsage.length);

                        System.arraycopy(
                                flowEdges, 0, portEdgesOpt, 0,
                                flowEdges.length);
                    }
                }

                silentIterations--;
            }

            // decrease temperature
            temperature *= 0.85;

            // Time is checked once per round, so a round always finishes its steps.
            if (!withinTimeLimit(problem)) {
                break;
            }
        }

        // The last accepted state may be worse than the best one seen, so the saved best is copied
        // back.
        if (retCost > minCost) {
            System.arraycopy(
                    optNodePortUsage, 0, nodePortUsage,
                    0, nodePortUsage.length);

            System.arraycopy(
                    portEdgesOpt, 0, flowEdges, 0,
                    flowEdges.length);
        }
    }

    /**
     * For each edge, reads the port node at the source of its chosen arc; offered ports are stored
     * as PortOffer and unwrapped, all others as PortCandidate. The end is the source end when the
     * edge starts at n.
     */
    private void applyPorts(Node n, Edge[] edges,
                            Edge[] flowEdges,
                            DataProvider portMap,
                            LayoutGraph alm,
                            PortSink pas) {
        for (int i = 0; i < edges.length; i++) {
            Edge e = edges[i];
            PortCandidate pc = null;
            Object candidate = portMap.get(flowEdges[i].source());

            if (candidate instanceof PortOffer) {
                pc = ((PortOffer) candidate).getPortCandidate();
            } else {
                pc = (PortCandidate) candidate;
            }

            applyPortToEdge(alm, e, pc, e.source()
                    .equals(n), pas);
        }
    }

    /**
     * Writes nothing when the candidate is non-fixed and points exactly in the default direction
     * of the other end, or is non-fixed with direction 255. Otherwise it sets a side constraint
     * from getPortStyle, marked fixed when the candidate is fixed, and for fixed candidates also
     * writes the orientation-adjusted offset as the relative end point.
     */
    private void applyPortToEdge(LayoutGraph layoutData,
                                 Edge e, PortCandidate port, boolean forSource,
                                 PortSink pas) {
        if (isFixedSide(port, getSideWeight(!forSource))
                || (!port.isFixed() && (port.getDirection() == 255))) {
            // nothing to assign for the default side or a free direction
            return;
        }

        pas.setPortConstraint(e, forSource, getPortStyle(port, forSource));

        if (port.isFixed()) {
            int mask = getMirrorMask();
            YPoint p = new YPoint(port.getXOffsetForLayoutOrientation(getLayoutOrientation(), mask),
                    port.getYOffsetForLayoutOrientation(getLayoutOrientation(), mask));

            if (!forSource) {
                layoutData.setTargetPointRel(e, p);
            } else {
                layoutData.setSourcePointRel(e, p);
            }
        }
    }

    /**
     * Turns the classifyPort index into a constraint side: 1 gives 4, 2 gives 2, 3 gives 8 and 0
     * gives 1. The priorities differ by end for directions 16, 32 and 255; for example direction
     * 32 gives byte 2 at a target end (prioWest 2) but byte 1 at a source end (prioWest 1, which
     * maps to index 0).
     */
    private PortConstraint getPortStyle(PortCandidate port,
                                        boolean forSource) {
        int side = forSource ? classifyPort(1, 2, 1, 8, 4, 2, port)
                : classifyPort(1, 1, 2, 8, 4, 1, port);

        switch (side) {
            case 1:
                return PortConstraint.create((byte) 4,
                        port.isFixed());
            case 2:
                return PortConstraint.create((byte) 2,
                        port.isFixed());
            case 3:
                return PortConstraint.create((byte) 8,
                        port.isFixed());
            default:
                return PortConstraint.create((byte) 1,
                        port.isFixed());
        }
    }

    /**
     * Same index-to-side mapping as getPortStyle but returns the shared constants, so isKnownStyle
     * later recognizes the constraint; next picks the flagged variant, which assignNodePorts
     * requests when it wrote a fixed offset.
     */
    private PortConstraint getFlaggedPortStyle(
            PortCandidate port, boolean forSource, boolean next) {
        int side = forSource ? classifyPort(1, 2, 1, 8, 4, 2, port)
                : classifyPort(1, 1, 2, 8, 4, 1, port);

        switch (side) {
            case 1:
                return next ? PORT_STYLE_4_FLAGGED
                        : PORT_STYLE_4;
            case 2:
                return next ? PORT_STYLE_2_FLAGGED
                        : PORT_STYLE_2;
            case 3:
                return next ? PORT_STYLE_8_FLAGGED
                        : PORT_STYLE_8;
            default:
                return next ? PORT_STYLE_1_FLAGGED
                        : PORT_STYLE_1;
        }
    }

    /**
     * Picks a random movable edge and a random arc into its midpoint; if that differs from the
     * current choice, the edge moves and one usage count shifts from the old port to the new one.
     * Returns false when the draw hit the current arc, so the caller skips cost evaluation and
     * backup.
     */
    private static boolean swapRandomPort(
            final int[] edgeColl, final Edge[] portEdges,
            final Edge[][] candidateEdges,
            final int[] nodePortUsage,
            final YRandom rnd) {
        int index0 = edgeColl[rnd.nextInt(edgeColl.length)];
        int index1 = rnd.nextInt(candidateEdges[index0].length);

        Edge edge1 = candidateEdges[index0][index1];
        Edge edge0 = portEdges[index0];

        if (edge0 != edge1) {
            nodePortUsage[edge0.source().index()]--;
            portEdges[index0] = edge1;
            nodePortUsage[edge1.source().index()]++;

            return true;
        }

        return false;
    }

    /**
     * Total cost of the assignment in portEdges: the sum of chosen arc costs, plus crossingPenalty
     * for each pair whose port order in idMap contradicts the order expected for their ends, plus
     * overflowPenalty for each edge beyond a port's capacity. Example: a port with capacity 2 used
     * by 3 edges adds 1 * 100.
     */
    private double computePortCost(final Node n,
                                   final Node[] midpointNodes,
                                   final Node[] portEdgeNodes,
                                   final Edge[] edges,
                                   final Edge[] portEdges,
                                   final DataProvider realCostMap,
                                   final int[] nodePortUsage,
                                   final DataProvider capMap,
                                   final DataProvider portMap,
                                   final DataProvider idMap) {
        int defaultSourceSide = getSideWeight(true);
        int defaultTargetSide = getSideWeight(false);

        double cost = 0;

        // penalize crossings between the assigned ports
        for (int i = 0; i < midpointNodes.length; i++) {
            Edge pe0 = portEdges[i];

            cost += realCostMap.getDouble(pe0);

            // True when the edge ends at n.
            boolean sourcePort = edges[i].target() == n;

            PortCandidate pc0 = (PortCandidate) portMap.get(pe0.source());

            // A first end on a non-fixed port with exactly the default source direction takes part
            // in no crossing count, though its arc cost is still added.
            if (isFixedSide(pc0,
                    defaultSourceSide)) {
                continue;
            }

            int index = 0;

            for (int j = i + 1; j < midpointNodes.length; j++) {
                boolean sourcePort1 = edges[j].target() == n;

                PortCandidate pc1 = (PortCandidate) portMap.get(portEdges[j]
                        .source());

                // The second end of a pair is skipped when its port is non-fixed with exactly the
                // default target direction.
                boolean sameSides = isFixedSide(pc1,
                        defaultTargetSide);

                if (!sameSides) {
                    // rs orders the two ports by position in the sorted list. Which sign counts as
                    // a crossing depends on whether each edge ends at n and, when exactly one or
                    // both do, on direction 8 of the first port.
                    int rs = Comparators.compare(idMap.getInt(pe0
                            .source()), idMap.getInt(portEdges[j].source()));

                    if (!sourcePort && !sourcePort1) {
                        if (rs > 0) {
                            index++;
                        }
                    } else if (sourcePort && !sourcePort1) {
                        if (!pc0.isInDirection(8)) {
                            if (rs > 0) {
                                index++;
                            }
                        } else if (rs < 0) {
                            index++;
                        }
                    } else if (pc0.isInDirection(8) != pc1
                            .isInDirection(8)) {
                        if (rs < 0) {
                            ++index;
                        }
                    } else if (rs > 0) {
                        index++;
                    }
                }
            }

            cost += (crossingPenalty * index);
        }

        // penalize overflows of port capacities
        for (int i = 0; i < portEdgeNodes.length; i++) {
            Node pe = portEdgeNodes[i];
            int inflow = nodePortUsage[pe.index()];

            inflow -= capMap.getInt(pe);

            if (inflow > 0) {
                cost += (inflow * overflowPenalty);
            }
        }

        return cost;
    }

    private static boolean isFixedSide(final PortCandidate pc,
                                       final int mask) {
        return !pc.isFixed() && (pc.getDirection() == mask);
    }

    // returns the difference of the side indices of the candidate and the
    // reference direction, modulo 4
    final int classifyPort(int prioNorth,
                           int prioNE,
                           int prioWest,
                           int prioSouth,
                           int prioEast,
                           int prioSE,
                           PortCandidate pc) {
        // Remaps the values 16, 32, 64, 128 and 255 to the caller's priorities, then turns 4, 2
        // and 8 into indices 1, 2 and 3 and any other value into 0. The reference index comes from
        // prioNorth by the same steps; every call here passes 1, which gives index 0, so the
        // result equals the candidate's index. Example: direction 64 with prioEast 8 becomes index
        // 3.
        int maskSources = 0;
        int maskTargets = 0;

        int sourceDirection = pc.getDirectionForLayoutOrientation(getLayoutOrientation());

        switch (sourceDirection) {
            case 16:
                sourceDirection = prioNE;
                break;
            case 32:
                sourceDirection = prioWest;
                break;
            case 64:
                sourceDirection = prioEast;
                break;
            case 128:
                sourceDirection = prioSouth;
                break;
            case 255:
                sourceDirection = prioSE;
                break;
            default:
                break;
        }

        switch (sourceDirection) {
            case 4:
                maskSources = 1;
                break;
            case 2:
                maskSources = 2;
                break;
            case 8:
                maskSources = 3;
                break;
            default:
                maskSources = 0;
        }

        int targetDirection = prioNorth;

        switch (targetDirection) {
            case 16:
                targetDirection = prioNE;
                break;
            case 32:
                targetDirection = prioWest;
                break;
            case 64:
                targetDirection = prioEast;
                break;
            case 128:
                targetDirection = prioSouth;
                break;
            case 255:
                targetDirection = prioSE;
                break;
            default:
                break;
        }

        switch (targetDirection) {
            case 4:
                maskTargets = 1;
                break;
            case 2:
                maskTargets = 2;
                break;
            case 8:
                maskTargets = 3;
                break;
            default:
                maskTargets = 0;
        }

        // Adding 4 keeps the difference within 0 to 3 when the candidate index is below the
        // reference.
        if (maskSources < maskTargets) {
            maskSources += 4;
        }

        return maskSources - maskTargets;
    }

    /**
     * Package-level access to the reference check of isKnownStyle.
     */
    static boolean isSupportedStyle(final PortConstraint constraint) {
        return isKnownStyle(constraint);
    }
}
