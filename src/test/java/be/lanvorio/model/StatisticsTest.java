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
		stats.addClearedLines(4);
		assertEquals(2100, stats.getScore());
		assertEquals(7, stats.getClearedLines());
	}
}
