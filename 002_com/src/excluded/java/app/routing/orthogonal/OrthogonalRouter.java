/*
 * Places edge ends on per-node port lines and then routes the edges node by node. Edges enter
 * through collectFlaggedEdges or addEdge. assignPortSides builds a port set for each edge's c()
 * node and records the edge on a start, center or end line per side. routeEdgeSegments skips nodes
 * without a port set; for the rest it takes positions from those lines, calls PortSideKind.route,
 * and folds every path piece and label box into four side profiles. translateBends shifts the
 * bends of edges for which graph.f is true. The edge collection, the port-set map, spacing, gap
 * and direction are shared by these steps.
 */
package app.routing.orthogonal;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import y.b.d;
import y.b.e;
import y.b.f;
import y.b.n;
import y.b.o;
import y.c.a;
import y.c.k;
import y.c.q;
import y.c.s;
import y.d.E;
import y.d.M;
import y.d.R;
import y.d.ac;
import y.d.an;
import y.d.au;
import y.d.aw;

class OrthogonalRouter {
    /**
     * Port sets keyed by graph node and created on first request by getPortSet; hasPortSet checks
     * this map without creating an entry.
     */
    private Map portSets;
    /**
     * spacing (15) and gap (10) are set only in the constructor. routeEdgeSegments passes them to
     * PortSideKind, and the static accessors at the end give other classes read access.
     */
    private double spacing;
    private double gap;
    /**
     * Used only in selectEndpointSide, where it is passed to the constraint's b, c and d calls.
     */
    private byte direction;
    /**
     * The edges the router works on; every per-edge loop walks this collection rather than the
     * graph.
     */
    private f edges;

    public OrthogonalRouter(byte direction) {
        this.portSets = new HashMap();
        this.spacing = 15.0D;
        this.gap = 10.0D;
        this.edges = new f();
        this.direction = direction;
    }

    /**
     * Walks the edges from graph.l() and passes each one whose e() returns true to addEdge.
     * ControlFlags.halt is read once per call. When it is true, loops here end early and some
     * switches fall through, so the notes below follow the case where halt is false.
     */
    public void collectFlaggedEdges(R graph) {
        boolean halt = ControlFlags.halt;

        e flag = graph.l();
        while (flag.d()) {
            d edge = flag.a();
            if (edge.e()) {
                this.addEdge(graph, edge);
            }

            flag.e();
            if (halt) {
                break;
            }
        }

    }

    /**
     * Calls graph.d only when graph.f is true, then adds the edge to the router's collection
     * without checking whether it is already there.
     */
    public void addEdge(R graph, d edge) {
        if (graph.f(edge)) {
            graph.d(edge);
        }

        this.edges.add(edge);
    }

    /**
     * Calls graph.e only when graph.f reports false, so an edge for which f already holds is left
     * as it is.
     */
    public void unflagEdge(R graph, d edge) {
        if (!graph.f(edge)) {
            graph.e(edge);
        }

    }

    /**
     * Applies unflagEdge to every router edge, walking from k() through a() until it reaches null.
     */
    public void unflagAllEdges(R graph) {
        boolean halt = ControlFlags.halt;

        n head = this.edges.k();
        while (head != null) {
            d edge = (d) head.c();
            this.unflagEdge(graph, edge);
            head = head.a();
            if (halt) {
                break;
            }
        }

    }

    /**
     * Returns the cached set for the node, or builds one around a NodePortSet for graph.a(node)
     * and caches it. The HashMap relies on the node's equals and hashCode.
     */
    public DelegatingPortSet getPortSet(R graph, o node) {
        DelegatingPortSet result = (DelegatingPortSet) this.portSets.get(node);
        if (result == null) {
            result = new DelegatingPortSet(new NodePortSet(graph.a((Object) node)));
            this.portSets.put(node, result);
        }

        return result;
    }

    /**
     * Says whether getPortSet has already run for the node, without creating a set.
     */
    public boolean hasPortSet(o node) {
        return this.portSets.containsKey(node);
    }

