/*
 * Generates candidate boxes for an edge label from layout R through static methods that share only
 * constants. createCandidates keeps the current location when fixed, maps another model's
 * candidates back through relocate, or calls createCandidatesForModel, which lets a model failing
 * isModelValid make its own candidates and otherwise samples the edge path. Sampling walks each
 * segment of positive g(): collectPlacements picks on-path, left and right placements, the apply
 * methods set scale, shift and offset, createAnchors gives starting boxes and computeSteps gives
 * fractions along the segment. adjustPoint places each box, which is then filtered by nearness to
 * the end nodes when the style asks and scored 1 or 0 by visibilityFactor.
 */
package y.d.d;

import java.util.ArrayList;
import java.util.List;

import y.layout.base.R;
import y.layout.base.T;
import y.layout.base.X;
import y.layout.base.ac;
import y.layout.base.aw;

class CandidateFactory {
    /**
     * Multiplied with hardPath.h() in computeThreshold, and the threshold is the larger of that
     * product and 100; for example h() of 1000 gives 200 and h() of 300 gives 100.
     */
    private static final double NEAR_DISTANCE_THRESHOLD_FACTOR = 0.2;
    private static final double NEAR_DISTANCE_MINIMUM_THRESHOLD = 100;
    /**
     * Bound used in createPathCandidates: under a source or target preference a candidate is kept
     * only when its nearest measured distance is below this value.
     */
    private static final double NEAR_DISTANCE_MAXIMUM_THRESHOLD = 100;
    /**
     * Step totals per path that computeSampleCount divides over the segments; the lower total
     * applies once layout.e() exceeds STEP_RESOLUTION_BASE_LARGE.
     */
    private static final double STEP_RESOLUTION_BASE = 30;
    private static final double STEP_RESOLUTION_BASE_LOW = 15;
    private static final double STEP_RESOLUTION_BASE_LOWEST = 10;
    private static final int STEP_RESOLUTION_BASE_LARGE = 100;
    private static final int STEP_RESOLUTION_BASE_HUGE = 500;
    private static final int STEP_RESOLUTION_MINIMUM = 5;
    /**
     * Three fixed boxes that isModelValid sends through a model and back.
     */
    private static final y.c.l[] SAMPLES = {
            new y.c.l(15, 5, 30, 10, 1, 0), new y.c.l(-15, -15, 100, 30, .5, .5), new y.c.l(50, 90, 40, 15, 0, -1),
    };
    /**
     * Base direction for anchors in createAnchors, and the one used for the fallback anchor when
     * no style flag adds any.
     */
    private static final y.c.w DOWN = new y.c.w(0, -1);
    private static final y.c.q ORIGIN = new y.c.q(0, 0);

    /**
     * Tests whether the model instance used provides valid output.
     * <p/>
     * This method tests whether transforming a non zero size box into label coordinates and back into universal
     * coordinates recovers the box.
     */
    private static boolean isModelValid(y.layout.base.A model, y.layout.base.E data, ac source,
                                        ac target) {
        // Instances of F are accepted without running the round trip.
        if (model instanceof y.layout.base.F) {
            return true;
        }
        try {
            for (int i = 0; i < SAMPLES.length; i++) {
                // Each sample goes from box to parameter and back to a box built with the sample's
                // own d(); if y.c.l.a finds the result outside tolerance 1.0, the model is
                // invalid.
                Object param = model.a(SAMPLES[i], data, source, target);
                y.c.l side = model.a(SAMPLES[i].d(), data, source, target, param);
                if (!y.c.l.a(SAMPLES[i], side, 1.0)) {
                    return false;
                }
            }
        } catch (final UnsupportedOperationException unsup) {
            // A model that cannot map one way counts as invalid, so createCandidatesForModel asks
            // it for its own candidates instead of sampling the path.
            return false;
        }
        return true;
    }

