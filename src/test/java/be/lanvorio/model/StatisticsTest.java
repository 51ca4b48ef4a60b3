/*
 * Checks that each clear adds 100 times the square of the lines cleared at once, and that the
 * level is the total line count divided by ten, capped at five.
 */
package be.lanvorio.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticsTest {

	@Test
	public void scoreGrowsWithTheSquareOfLinesClearedAtOnce() {
		Statistics stats = new Statistics();
		stats.addClearedLines(1);
		assertEquals(100, stats.getScore());
		stats.addClearedLines(2);
		assertEquals(500, stats.getScore());
		// Four lines at once add 100 × 16 = 1600 to the earlier 500.
		stats.addClearedLines(4);
		assertEquals(2100, stats.getScore());
		assertEquals(7, stats.getClearedLines());
	}

	@Test
	public void levelIsTheTotalDividedByTenAtMostFive() {
		// Each case: lines and level before, lines cleared at once, expected level.
		int[][] cases = { { 5, 0, 4, 0 }, { 9, 0, 1, 1 }, { 9, 0, 2, 1 }, { 8, 0, 4, 1 }, { 15, 1, 4, 1 },
				{ 19, 1, 1, 2 }, { 19, 1, 4, 2 }, { 46, 4, 4, 5 }, { 58, 5, 2, 5 } };
		for (int[] c : cases) {
			// Each case starts from its own line count and level. For example, 58 lines plus 2
			// gives 60, so level 6, capped to 5.
			Statistics stats = new Statistics(0, c[1], c[0]);
			stats.addClearedLines(c[2]);
			assertEquals("level at " + stats.getClearedLines() + " lines", c[3], stats.getLevel());
		}
	}
}