    /**
     * Records each router edge on port lines of its c() node, taking both the source and the
     * target line from that one set. This must run before routeEdgeSegments. That method handles
     * only nodes that already have a port set, and it takes one nextPosition per end from the line
     * chosen here.
     */
    public void assignPortSides(R graph, SideAssignment sideAssignment) {
        boolean halt = ControlFlags.halt;

        n head = this.edges.k();

        while (head != null) {
            d edge = (d) head.c();
            // graph.e is called before the side computations and graph.d after them only when f
            // was false on entry, so the pair of calls depends on the state the edge arrived with.
            boolean isFlagged = graph.f(edge);
            if (!isFlagged) {
                graph.e(edge);
            }

            DelegatingPortSet ports = this.getPortSet(graph, edge.c());
            ports.addEdge(edge);

            /*
             * when edge's source/target side is set, those values are returned.
             * otherwise, the default side values are returned.
             */
            au sourceSide = this.computeSourceSide(graph, sideAssignment, edge);
            au targetSide = this.computeTargetSide(graph, sideAssignment, edge);

            /* derived boolean expressions indicating the source/target assignment status*/
            boolean sourceSideUnset = !sourceSide.a();
            boolean targetSideUnset = !targetSide.a();


            // SideMath gets 2 as the source default and 0 as the target default. difference is the
            // target index minus the source index, taken mod 4 by the mask, so it is always 0 to
            // 3. Example: source 3 and target 0 give (4 + 0 - 3) & 3 = 1.
            int sourceIndex = SideMath.toSideIndex(sourceSide.b(), 2);
            int targetIndex = SideMath.toSideIndex(targetSide.b(), 0);
            int difference = 4 + targetIndex - sourceIndex & 3;
            if (sourceSideUnset || targetSideUnset) {
                // routeEdgeSegments uses the same mapping. For the source end, difference 0 picks
                // the center line, 1 or 2 the end line, and 3 the start line of the source side.
                // Example: source 2 and target 0 give difference 2, so the edge goes on the end
                // line of side 2.
                if (sourceSideUnset) {
                    switch (difference) {
                        case 0:
                            ports.getCenterPort(sourceIndex).addEdge(edge);
                            if (halt) {
                                break;
                            }
                            break;
                        case 1:
                        case 2:
                            ports.getEndPort(sourceIndex).addEdge(edge);
                            if (!halt) {
                                break;
                            }
                        case 3:
                            ports.getStartPort(sourceIndex).addEdge(edge);
                    }
                }

                // For the target end, start and end swap: 0 picks the center line, 1 or 2 the
                // start line, and 3 the end line of the target side. With difference 2 from the
                // example above, the edge goes on the start line of side 0.
                if (targetSideUnset) {
                    switch (difference) {
                        case 0:
                            ports.getCenterPort(targetIndex).addEdge(edge);
                            break;
                        case 1:
                        case 2:
                            ports.getStartPort(targetIndex).addEdge(edge);
                            if (!halt) {
                                break;
                            }
                        case 3:
                            ports.getEndPort(targetIndex).addEdge(edge);
                    }
                }
            }

            if (!isFlagged) {
                graph.d(edge);
            }

            head = head.a();
            if (halt) {
                break;
            }
        }

    }