    /**
     * Returns a new list for the edge's label. fix yields only the current location, a model other
     * than the label's own yields that model's candidates moved into the label's model, and
     * otherwise the label's model, which may be null, is used directly. spot and modelFix are
     * handed on to the path sampling as spot and fix.
     */
    static y.b.B createCandidates(R layout,
                                  y.b.d edge, final y.d.y_2 info, final y.layout.base.A model,
                                  final boolean fix, final boolean spot, final boolean modelFix) {
        final y.b.B candidates = new y.b.B();

        final y.layout.base.E data = layout.b((Object) edge);
        final ac source = layout.a((Object) edge.c());
        final ac target = layout.a((Object) edge.d());

        final y.layout.base.A labelModel = info.a();
        // A missing parameter falls back to the model's no-argument a(); with no model the stored
        // parameter, which may be null, is kept.
        final Object labelParam = (info.e() == null && labelModel != null)
                ? labelModel.a()
                : info.e();
        // With a model, the box is rebuilt from the parameter and the anchor of info.d(), so the
        // fixed candidate sits where the model puts it, which need not equal info.d().
        final y.c.l sideLocation = (labelModel == null)
                ? info.d()
                : labelModel.a(info.d().d(), data, source, target, labelParam);

        // keep only the current location
        if (fix) {
            candidates.add(new y.d.x(sideLocation, labelParam, info, false));
            return candidates;
        }

        // another model given: create its candidates and map them back into the label's own model
        if (model != null && model != labelModel) {
            // The other model's parameter for the current box goes into a temporary layout info
            // that keeps the label's box and style, so generation runs as if the label used that
            // model.
            final Object modelParam = model.a(sideLocation, data, source, target);
            final aw style = info.b();

            final y.d.y_2 modInfo = createLayoutInfo(info.d(), model,
                    modelParam, style);
            // Candidates here carry the other model's parameters; each one passes through relocate
            // so the list holds boxes and parameters of the label's own model.
            y.b.A it = createCandidatesForModel(layout, edge, modInfo, model,
                    spot, modelFix).m();

            while (it.d()) {
                final y.d.x _c = (y.d.x) it.b();
                candidates.add(relocate(_c, info, labelModel, data, source, target));
                it.e();
            }
            return candidates;
        }

        // Same model or none: candidates are generated straight into the result.
        candidates.addAll(createCandidatesForModel(layout, edge, info, labelModel,
                spot, modelFix));
        return candidates;
    }

    /**
     * Maps a candidate into the label's model by taking that model's parameter for the candidate's
     * box and then the box this parameter gives with the candidate's anchor, so the returned box
     * can differ from _c.g().
     */
    private static y.d.x relocate(y.d.x _c,
                                  y.d.y_2 info, y.layout.base.A labelModel, y.layout.base.E data, ac source,
                                  ac target) {
        // Without a label model, the candidate's box is kept as it is.
        if (labelModel == null) {
            return new y.d.x(_c.g(), info.e(), info);
        }
        Object param = labelModel.a(_c.g(), data, source, target);
        y.c.l relocated = labelModel.a(_c.g().d(), data, source, target, param);
        return new y.d.x(
                relocated, param, info);
    }

    /**
     * Builds a fresh y.d.z carrying model, parameter, style and box, so the other model can go
     * through the same generation path as the label.
     */
    private static y.d.y_2 createLayoutInfo(y.c.l d, y.layout.base.A model,
                                            Object param, aw style) {
        y.d.z ret = new y.d.z();
        ret.a(model);
        ret.a(param);
        ret.a(style);
        ret.a(d);
        return ret;
    }

    private static y.b.B createCandidatesForModel(R layout,
                                                  y.b.d edge, y.d.y_2 labelInfo, y.layout.base.A model,
                                                  boolean spot, boolean fix) {
        // Edge data and end nodes are fetched again here because both the validity test and the
        // model's own generator need them.
        final y.layout.base.E data = layout.b((Object) edge);
        final ac source = layout.a((Object) edge.c());
        final ac target = layout.a((Object) edge.d());

        // a given model that fails the validity test creates its own candidates
        if ((model != null) && !isModelValid(model, data, source, target)) {
            return model.a(labelInfo, data, source,
                    target);
        }

        // no model or valid model: determine along the edge where to place the box
        return createPathCandidates(layout, edge, labelInfo, spot, fix);
    }

