package be.lanvorio.model;

import org.apache.log4j.Logger;

public class Statistics {

	private static final Logger logger = Logger.getLogger(Statistics.class);
	private int score;
	private int level;
	private int clearedLines;

	public Statistics(int score, int level, int clearedLines) {
		this.score = score;
		this.level = level;
		this.clearedLines = clearedLines;
	}

	public Statistics() {
		this(0, 0, 0);
	}

	public void addClearedLines(int clearedLines) {
		this.clearedLines += clearedLines;
		if (clearedLines > 0) {
			// Score grows with the square of lines cleared at once: 1 line gives 100, 2 give 400,
			// 4 give 1600.
			score += (clearedLines * clearedLines) * 100;
			// The level is the running total divided by 10: at 10 it is 1, at 20 it is 2, and
			// from 50 on it stays 5.
			updateLevel();
		}
	}

	private void updateLevel() {
		logger.debug("Level up");
		logger.debug("total lines " + clearedLines);
		level = Math.min(clearedLines / 10, 5);
	}

	public int getScore() {
		return score;
	}

	public int getLevel() {
		return level;
	}

	public int getClearedLines() {
		return clearedLines;
	}

}