    /**
     * Routes the edges of every node in the context that has a port set, one node at a time and in
     * the order the context lists them. Six providers are registered on graphLayout under
     * PortSideKind keys while this runs, and the two side callbacks go straight to route. The
     * finally block calls d_ for all six keys, even when routing throws.
     */
    public void routeEdgeSegments(R graphLayout, RouteContext context, SideAssignment sideAssignment) {
        boolean halt = ControlFlags.halt;

        SourceSideCallback sourceSideCallback = new SourceSideCallback(this, graphLayout, sideAssignment);
        TargetSideCallback targetSideCallback = new TargetSideCallback(this, graphLayout, sideAssignment);
        SourceSideProvider sourceSideCallback1 = new SourceSideProvider(this, sideAssignment);
        TargetSideProvider targetSideCallback1 = new TargetSideProvider(this, sideAssignment);
        SourceConstraintProvider sourceSideCallback2 = new SourceConstraintProvider(this, sideAssignment);
        TargetConstraintProvider targetSideCallback2 = new TargetConstraintProvider(this, sideAssignment);
        SourceOffsetProvider sourceSideCallback3 = new SourceOffsetProvider(this, sideAssignment);
        TargetOffsetProvider targetSideCallback3 = new TargetOffsetProvider(this, sideAssignment);
        graphLayout.a(PortSideKind.SOURCE_CONSTRAINT_KEY, sourceSideCallback2);
        graphLayout.a(PortSideKind.TARGET_SIDE_KEY, targetSideCallback1);
        graphLayout.a(PortSideKind.TARGET_CONSTRAINT_KEY, targetSideCallback2);
        graphLayout.a(PortSideKind.SOURCE_SIDE_KEY, sourceSideCallback1);
        graphLayout.a(PortSideKind.SOURCE_OFFSET_KEY, sourceSideCallback3);
        graphLayout.a(PortSideKind.TARGET_OFFSET_KEY, targetSideCallback3);

        try {
            // Four side profiles reused for every node. Before each node they are either rebuilt
            // by createSideProfile or set to null, so nothing carries over from one node to the
            // next.
            a[] fullSegments = new a[4];
            PortSideKind method = new PortSideKind(this.spacing, this.gap);
            SegmentComparator comparator = new SegmentComparator(this, graphLayout, sideAssignment);

            int nodeIndex;
            for (nodeIndex = 0; nodeIndex < context.size(); ++nodeIndex) {
                n nodeHead = context.get(nodeIndex).getNodes().k();

                while (nodeHead != null) {
                    o node = (o) nodeHead.c();
                    ac nodeLayout = graphLayout.a((Object) node);
                    if (this.hasPortSet(node)) {
                        DelegatingPortSet nodePortSet = this.getPortSet(graphLayout, node);
                        // The sort sets the order in which the edges below take positions from
                        // nextPosition, so the comparator decides which edge gets the first slot
                        // on each line. The sort runs before the size check and so needs a
                        // non-null edge collection, which sets filled by assignPortSides have.
                        nodePortSet.getEdges().sort(comparator);
                        if (nodePortSet.getEdges().size() >= 1) {
                            // The node's c() and d() are saved, a(0, 0) is called while its edges
                            // are routed, and a is called with the saved values after both edge
                            // loops.
                            double centerX = nodeLayout.c();
                            double centerY = nodeLayout.d();
                            nodeLayout.a(0.0D, 0.0D);
                            NodeSideInfo nodeWrapper = sideAssignment.getNodeSideInfo(node);
                            int sideIndex;
                            n edgeHead;
                            d edge;
                            // Only mode 0 builds profiles. For any other mode all four slots are
                            // null, so the segment helpers below skip every slot.
                            if (nodeWrapper.getMode() == 0) {
                                for (sideIndex = 0; sideIndex < 4; ++sideIndex) {
                                    fullSegments[sideIndex] = nodeWrapper.createSideProfile(sideIndex, nodeLayout);
                                    if (halt) {
                                        break;
                                    }
                                }
                            } else {
                                for (sideIndex = 0; sideIndex < 4; ++sideIndex) {
                                    fullSegments[sideIndex] = null;
                                    if (halt) {
                                        break;
                                    }
                                }
                            }

                            edgeHead = nodePortSet.getEdgeHead();

                            while (edgeHead != null) {
                                edge = (d) edgeHead.c();
                                // The same f, e and d pairing as in assignPortSides wraps the side
                                // computations.
                                boolean wasFlagged = graphLayout.f(edge);
                                if (!wasFlagged) {
                                    graphLayout.e(edge);
                                }

                                // Sides are recomputed here, not cached, so selectEndpointSide may
                                // write end points again.
                                au sourceSide = this.computeSourceSide(graphLayout, sideAssignment, edge);
                                au targetSide = this.computeTargetSide(graphLayout, sideAssignment, edge);
                                int sourceIndex = SideMath.toSideIndex(sourceSide.b(), 2);
                                int targetIndex = SideMath.toSideIndex(targetSide.b(), 0);
                                q sourcePoint = null;
                                q targetPoint = null;
                                int difference = 4 + targetIndex - sourceIndex & 3;
                                // These switches must match those in assignPortSides, so that each
                                // end takes a position from the line that counted it. Because
                                // difference is masked to 0 to 3, one case always runs. The point
                                // is getPointAt(nextPosition(), 0); it goes to graphLayout.c for
                                // the source end and to graphLayout.d for the target end.
                                if (!sourceSide.a()) {
                                    PortLine sourcePort;
                                    switch (difference) {
                                        case 0:
                                            sourcePort = nodePortSet.getCenterPort(sourceIndex);
                                            sourcePoint = sourcePort.getPointAt(sourcePort.nextPosition(), 0.0D);
                                            break;
                                        case 1:
                                        case 2:
                                            sourcePort = nodePortSet.getEndPort(sourceIndex);
                                            sourcePoint = sourcePort.getPointAt(sourcePort.nextPosition(), 0.0D);
                                            break;
                                        case 3:
                                            sourcePort = nodePortSet.getStartPort(sourceIndex);
                                            sourcePoint = sourcePort.getPointAt(sourcePort.nextPosition(), 0.0D);
                                            break;
                                    }

                                    graphLayout.c(edge, sourcePoint);
                                }

                                if (!targetSide.a()) {
                                    PortLine targetPort;
                                    switch (difference) {
                                        case 0:
                                            targetPort = nodePortSet.getCenterPort(targetIndex);
                                            targetPoint = targetPort.getPointAt(targetPort.nextPosition(), 0.0D);
                                            break;
                                        case 1:
                                        case 2:
                                            targetPort = nodePortSet.getStartPort(targetIndex);
                                            targetPoint = targetPort.getPointAt(targetPort.nextPosition(), 0.0D);
                                            break;
                                        case 3:
                                            targetPort = nodePortSet.getEndPort(targetIndex);
                                            targetPoint = targetPort.getPointAt(targetPort.nextPosition(), 0.0D);
                                            break;
                                    }

                                    graphLayout.d(edge, targetPoint);
                                }

                                if (!wasFlagged) {
                                    graphLayout.d(edge);
                                }

                                edgeHead = edgeHead.a();
                                if (halt) {
                                    break;
                                }
                            }

                            // route receives the head of the sorted edges, both side callbacks and
                            // the profiles built above.
                            method.route(graphLayout, node, nodePortSet.getEdgeHead(), sourceSideCallback, targetSideCallback, fullSegments);
                            edgeHead = nodePortSet.getEdgeHead();

                            // Each edge's path goes to addSegment as consecutive point pairs, from
                            // p(edge) through every edgeLayout.a(i) to q(edge); two bends make
                            // three pairs. The label boxes then go through addEdgeSegments.
                            while (edgeHead != null) {
                                edge = (d) edgeHead.c();
                                E edgeLayout = graphLayout.b((Object) edge);
                                q sourcePoint = graphLayout.p(edge);

                                for (int i = 0; i < edgeLayout.a(); ++i) {
                                    q targetPoint = edgeLayout.a(i);
                                    addSegment(fullSegments, sourcePoint, targetPoint);
                                    sourcePoint = targetPoint;
                                    if (halt) {
                                        break;
                                    }
                                }

                                addSegment(fullSegments, sourcePoint, graphLayout.q(edge));
                                addEdgeSegments(fullSegments, graphLayout, edge);
                                edgeHead = edgeHead.a();

                                if (halt) {
                                    break;
                                }
                            }

                            nodeLayout.a(centerX, centerY);
                        }
                    }

                    nodeHead = nodeHead.a();
                    if (halt) {
                        break;
                    }
                }

                if (halt) {
                    break;
                }
            }
        } finally {
            graphLayout.d_(PortSideKind.SOURCE_CONSTRAINT_KEY);
            graphLayout.d_(PortSideKind.TARGET_SIDE_KEY);
            graphLayout.d_(PortSideKind.TARGET_CONSTRAINT_KEY);
            graphLayout.d_(PortSideKind.SOURCE_SIDE_KEY);
            graphLayout.d_(PortSideKind.SOURCE_OFFSET_KEY);
            graphLayout.d_(PortSideKind.TARGET_OFFSET_KEY);

        }

    }

