/*
 * Runs the benchmark's main method with standard output captured and checks its report: the
 * dataset count, one radius line for each radius of a fixed scale, a positive query count on every
 * line that prints one, the scale and timing arrays after the finish line, and zero differences
 * between the two searches for each radius.
 */
package de.daltato.kom.linkedRTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BenchmarkTest {

	@Test
	public void printsEachMeasuredRadiusWithItsOwnFigures() {
		// The real stream is kept so the finally block restores it even when main throws, so later
		// output is not lost in the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			Benchmark.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();
		assertTrue(printed.contains(" with 18000 datasets."));

		List<String> radii = new ArrayList<String>();
		List<String> differences = new ArrayList<String>();
		for (String line : printed.split("\n")) {
			if (line.startsWith("Radius: ")) radii.add(line.substring(8));
			if (line.startsWith("Differences: ")) differences.add(line);
			if (line.contains("~iQuerys: ")) assertTrue(line, Integer.parseInt(line.replaceAll(".*~iQuerys: ", "").trim()) > 0);
		}
		StringBuilder scale = new StringBuilder();
		// Steps by 1 up to 30, then by 10: 29 goes to 30, 30 to 40, and 100 to 110 ends the loop,
		// so the scale reads 1 to 30, then 40 to 100.
		for (int r = 1; r <= 100; r = r < 30 ? r + 1 : r + 10) scale.append(scale.length() == 0 ? "" : " ").append(r);
		assertEquals(scale.toString(), String.join(" ", radii));
		assertTrue(printed.contains("Finished!\n%scale\nscale=[" + scale + "];\n%time root search\ntimeRootSearch=["));
		assertTrue(printed.contains("%time neighbor search\ntimeNeighborSearch=["));

		// both searches find the same elements for every radius
		assertEquals(radii.size(), differences.size());
		for (String line : differences) assertTrue(line, line.startsWith("Differences: 0 of 18000 elements"));
	}
}
