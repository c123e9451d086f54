/*
 * Drives a layering model through checks and logs the results. verifyCopy and verifyXmlRoundTrip
 * compare the XML sizes of the model with its copy or its reparsed form. checkPair feeds a source
 * and target name pair to a RuntimeModel built from the model and logs one aligned line per pair.
 * Candidate names come from the patterns of each container's top-level cells, so random pairs
 * reach real layers as well as an unknown name. main builds a small three-layer sample and runs a
 * fixed set of checks three times.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.Row;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.TextColumns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Exercises a layering model: copying, XML round trip and dependency
 * processing between randomly chosen pattern names.
 */
public class ModelFuzzer {

    final Context layering;
    final RuntimeModel runtimeModel;
    final List names;
    final Random random;

    public ModelFuzzer(Context layering, Random random) throws Exception {
        this.layering = layering;
        this.random = random;

        // Built once, so the effects of earlier checkPair calls stay in its state for later ones.
        this.runtimeModel = new RuntimeModel(layering, true);

        Set uniqNames = new HashSet();
        // Always present, which keeps names non-empty and gives randomName a value that is not
        // taken from any layer pattern.
        uniqNames.add("probably_unknown");

        for (int col = 0; col < layering.getContainerCount(); col++) {
            Container2 test = layering.getContainer(col);
            for (int row = 0; row < test.getRowCount(); row++) {
                Row hlayer = test.getRow(row);
                for (int y = 0; y < hlayer.getCellCount(); y++) {
                    Cell e = hlayer.getCell(y);
                    try {
                        // Wildcards are replaced so a pattern turns into a concrete name, for
                        // example "top.*" becomes "top.x"; cells without a usable pattern are
                        // skipped through the catch. Only cells directly in container rows are
                        // visited, not nested ones.
                        uniqNames.add(e.getPattern().toString()
                                .replace('*', 'x').replace('?', 'y'));
                    } catch (Exception ex) {
                        // ignore
                    }
                }
            }
        }

        names = new ArrayList(uniqNames);
    }

    /**
     * Copies the layering and compares the XML output of both.
     */
    public void verifyCopy() throws Exception {
        Context copy = new Context('.');
        ModelCopier.copyLayering(layering, copy);

        if (ModelCopier.sameXmlSize(layering, copy)) {
            HeadwayLogger.info("Copy successful");
        } else {
            HeadwayLogger.info("Copy don't seem to be working. Dump follows");
            ModelCopier.writeXml(copy, System.out);
            HeadwayLogger.info();
        }
    }

    /**
     * Validates an import-export without structural or property changes.
     */
    public void verifyXmlRoundTrip() throws Exception {
        Context xml = ModelCopier.xmlRoundTrip(layering);

        if (ModelCopier.sameXmlSize(layering, xml)) {
            HeadwayLogger.info("XML roundtrip successful");
        } else {
            HeadwayLogger.info("XML roundtrip don't seem to be working. Dump follows");
            ModelCopier.writeXml(xml, System.out);
            HeadwayLogger.info();
        }
    }

    public String randomName() {
        // nextInt() % size may be negative, and Math.abs brings it into 0..size-1; for example, -7
        // % 4 = -3 gives index 3.
        int idx = Math.abs(random.nextInt() % names.size());
        return (String) names.get(idx);
    }

    public void randomCheck() {
        checkPair(randomName(), randomName());
    }

    public void checkBothWays(String src, String tgt) {
        checkPair(src, tgt);
        checkPair(tgt, src);
    }

    public void checkPair(String src, String tgt) {
        DependencyPair dp = new DependencyPair(src, tgt);
        boolean proc = runtimeModel.process(dp);

        TextColumns stat = new TextColumns(100);
        // Columns start at positions 5, 35 and 65 within a 100-character line.
        stat.put(src, 5);
        stat.put(tgt, 35);

        // The pair's result is printed when process returns true; otherwise "ok" is printed.
        if (proc) {
            stat.put(dp.getResult().toString(), 65);
        } else {
            stat.put("ok", 65);
        }

        HeadwayLogger.info(stat);
    }

    public static Context buildSampleModel() {
        Context m = new Context('.');
        Container2 h = m.createContainer();
        h.setTitle("My layering");
        h.setDescription("Diagram with top, middle and bottom");

        Cell top = addLayer(h.addRow(), "top");
        // The middle layer gets a nested row holding left and right, whose patterns sit under
        // "middle."; left then links up to top and sideways to right.
        Row middleLevel = addLayer(h.addRow(), "middle").getGrid().addRow();
        Cell left = addLayerWithPattern(middleLevel, "left", "middle.left.*");
        Cell right = addLayerWithPattern(middleLevel, "right", "middle.right.*");

        left.linkTo(top);
        left.linkTo(right);

        addLayer(h.addRow(), "bottom");

        return m;
    }

    private static Cell addLayer(Row level, String name) {
        return addLayerWithPattern(level, name, name + ".*");
    }

    private static Cell addLayerWithPattern(Row level, String name, String pattern) {
        Cell layer = level.addCell();
        layer.setName(name);
        layer.setPatternText(pattern);
        return layer;
    }

    public static void main(String[] args) throws Exception {
        // The fixed seed makes the random picks repeat from run to run.
        ModelFuzzer fz = new ModelFuzzer(buildSampleModel(), new Random(99));
        fz.verifyCopy();
        fz.verifyXmlRoundTrip();

        ModelCopier.writeRuntimeXml(fz.runtimeModel, System.out);
        HeadwayLogger.info();
        HeadwayLogger.info();

        String source = "middle.right.x";
        String[] sampleNames = new String[5];
        for (int x = 0; x < sampleNames.length; x++) {
            sampleNames[x] = fz.randomName();
        }

        final int LOOPS = 3;
        for (int y = 0; y < LOOPS; y++) {
            // From the second pass on, beforeProcess(source) runs before the same five pairs are
            // checked again.
            if (y > 0) {
                fz.runtimeModel.beforeProcess(source);
            }

            for (int t = 0; t < sampleNames.length; t++) {
                String target = sampleNames[t];
                fz.checkPair(source, target);
            }
        }
        ModelCopier.writeRuntimeXml(fz.runtimeModel, System.out);
    }
}