    /**
     * A piece whose ends share x or y is axis-parallel. If its x extent is larger, it goes to slot
     * 0 with minY and slot 2 with maxY. Otherwise it goes to slot 3 with minX and slot 1 with
     * maxX, and this includes a zero-length piece. Example: (0,5) to (40,5) has x extent 40 and y
     * extent 0, so slots 0 and 2 get the range 0 to 40 at y 5.
     */
    private static void addSegment(a[] fullSegments, q sourcePoint, q targetPoint) {
        boolean halt = ControlFlags.halt;
        if (sourcePoint.a == targetPoint.a || sourcePoint.b == targetPoint.b) {
            double minX = Math.min(sourcePoint.a, targetPoint.a);
            double maxX = Math.max(sourcePoint.a, targetPoint.a);
            double minY = Math.min(sourcePoint.b, targetPoint.b);
            double maxY = Math.max(sourcePoint.b, targetPoint.b);
            if (maxX - minX > maxY - minY) {
                if (fullSegments[0] != null) {
                    fullSegments[0].a(minX, maxX, minY);
                }

                if (fullSegments[2] == null) {
                    return;
                }

                fullSegments[2].b(minX, maxX, maxY);
                if (!halt) {
                    return;
                }
            }

            if (fullSegments[3] != null) {
                fullSegments[3].a(minY, maxY, minX);
            }

            if (fullSegments[1] == null) {
                return;
            }

            fullSegments[1].b(minY, maxY, maxX);
            if (!halt) {
                return;
            }
        }

        // Any other piece is stored twice as an a object: ordered by x for slots 0 and 2, and
        // ordered by y for slots 3 and 1. Example: (10,0) to (0,30) gives a(0, 10, 30, 0) and a(0,
        // 30, 10, 0).
        boolean lowerExtentNode1 = sourcePoint.a < targetPoint.a;
        a segment1 = new a(
                lowerExtentNode1 ? sourcePoint.a : targetPoint.a,
                lowerExtentNode1 ? targetPoint.a : sourcePoint.a,
                lowerExtentNode1 ? sourcePoint.b : targetPoint.b,
                lowerExtentNode1 ? targetPoint.b : sourcePoint.b
        );
        if (fullSegments[0] != null) {
            fullSegments[0].b(segment1);
        }

        if (fullSegments[2] != null) {
            fullSegments[2].a(segment1);
        }

        boolean lowerExtentNode2 = sourcePoint.b < targetPoint.b;
        a segment2 = new a(
                lowerExtentNode2 ? sourcePoint.b : targetPoint.b,
                lowerExtentNode2 ? targetPoint.b : sourcePoint.b,
                lowerExtentNode2 ? sourcePoint.a : targetPoint.a,
                lowerExtentNode2 ? targetPoint.a : sourcePoint.a
        );
        if (fullSegments[3] != null) {
            fullSegments[3].b(segment2);
        }

        if (fullSegments[1] != null) {
            fullSegments[1].a(segment2);
        }

    }