    /**
     * Samples boxes along the path T.a builds from the edge data and end nodes; source and target
     * are the X.b points of the end nodes and serve only the nearness filter.
     */
    private static y.b.B createPathCandidates(R layout,
                                              y.b.d edge, y.d.y_2 info, boolean spot,
                                              boolean fix) {
        final y.c.v source = X.b(layout, edge.c());
        final y.c.v target = X.b(layout, edge.d());
        final ac sourceNode = layout.a((Object) edge.c());
        final ac targetNode = layout.a((Object) edge.d());
        final y.layout.base.E data = layout.b((Object) edge);
        final y.c.s hardPath = T.a(data, sourceNode, targetNode, 0.0);

        final y.b.B candidates = new y.b.B();
        // An empty path gives an empty list.
        if (hardPath.e() == 0) {
            return candidates;
        }

        y.c.l modelLocale = info.d();

        // A box with zero e() or f() is not sampled: the only candidate is the box the label's
        // model derives from the current anchor and parameter.
        if ((modelLocale.e() == 0) || (modelLocale.f() == 0)) {

            final y.c.n sideLocale = info.d().d();
            final Object sideLocaleParam = info.e();
            final y.c.l sideLocation = info.a().a(sideLocale,
                    data, sourceNode, targetNode, sideLocaleParam);
            final y.d.x _c = new y.d.x(
                    sideLocation, sideLocaleParam, info, false);
            candidates.add(_c);
            return candidates;
        }

        final aw style = info.b();
        // Threshold and step count are computed once per edge and shared by all segments.
        final double distanceThreshold = computeThreshold(hardPath);

        int stepResolution = computeSampleCount(layout, hardPath);

        // iterate over segments
        for (int i = 0, j = hardPath.e() - 1; i < j; ++i) {
            final y.c.k segment = hardPath.a(i);
            final double segLength = segment.g();
            if (segLength > 0) {
                // Placements are chosen per segment because the left, right and tilt tests read
                // that segment's j() and k().
                final Placement[] placements = createPlacements(style, segment, spot);
                for (int k = 0; k < placements.length; ++k) {
                    final Placement pinfo = placements[k];

                    final y.c.l[] anchors = createAnchors(
                            info, segment, pinfo);

                    for (int cj = 0; cj < anchors.length; cj++) {
                        final y.c.l anchor = anchors[cj];

                        // gives fractions along the segment
                        final double[] parms = computeSteps(
                                anchor, segment, pinfo, stepResolution);

                        for (int sc = 0; sc < parms.length; ++sc) {
                            // b() is called as a statement, so it changes direction itself;
                            // direction is fetched from segment.i() again for every step, and
                            // segment.c() plus the scaled direction is the point adjustPoint
                            // places the box at.
                            final y.c.w direction = segment.i();
                            direction.b(parms[sc]);

                            final y.c.l side = new y.c.l(anchor);
                            adjustPoint(side, segment,
                                    y.c.w.a(segment.c(), direction), pinfo);

                            // With fix, T.b is applied to the placed box before filtering and
                            // before its parameter is computed.
                            if (fix) {
                                T.b(side);
                            }

                            // with a preference for the source or target end, keep only candidates near that end
                            double nearestDistance = distanceThreshold;
                            boolean foundDistance = true;
                            if (style.i()) {
                                foundDistance = false;
                                nearestDistance = Math
                                        .min(nearestDistance, distanceTo(source, side));
                            }
                            if (style.k()) {
                                foundDistance = false;
                                nearestDistance = Math
                                        .min(nearestDistance, distanceTo(target, side));
                            }
                            // nearestDistance starts at the threshold, which is never below 100,
                            // so under a preference only a measured distance below 100 keeps the
                            // candidate; for example distances 150 and 80 keep it, while 150 alone
                            // drops it. With neither i() nor k() set, every step is kept.
                            if (foundDistance
                                    || (nearestDistance < NEAR_DISTANCE_MAXIMUM_THRESHOLD)) {
                                // The parameter is asked from the label's model for the final,
                                // adjusted box.
                                final Object parameter = info.a().a(
                                        side, data, sourceNode, targetNode);
                                final y.d.x candidate = new y.d.x(
                                        side, parameter, info, false);
                                candidate.a(visibilityFactor(candidate,
                                        style, pinfo));
                                candidates.add(candidate);
                            }
                        }
                    }
                }
            }
        }

        return candidates;
    }

    /**
     * Steps per segment are floor(30 / segments), or floor(15 / segments) when layout.e() exceeds
     * 100, and never fewer than 5, where segments is hardPath.e() - 1. For example 3 segments give
     * 10, or 5 in a large layout, and 10 segments give 3, raised to 5.
     */
    private static int computeSampleCount(R layout,
                                          final y.c.s hardPath) {
        int stepResolution = (int) Math.floor(STEP_RESOLUTION_BASE
                / (hardPath.e() - 1));
        if (layout.e() > STEP_RESOLUTION_BASE_LARGE) {
            stepResolution = (int) Math.floor(STEP_RESOLUTION_BASE_LOW
                    / (hardPath.e() - 1));
        } else if (layout.e() > STEP_RESOLUTION_BASE_HUGE) {
            stepResolution = (int) Math.floor(STEP_RESOLUTION_BASE_LOWEST
                    / (hardPath.e() - 1));
        }
        stepResolution = Math.max(stepResolution, STEP_RESOLUTION_MINIMUM);
        return stepResolution;
    }

