/*
 * Exercises a layering model and a runtime built over it. It collects candidate class names from
 * cell patterns, checks that copying and an XML round trip keep the serialised size, and feeds
 * usage dependencies into the runtime, printing one fixed-column line per pair. The constructor
 * has to run first, because it builds both the runtime and the name list that randomName draws
 * from. The random generator is passed in, so a fixed seed repeats the same sequence of names.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.Table;
import com.miretra.util.FixedCharBuffer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Testbed for the {@link LSRuntime} runtime and associated model classes.
 * Makes heavy use of the {@link ModelCopier} class.
 */

public class RoundtripTester {

	final LayeringModel model;
	final LSRuntime engine;
	final List names;
	
	final Random random;
	
	public RoundtripTester(LayeringModel model, Random random) throws Exception {
		this.model = model;
		this.random = random;
			
		engine = new LSRuntime(model, true);
		
		
		Set n = new HashSet();
		// Always present, so the list is never empty and the remainder in randomName never divides
		// by zero.
		n.add("probably_unknown");
		
		
		// Only the top-level rows of each grid are scanned; cells inside sub grids add no names.
		for (int i = 0; i < model.getCount(); i++) {
			Grid layer = model.getGrid(i);
			for (int j = 0; j < layer.getRowCount(); j++) {
				LayerGroup2 row = layer.getRow(j);
				for (int k = 0; k < row.getCellCount(); k++) {
					
					Cell cell = row.getCell(k);
					String name = null;
					// A cell whose pattern cannot be read is skipped without a message.
					try {
						name = cell.getPattern().toString();
						// Wildcards are replaced so the name reads like a concrete class; a
						// pattern shown as top.* gives top.x.
						name = name.replace('*', 'x');
						name = name.replace('?', 'y');
						n.add(name);
					} catch (Exception any) {}
				}
			}
		}
		

		// Built from a set, so duplicates are gone and the order follows the set's iteration.
		names = new ArrayList(n);
		
	}

	public void testCopy() throws Exception {
		
		LayeringModel other = new LayeringModel('.');
		
		ModelCopier.copyInto(model, other);
		
		if (ModelCopier.isSameSize(model, other))
			System.out.println("Copy successful");
		else {
			System.out.println("Copy don't seem to be working. Dump follows");
			ModelCopier.writeModel(other, System.out);
			System.out.println();
		}
	}

	public void testRoundtrip() throws Exception {
		
		LayeringModel other = ModelCopier.roundtripModel(model);
		
		if (ModelCopier.isSameSize(model, other))
			System.out.println("XML roundtrip successful");
		else {
			System.out.println("XML roundtrip don't seem to be working. Dump follows");
			ModelCopier.writeModel(other, System.out);
			System.out.println();
		}
	}
	
	public String randomName() {
		// nextInt may be negative, so the remainder is folded back into range; for -7 with 4
		// names, -7 % 4 is -3 and abs gives index 3.
		int i = Math.abs(random.nextInt() % names.size());
		return (String) names.get(i);
	}
	
	public void testRandomPair() {
		
		String src = randomName();
		String targ = randomName();
		
		testPair(src, targ);
	}

	public void testPairBothWays(String src, String targ) {
		testPair(src, targ);
		testPair(targ, src);
	}
		
	public void testPair(String src, String targ) {
		
		UsageDependency dep = new UsageDependency(src, targ);
		boolean ok = engine.process(dep);
		
		FixedCharBuffer buff = new FixedCharBuffer(100);
		// Source, target and result start at columns 5, 35 and 65 of a 100-character buffer.
		buff.putSequence(src, 5);
		buff.putSequence(targ, 35);
		
		// When process returns true, the third column holds the text of the link from
		// getViolation; otherwise it holds the word ok.
		if (ok)
			buff.putSequence(dep.getViolation().toString(), 65);
		else
			buff.putSequence("ok", 65);
		
		System.out.println(buff);
	}

	/**
	 * Returns a simple 3-row model for testing
	 */
	public static LayeringModel buildSampleModel() {
		
		LayeringModel model = new LayeringModel('.');
		
		Grid myDiagram = model.addGrid();
		myDiagram.setName("My layering");
		myDiagram.setDescription("Diagram with top, middle and bottom");
		
		LayerGroup2 topRow = myDiagram.addRow();
		
		Cell topLayer = addLayer(topRow, "top");
		
		LayerGroup2 midRow = myDiagram.addRow();
		
		{
			Cell midLayer = addLayer(midRow, "middle");
			Table inside = midLayer.getSubGrid();
			
			LayerGroup2 bottomRow = inside.addRow();
			Cell left = addLayerWithPattern(bottomRow, "left", "middle.left.*");
			Cell right = addLayerWithPattern(bottomRow, "right", "middle.right.*");
			
			// Links left to a cell in the outer grid and to its sibling, so the copy tests cover
			// both a cross-level link and a same-row link.
			left.createLink(topLayer);
			left.createLink(right);
		}
		
		LayerGroup2 bottomRow = myDiagram.addRow();
		
		addLayer(bottomRow, "bottom");
		
		return model;
	}
	
	private static Cell addLayer(LayerGroup2 row, String name) {
		return addLayerWithPattern(row, name, name+".*");
	}

	private static Cell addLayerWithPattern(LayerGroup2 row, String name, String pattern) {
		
		Cell cell = row.addCell();
		cell.setName(name);
		cell.setPatternString(pattern);
		
		return cell;
	}
	

	/**
	 * Tests the plumbing related to {@link ModelCopier}.
	 * 
	 * @param args don't care
	 */
	public static void main(String[] args) throws Exception {
		
		// The fixed seed of 99 keeps the chosen target names the same from run to run.
		RoundtripTester tester = new RoundtripTester(buildSampleModel(), new Random(99));
		
		tester.testCopy();
		tester.testRoundtrip();
		
		ModelCopier.writeCells(tester.engine, System.out);
		
		System.out.println();
		System.out.println();
		
		String src = "middle.right.x";
		
		String[] targs = new String[5];
		// Targets are drawn with replacement, so the same name may appear more than once.
		for (int i = 0; i < targs.length; i++) 
			targs[i] = tester.randomName();
		

		for (int cycle = 0; cycle < 3; cycle++ ) {
			
			// From the second cycle on, beforeProcess is called with the source before the same
			// five pairs are sent again.
			if (cycle>0)
				tester.engine.beforeProcess(src);
			
			for (int i = 0; i < targs.length; i++) {
				tester.testPair(src, targs[i]);
			}
		}
		
		// A second dump of the runtime cells after the pairs were processed, for comparison with
		// the first dump.
		ModelCopier.writeCells(tester.engine, System.out);
	}
	
	
	
	
}