    /**
     * Adds each label box of the edge to the profiles, placed against one inner section of the
     * edge path. graphLayout must also be a y.b.i for the cast, and a null label array adds
     * nothing. ownerIsSource does not depend on the box, so every label of the edge uses the same
     * test.
     */
    private static void addEdgeSegments(a[] fullSegments, R graphLayout, d edge) {
        boolean halt = ControlFlags.halt;
        s edgeLayout = graphLayout.l(edge); //edge path.
        EdgeLabelHelper routeEdge = EdgeLabelHelper.forGraph((y.b.i) graphLayout);
        M[] boxes = routeEdge.getLabels(graphLayout, edge);
        if (boxes != null) {
            for (int index = 0; index < boxes.length; ++index) {
                M box = boxes[index];
                aw style = box.f();
                k tempSegment = null;
                boolean ownerIsSource = routeEdge.isAtSource(edge, edgeLayout);
                int sectionIndex;
                // Sections 0 and f() - 1 are never checked. Without i() or j() on the style the
                // scan runs from f() - 2 down to 1; otherwise it runs from 1 up to f() - 2. The
                // first section that has b() with ownerIsSource, or a() without it, gets the box,
                // and the scan stops there. Example: f() = 5 checks 3, 2, 1 in the first case or
                // 1, 2, 3 in the second; with f() of 2 or less nothing is checked.
                if (!style.i() && !style.j()) {
                    for (sectionIndex = edgeLayout.f() - 2; sectionIndex > 0; --sectionIndex) {
                        tempSegment = edgeLayout.a(sectionIndex);
                        boolean segmentIsHorizontal = tempSegment.b();
                        if (halt) {
                            break;
                        }

                        if (segmentIsHorizontal && ownerIsSource || tempSegment.a() && !ownerIsSource) {
                            addSectionSegments(fullSegments, box, style, tempSegment);
                            if (!halt) {
                                break;
                            }

                            if (halt) {
                                return;
                            }
                        }

                        if (halt) {
                            break;
                        }
                    }
                } else {
                    for (sectionIndex = 1; sectionIndex < edgeLayout.f() - 1; ++sectionIndex) {
                        tempSegment = edgeLayout.a(sectionIndex);
                        boolean segmentIsHorizontal = tempSegment.b();
                        if (halt) {
                            break;
                        }

                        if (segmentIsHorizontal && ownerIsSource || tempSegment.a() && !ownerIsSource) {
                            addSectionSegments(fullSegments, box, style, tempSegment);
                            if (!halt) {
                                break;
                            }
                        }

                        if (halt) {
                            return;
                        }
                    }
                }

                if (halt) {
                    return;
                }
            }

        }
    }