    private static double computeThreshold(final y.c.s hardPath) {
        return Math.max(NEAR_DISTANCE_MINIMUM_THRESHOLD, hardPath.h()
                * NEAR_DISTANCE_THRESHOLD_FACTOR);
    }

    /**
     * After collectPlacements, each apply method writes a separate field, chosen by array position
     * and length and, for offsets, by style, so the three steps do not depend on one another.
     */
    private static Placement[] createPlacements(aw style,
                                                y.c.k segment, boolean spot) {

        final Placement[] placements = collectPlacements(style, segment, spot);
        applyScales(placements);
        applyShifts(placements);
        applyOffsets(placements, style);
        return placements;
    }

    /**
     * Picks up to five placements from the sign of segment.j() (left or right), from segment.k()
     * (inverted, normal or vertical) and from the style flags l(), n(), m(), u(), v() and w(). The
     * order is always the ON_PATH entry first, then the LEFT pair, then the RIGHT pair, and the
     * apply methods rely on this order by position.
     */
    private static Placement[] collectPlacements(aw style,
                                                 y.c.k segment, boolean spot) {
        final boolean left = segment.j() < 0;
        final boolean right = segment.j() > 0;
        // k() within 0.001 of zero counts as vertical, so tiny tilts are read as neither inverted
        // nor normal.
        final boolean inverted = segment.k() < -0.001;
        final boolean normal = segment.k() > 0.001;
        final boolean vertical = !inverted && !normal;
        final boolean fixedSide = style.l();
        final boolean looseSide = style.n();
        final boolean fixedPath = style.m();
        final boolean onLeftSide = style.u();
        final boolean onRightSide = style.v();
        final boolean onUniqueSide = style.w();
        final Placement[] placements = new Placement[5];
        int idx = 0;
        if (fixedPath) {
            // first option is to place on the segment
            placements[idx++] = new Placement(
                    Placement.ON_PATH, false, null);
        }

        // left placements: flagged ones first, otherwise unflagged ones
        if (looseSide && ((spot && (normal || vertical)) || (!spot && (((normal) && (onRightSide || onUniqueSide))
                || ((right) && vertical && onUniqueSide) || ((left) && vertical && onRightSide))))) {
            placements[idx++] = new Placement(
                    Placement.LEFT, true, null);
            placements[idx++] = new Placement(
                    Placement.LEFT, true, null);
        } else if (fixedSide && ((spot && inverted) || (!spot && (onLeftSide
                || ((inverted) && (onRightSide || onUniqueSide))
                || ((right) && vertical && onRightSide) || ((left) && vertical && onUniqueSide))))) {
            placements[idx++] = new Placement(
                    Placement.LEFT, false, null);
            placements[idx++] = new Placement(
                    Placement.LEFT, false, null);
        }

        // right placements: unflagged ones first, otherwise flagged ones
        if (looseSide && ((spot && inverted) || (!spot && (onLeftSide
                || ((inverted) && (onRightSide || onUniqueSide))
                || ((right) && vertical && onRightSide) || ((left) && vertical && onUniqueSide))))) {
            placements[idx++] = new Placement(
                    Placement.RIGHT, false, null);
            placements[idx++] = new Placement(
                    Placement.RIGHT, false, null);
        } else if (fixedSide && ((spot && (normal || vertical)) || (!spot && (((normal) && (onRightSide || onUniqueSide))
                || ((right) && vertical && onUniqueSide) || ((left) && vertical && onRightSide))))) {
            placements[idx++] = new Placement(
                    Placement.RIGHT, true, null);
            placements[idx++] = new Placement(
                    Placement.RIGHT, true, null);
        }
        // If nothing matched, including when none of fixedPath, looseSide and fixedSide is set,
        // five unflagged alternatives are used.
        if (idx == 0) {
            // nothing chosen, so add all alternatives
            placements[idx++] = new Placement(
                    Placement.ON_PATH, false, null);
            placements[idx++] = new Placement(
                    Placement.LEFT, false, null);
            placements[idx++] = new Placement(
                    Placement.LEFT, false, null);
            placements[idx++] = new Placement(
                    Placement.RIGHT, false, null);
            placements[idx++] = new Placement(
                    Placement.RIGHT, false, null);
        }

        // Trims the result to the entries filled, so the length is 1 (on-path only), 2 (one pair),
        // 3 (on-path and one pair), 4 (two pairs) or 5, and the apply methods read the layout from
        // that length.
        if (idx < 5) {
            Placement[] chosen = new Placement[idx];
            for (int i = 0; i < idx; i++) {
                chosen[i] = placements[i];
            }
            return chosen;
        } else {
            return placements;
        }
    }

