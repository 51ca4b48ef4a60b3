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
			// Level is recomputed only when the running total lands exactly on a multiple of 10.
			// At 10 the level is 1, at 20 it is 2, and past 50 it stays 5.
			if (this.clearedLines % 10 == 0) {
				updateLevel();
			}
		}
	}

	private void updateLevel() {
		logger.debug("Level up");
		logger.debug("total lines " + clearedLines);
		if (clearedLines > 1 && clearedLines <= 10) {
			level = 1;
		} else if (clearedLines > 10 && clearedLines <= 20) {
			level = 2;
		} else if (clearedLines > 20 && clearedLines <= 30) {
			level = 3;
		} else if (clearedLines > 30 && clearedLines <= 40) {
			level = 4;
		} else if (clearedLines > 40 && clearedLines <= 50) {
			level = 5;
		} else {
			logger.debug("Maximum level reached...");
		}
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