    /**
     * Turns a label box and its section into one rectangle for addRectSegments, measured from
     * whichever section end has the smaller coordinate along the section.
     */
    private static void addSectionSegments(a[] fullSegments, M box, aw style, k tempSegment) {
        boolean halt = ControlFlags.halt;
        if (tempSegment == null) {
            return;
        }

        q start = tempSegment.c();
        q end = tempSegment.d();
        boolean isLeftToRight = start.a() < end.a();
        boolean isTopToBottom = start.b() < end.b();
        // With m(), the box is centred on the section. A b() section gets a rectangle box.c()
        // tall, shifted half of that toward smaller y. Any other section gets one box.b() wide,
        // shifted half of that toward smaller x. Example: (0,10) to (50,10) with box.c() = 8 gives
        // a rectangle at (0, 6) sized 50 by 8.
        if (style.m()) {
            double height;
            double length;
            if (tempSegment.b()) {
                height = box.c();
                length = Math.abs(tempSegment.j());
                if (isLeftToRight) {
                    addRectSegments(fullSegments, start.a(), start.b() - height * 0.5D, length, height);
                    if (!halt) {
                        return;
                    }
                }

                addRectSegments(fullSegments, end.a(), end.b() - height * 0.5D, length, height);
                if (!halt) {
                    return;
                }
            }

            height = box.b();
            length = Math.abs(tempSegment.k());
            if (isTopToBottom) {
                addRectSegments(fullSegments, start.a() - height * 0.5D, start.b(), height, length);
                if (!halt) {
                    return;
                }
            }

            addRectSegments(fullSegments, end.a() - height * 0.5D, end.b(), height, length);
            if (!halt) {
                return;
            }
        }

        // Otherwise the rectangle sits beside the section and is deepened by the halo; a negative
        // h() counts as 0. For a b() section with l(), the rectangle goes on the smaller-y side
        // when the section runs toward larger x and on the larger-y side when it runs back;
        // without l() the two sides swap. Example: with l(), (0,10) to (50,10), box.c() = 8 and
        // h() = 2 give a rectangle at (0, 0) sized 50 by 10.
        double halo = Math.max(0.0D, style.h());
        double length;
        if (tempSegment.b()) {
            length = box.c() + halo;
            double width = Math.abs(tempSegment.j());
            if (style.l()) {
                if (isLeftToRight) {
                    addRectSegments(fullSegments, start.a(), start.b() - length, width, length);
                    if (!halt) {
                        return;
                    }
                }

                addRectSegments(fullSegments, end.a(), end.b(), width, length);
                if (!halt) {
                    return;
                }
            }

            if (isLeftToRight) {
                addRectSegments(fullSegments, start.a(), start.b(), width, length);
                if (!halt) {
                    return;
                }
            }

            addRectSegments(fullSegments, end.a(), end.b() - length, width, length);
            if (!halt) {
                return;
            }
        }

        // For a section without b(), l() puts the rectangle on the larger-x side when start has
        // the smaller y, and n() puts it on the smaller-x side. Each flips when the section runs
        // the other way, and if neither is set nothing is added.
        double width = Math.abs(tempSegment.k());
        length = box.b() + halo;
        if (style.l()) {
            if (isTopToBottom) {
                addRectSegments(fullSegments, start.a(), start.b(), length, width);
                if (!halt) {
                    return;
                }
            }

            addRectSegments(fullSegments, end.a() - length, end.b(), length, width);
            if (!halt) {
                return;
            }
        }

        if (style.n()) {
            if (isTopToBottom) {
                addRectSegments(fullSegments, start.a() - length, start.b(), length, width);
                if (!halt) {
                    return;
                }
            }

            addRectSegments(fullSegments, end.a(), end.b(), length, width);
        }

    }