    /**
     * The second entry of each same-side pair gets the style offset, while the first entry and
     * ON_PATH get 0; length 5 gives 0, 0, o, 0, o. An h() not above 0 gives 40, otherwise
     * ceil(h()), so 12.3 gives 13.
     */
    private static void applyOffsets(Placement[] placements,
                                     aw style) {
        int offset = style.h() <= 0 ? 40 : (int) Math
                .ceil(style.h());
        if (placements.length == 1) {
            Placement.setOffset(placements[0], 0);
        }
        if (placements.length == 2) {
            Placement.setOffset(placements[0], 0);
            Placement.setOffset(placements[1], offset);
        }
        if (placements.length == 3) {
            Placement.setOffset(placements[0], 0);
            Placement.setOffset(placements[1], 0);
            Placement.setOffset(placements[2], offset);
        }
        if (placements.length == 4) {
            Placement.setOffset(placements[0], 0);
            Placement.setOffset(placements[1], offset);
            Placement.setOffset(placements[2], 0);
            Placement.setOffset(placements[3], offset);
        }
        if (placements.length == 5) {
            Placement.setOffset(placements[0], 0);
            Placement.setOffset(placements[1], 0);
            Placement.setOffset(placements[2], offset);
            Placement.setOffset(placements[3], 0);
            Placement.setOffset(placements[4], offset);
        }
    }

    /**
     * Only the five-entry set doubles the scale at positions 2 and 4; in computeSteps a scale of 2
     * halves the count of boxes taken to fit on the segment.
     */
    private static void applyScales(Placement[] placements) {
        if (placements.length < 5) {
            for (int i = 0; i < placements.length; i++) {
                Placement.setScale(placements[i], 1.0);
            }
        }
        if (placements.length == 5) {
            Placement.setScale(placements[0], 1.0);
            Placement.setScale(placements[1], 1.0);
            Placement.setScale(placements[2], 2.0);
            Placement.setScale(placements[3], 1.0);
            Placement.setScale(placements[4], 2.0);
        }
    }

    /**
     * Only the five-entry set gives shift 1, at positions 1 and 3, which in computeSteps keeps
     * their steps away from both segment ends.
     */
    private static void applyShifts(Placement[] placements) {
        if (placements.length < 5) {
            for (int i = 0; i < placements.length; i++) {
                Placement.setShift(placements[i], 0);
            }
        }
        if (placements.length == 5) {
            Placement.setShift(placements[0], 0);
            Placement.setShift(placements[1], 1);
            Placement.setShift(placements[2], 0);
            Placement.setShift(placements[3], 1);
            Placement.setShift(placements[4], 0);
        }
    }

    private static double distanceTo(y.c.v source,
                                     y.c.l side) {
        return m.a(source, side);
    }

    /**
     * Returns 1 when the style offset is negative or matches this placement's offset within 0.001,
     * else 0. With m() set the style offset counts as 0, so the offset-0 placements score 1; with
     * h() of 40 and m() unset, offset 40 scores 1 and offset 0 scores 0.
     */
    private static double visibilityFactor(y.d.x candidate,
                                           aw style, Placement pinfo) {
        double offSide = style.m() ? 0 : style.h();
        return ((offSide < 0) || (Math.abs(offSide - Placement
                .getOffset(pinfo)) < .001)) ? 1 : 0;
    }

    /**
     * Builds a box from ORIGIN, anchor ll and a direction; a zero factor uses direction as it is,
     * and any other factor uses direction.a(factor).
     */
    private static y.c.l offsetPoint(y.c.n ll,
                                     final y.c.w direction, double factor) {
        y.c.w parm = (factor != 0) ? direction.a(factor) : direction;
        return new y.c.l(ORIGIN, ll, parm);
    }