    /**
     * Sends the rectangle's four sides to the profiles the same way addSegment sends axis-parallel
     * pieces. Slot 0 gets the x range at minY, slot 1 the y range at minX + width, slot 2 the x
     * range at minY + height, and slot 3 the y range at minX. Null slots are skipped.
     */
    private static void addRectSegments(a[] fullSegments, double minX, double minY, double width, double height) {
        if (fullSegments[0] != null) {
            fullSegments[0].a(minX, minX + width, minY);
        }

        if (fullSegments[1] != null) {
            fullSegments[1].b(minY, minY + height, minX + width);
        }

        if (fullSegments[2] != null) {
            fullSegments[2].b(minX, minX + width, minY + height);
        }

        if (fullSegments[3] != null) {
            fullSegments[3].a(minY, minY + height, minX);
        }

    }

    /**
     * Adds the c() and d() of each edge's c() node layout to every bend of that edge, only for
     * router edges on which graph.f is true; end points are not moved. Nothing marks an edge as
     * done, so a second call shifts the bends again. Example: a bend at (5, -3) on a node with c()
     * = 100 and d() = 40 becomes (105, 37).
     */
    public void translateBends(R graphLayout, RouteContext context, SideAssignment sideAssignment) {
        boolean halt = ControlFlags.halt;
        for (n edgeHead = this.edges.k(); edgeHead != null; edgeHead = edgeHead.a()) {
            d edge = (d) edgeHead.c();
            if (graphLayout.f(edge)) {
                E edgeLayout = graphLayout.b((Object) edge);
                ac nodeLayout = graphLayout.a((Object) edge.c());
                double centerX = nodeLayout.c();
                double centerY = nodeLayout.d();

                for (int i = 0; i < edgeLayout.a(); ++i) {
                    q point = edgeLayout.a(i);
                    edgeLayout.a(i, point.a + centerX, point.b + centerY);
                    if (halt) {
                        break;
                    }

                    if (halt) {
                        return;
                    }
                }
            }

            if (halt) {
                break;
            }
        }

    }

    /**
     * Takes the preference's source side, or selectEndpointSide's result when the preference has
     * none, and returns it if it exists and g() is false. Otherwise it derives the side from the
     * target end and keeps the a() flag of the first result. No target side, or one with g(),
     * gives 8. Otherwise the first of c(), f(), d(), e() that holds gives 8, 2, 8 or 2, and if
     * none holds the first result is returned. This fallback also calls selectEndpointSide for the
     * target, which may write that end's point.
     */
    final au computeSourceSide(R graph, SideAssignment sideAssignment, d edge) {
        EdgeSidePreference preference = sideAssignment.getEdgePreference(edge);

        au defaultSide = preference.getSourceSide() != null ? preference.getSourceSide() : this.selectEndpointSide(edge, preference, graph, true);
        if (defaultSide != null && !defaultSide.g()) {
            return defaultSide;
        } else {
            boolean mandatory = defaultSide != null && defaultSide.a();
            au secondaryDefaultSide = preference.getTargetSide() != null ? preference.getTargetSide() : this.selectEndpointSide(edge, preference, graph, false);
            if (secondaryDefaultSide == null || secondaryDefaultSide.g()) {
                return au.a((byte) 8, mandatory);
            }

            if (secondaryDefaultSide.c()) {
                return au.a((byte) 8, mandatory);
            }

            if (secondaryDefaultSide.f()) {
                return au.a((byte) 2, mandatory);
            }

            if (secondaryDefaultSide.d()) {
                return au.a((byte) 8, mandatory);
            }

            if (secondaryDefaultSide.e()) {
                return au.a((byte) 2, mandatory);
            }

            return defaultSide;
        }
    }

    /**
     * Picks the constraint with the smallest e(). On a tie, one with b() false beats one with b()
     * true, and the earlier one wins otherwise. Example: e() values 3 (b true), 1 (b true) and 1
     * (b false) pick the third. A null or empty collection returns null without writing anything.
     */
    au selectEndpointSide(d edge, EdgeSidePreference preference, R graph, boolean atSource) {
        boolean halt = ControlFlags.halt;

        Collection eligibleEndNodes = atSource ? preference.getSourceCandidates() : preference.getTargetCandidates();
        if (eligibleEndNodes != null && !eligibleEndNodes.isEmpty()) {
            an bestConstraint = null;

            for (Iterator iterator = eligibleEndNodes.iterator(); iterator.hasNext(); ) {
                an constraint = (an) iterator.next();

                if (bestConstraint == null || constraint.e() < bestConstraint.e() ||
                        constraint.e() == bestConstraint.e() && !constraint.b() && bestConstraint.b()) {
                    bestConstraint = constraint;
                }

                if (halt) {
                    break;
                }
            }

            // Only a constraint with b() writes a point; c and d with the router's direction give
            // the coordinates. The returned side is b(direction) narrowed to a byte, with b() as
            // the flag.
            if (bestConstraint.b()) {
                // read port coordinates
                double sx = bestConstraint.c(this.direction);
                double sy = bestConstraint.d(this.direction);

                // overwrite current start point
                if (atSource) {
                    graph.a(edge, new q(sx, sy));
                    if (!halt) {
                        return au.a((byte) bestConstraint.b(this.direction), bestConstraint.b());
                    }
                }

                graph.b(edge, new q(sx, sy));
            }

            return au.a((byte) bestConstraint.b(this.direction), bestConstraint.b());
        } else {
            return null;
        }
    }


    /**
     * Mirrors computeSourceSide for the target end and reads the source end on fallback. No source
     * side, or one with g(), gives 1. Otherwise the first of c(), f(), d(), e() that holds gives
     * 4, 1, 4 or 1, each with the a() flag of the target's own first result.
     */
    final au computeTargetSide(R graph, SideAssignment sideAssignment, d edge) {
        EdgeSidePreference preference = sideAssignment.getEdgePreference(edge);
        au defaultSide = preference.getTargetSide() != null ? preference.getTargetSide() : this.selectEndpointSide(edge, preference, graph, false);
        if (defaultSide != null && !defaultSide.g()) {
            return defaultSide;
        } else {
            boolean requestedSide = defaultSide != null && defaultSide.a();
            au sourceDefaultSide = preference.getSourceSide() != null ? preference.getSourceSide() : this.selectEndpointSide(edge, preference, graph, true);
            if (sourceDefaultSide == null || sourceDefaultSide.g()) {
                return au.a((byte) 1, requestedSide);
            }

            if (sourceDefaultSide.c()) {
                return au.a((byte) 4, requestedSide);
            }

            if (sourceDefaultSide.f()) {
                return au.a((byte) 1, requestedSide);
            }

            if (sourceDefaultSide.d()) {
                return au.a((byte) 4, requestedSide);
            }

            if (sourceDefaultSide.e()) {
                return au.a((byte) 1, requestedSide);
            }

            return defaultSide;
        }
    }

    /**
     * A side counts as missing when the preference's side is null or reports g(). The source end
     * then gets bottom, built from 2, and the target end gets right, built from 1. Candidate
     * constraints are not consulted, and the same two objects go to every setSide call.
     */
    void distributeSides(SideAssignment sideAssignment, SideCallback callback) {
        boolean halt = ControlFlags.halt;

        au bottom = au.a((byte) 2);
        au right = au.a((byte) 1);
        e cursor = this.edges.a();

        /*
         * iterates over each edge of this router, and uses the callback to set the
         * source and target side of each edge that has no usable side yet.
         */
        while (cursor.d()) {
            d edge = cursor.a();
            EdgeSidePreference pre = sideAssignment.getEdgePreference(edge);
            if (pre.getSourceSide() == null || pre.getSourceSide().g()) {
                callback.setSide(edge, true, bottom);
            }

            if (pre.getTargetSide() == null || pre.getTargetSide().g()) {
                callback.setSide(edge, false, right);
            }

            cursor.e();
            if (halt) {
                break;
            }
        }

    }

    /**
     * Give other classes in this package access to spacing and gap; the constructor sets them to
     * 15 and 10, and nothing here changes them.
     */
    static double getSpacing(OrthogonalRouter orthogonalRouter) {
        return orthogonalRouter.spacing;
    }

    static double getGap(OrthogonalRouter orthogonalRouter) {
        return orthogonalRouter.gap;
    }
}