    /**
     * Determines all anchor locations for the given placement.
     *
     * @return never null
     */
    private static y.c.l[] createAnchors(
            y.d.y_2 info, y.c.k segment, Placement pinfo) {
        List anchors = new ArrayList();
        final y.c.n sideLocale = info.d().d();
        final y.c.w direction = segment.i();
        final aw style = info.b();

        double offset = style.d();

        // dxx is direction.a(-PI/2) followed by c(), and it is the second base direction next to
        // DOWN.
        y.c.w dxx = direction.a(-Math.PI / 2);
        dxx.c();

        // ON_PATH, unflagged LEFT and flagged RIGHT take the straight branch with at most two
        // anchors; flagged LEFT and unflagged RIGHT take the side branch with up to eight. In
        // collectPlacements the looseSide pairs come out as flagged LEFT and unflagged RIGHT, and
        // the fixedSide pairs the other way round.
        final byte sideSetting = Placement.getKind(pinfo);
        if ((sideSetting == Placement.ON_PATH)
                || ((sideSetting == Placement.LEFT) && (!Placement.isFlagged(pinfo)))
                || ((sideSetting == Placement.RIGHT) && (Placement.isFlagged(pinfo)))) {
            // add straight off
            if (style.o()) {
                anchors.add(offsetPoint(sideLocale, DOWN, offset));
            }
            if (style.p()) {
                anchors.add(offsetPoint(sideLocale, dxx, offset));
            }
        } else {
            // side positioned
            if (style.o()) {
                // For each base direction enabled by o() or p(), q() and r() pick the sign of
                // style.d() as factor, and s() and t() pick that value as it is or plus PI.
                if (style.q()) {
                    if (style.s()) {
                        anchors.add(offsetPoint(sideLocale, DOWN, offset));
                    }
                    if (style.t()) {
                        anchors.add(offsetPoint(sideLocale, DOWN, offset + Math.PI));
                    }
                }
                if (style.r()) {
                    if (style.s()) {
                        anchors.add(offsetPoint(sideLocale, DOWN, -offset));
                    }
                    if (style.t()) {
                        anchors.add(offsetPoint(sideLocale, DOWN, -offset + Math.PI));
                    }
                }
            }
            if (style.p()) {
                if (style.q()) {
                    if (style.s()) {
                        anchors.add(offsetPoint(sideLocale, dxx, offset));
                    }
                    if (style.t()) {
                        anchors.add(offsetPoint(sideLocale, dxx, offset + Math.PI));
                    }
                }
                if (style.r()) {
                    if (style.s()) {
                        anchors.add(offsetPoint(sideLocale, dxx, -offset));
                    }
                    if (style.t()) {
                        anchors.add(offsetPoint(sideLocale, dxx, -offset + Math.PI));
                    }
                }
            }
        }

        // When no flag adds an anchor, the single DOWN anchor is used, so the result is never
        // empty.
        if (anchors.size() == 0) {
            return new y.c.l[]{
                    offsetPoint(sideLocale, DOWN, offset)
            };
        }
        return (y.c.l[]) anchors.toArray(new y.c.l[anchors.size()]);
    }

    /**
     * Puts box d at one step. ON_PATH moves it onto point side. Other kinds push it along
     * y.c.w.c(segment.i()), negated for LEFT, by offset + d.e() + d.f(), then pull it back along
     * the reversed direction by the nearest line distance of its points minus |offset|; a nearest
     * distance of 55 with offset 40 pulls back by 15.
     */
    private static void adjustPoint(y.c.l d,
                                    y.c.k segment, y.c.q side, Placement pinfo) {
        if (Placement.getKind(pinfo) == Placement.ON_PATH) {
            d.c(side.a, side.b);
            return;
        }
        y.c.w direction = y.c.w.c(segment.i());
        if (Placement.getKind(pinfo) == Placement.LEFT) {
            direction = new y.c.w(-direction.a(), -direction
                    .b());
        }

        // do setting
        direction.b(Placement.getOffset(pinfo) + d.e()
                + d.f());
        y.c.q parm = y.c.w.a(side, direction);
        d.c(parm.a, parm.b);

        // do adjusting
        final double minimum = minDistance(segment,
                y.c.l.a(d));
        final y.c.w adjust = new y.c.w(-direction.a(),
                -direction.b());
        adjust.c();
        adjust.b(minimum
                - Math.abs(Placement.getOffset(pinfo)));
        parm = y.c.w.a(parm, adjust);
        d.c(parm.a, parm.b);
    }

    /**
     * Smallest line distance over pts; an empty array gives Double.MAX_VALUE.
     */
    private static double minDistance(y.c.k segment,
                                      y.c.q[] pts) {
        double mind = Double.MAX_VALUE;
        for (int i = 0; i < pts.length; i++) {
            double seglen = distanceToSegment(segment, pts[i]);
            if (seglen < mind) {
                mind = seglen;
            }
        }
        return mind;
    }

    /**
     * Establishes a list of parameters for distances along the path which define the positions for the side of the
     * box.
     * <p/>
     * The number of parameters is at least 3 unless the given maximum is smaller, is limited by that maximum and is
     * raised by one if it is even.
     *
     * @return the computed list of parameters (distances along the path). Never <code>null</code>.
     */
    private static double[] computeSteps(y.c.l side, y.c.k segment,
                                         Placement pinfo, int maximum) {
        // extent of the box along the segment, 1 if no intersection is found
        double shrinkCorrection = 1;

        // line from the box anchor along the segment direction
        final y.c.q location = side.k();
        final y.c.w size = segment.i();
        size.c();
        size.b(Math.max(side.e(), side.f()));
        final y.c.q stop = y.c.w.a(location, size);

        // intersection of the box with that line
        final y.c.q loop = y.c.l.b(side, new y.c.k(location, stop), 0.0);
        if (loop != null) {
            // Twice the distance from the anchor point to the crossing is taken as the box's size
            // along the segment.
            final double d1 = 2 * y.c.q.a(location, loop);
            shrinkCorrection = d1;
        }

        // number of scaled boxes that fit on the segment
        final double previewCorrection = (segment.g() / (shrinkCorrection * Placement
                .getScale(pinfo)));

        // determine the plausible number of candidates along this segment
        int mimumumCandidates = ((int) Math.floor(previewCorrection));
        mimumumCandidates = Math.max(mimumumCandidates, 3);
        // For example 8 fitting boxes with maximum 10 stay 8 and the odd rule raises them to 9;
        // with maximum 4 the count is 4, raised to 5, one above maximum.
        mimumumCandidates = Math.min(mimumumCandidates, maximum);

        // also enforce odd numbers to contain center candidates
        if (mimumumCandidates % 2 == 0) {
            mimumumCandidates++;
        }

        // and create positions
        final double[] parms = new double[mimumumCandidates];
        int k = 0;
        // pstep is 1 / (n - 1 + 2 * shift): shift 0 with 5 steps gives 0, .25, .5, .75, 1; shift 1
        // with 5 steps gives 1/6 to 5/6 and leaves out both ends.
        final double pstep = 1d / (parms.length - 1 + 2 * Placement
                .getShift(pinfo));
        for (int j = Placement.getShift(pinfo); j < parms.length
                + Placement.getShift(pinfo); ++j) {
            parms[k++] = pstep * j;
        }
        // without shift the last position is exactly the segment end
        if (Placement.getShift(pinfo) == 0) {
            // Writing exactly 1 removes rounding error left by pstep * j.
            parms[parms.length - 1] = 1;
        }
        return parms;
    }

    /**
     * Distance of the point from the line through the segment.
     */
    private static double distanceToSegment(y.c.k segment,
                                            y.c.q point) {
        final y.c.q a = segment.c();
        final y.c.q b = segment.d();
        final double x2x1 = (b.a - a.a);
        final double y2y1 = (b.b - a.b);
        final double x3x1 = (point.a - a.a);
        final double y3y1 = (point.b - a.b);
        final double dot = (x3x1 * x2x1) + (y3y1 * y2y1);
        // Squared length of AP minus its squared projection on AB is the squared perpendicular
        // distance; for A(0,0), B(10,0) and P(3,4) this is 25 - 900/100 = 16, so the distance is
        // 4.
        double aoh_len2 = (x3x1 * x3x1) + (y3y1 * y3y1) - ((dot * dot) / ((x2x1 * x2x1) + (y2y1 * y2y1)));
        // Rounding can make the difference slightly negative; clamping it to 0 keeps sqrt from
        // returning NaN.
        if (aoh_len2 < 0) {
            aoh_len2 = 0;
        }
        return Math.sqrt(aoh_len2);
    }
}
