/*
 * Runs one falling-block game on a Board. Callers drive time through update(delta) and player
 * input through moveBlock, fallDown and rotateBlock. startGame must run first, because it creates
 * the Statistics that the score getters read. Each update either lets the active block drop once
 * enough delta has built up, or, when no block is active, clears full lines, scores them, adjusts
 * the drop interval and spawns the queued block. A null currentBlock is the shared signal for
 * "landed" across moveBlock, update and spawnNewBlock, and update does nothing unless the state is
 * RUNNING.
 */
package be.lanvorio.model;

import org.apache.log4j.Logger;

public class TetrisGame {

	private static final Logger logger = Logger.getLogger(TetrisGame.class);

	public static enum STATE {
		IDLE, RUNNING, PAUSED, GAME_OVER
	};

	private static final String ALREADY_LANDED = "Already landed..., waiting for new block to spawn";

	private static final int DEFAULT_BLOCK_MOVE_SPEED = 500;

	private final Board board;
	private final BlockFactory blockFactory;

	private STATE currentState;
	private Block currentBlock;
	/**
	 * Time built up since the last automatic drop, in the same units as delta; it is reset to 0 on
	 * each drop.
	 */
	private int blockMoveTimer;
	/**
	 * Threshold the timer must exceed before an automatic drop, so a lower value means a faster
	 * game.
	 */
	private int blockMoveSpeed;
	private Block nextBlock;
	/**
	 * Set when the queued block could not be placed at spawn time; the game ends on the next
	 * moveBlock call, not at spawn itself.
	 */
	private boolean newBlockOverlaps;
	private Statistics stats;

	public TetrisGame(Board board) {
		this.board = board;
		this.currentState = STATE.IDLE;
		this.blockFactory = new BlockFactory();
	}

	public void startGame() {
		startGame(BlockType.getRandomBlockType());
	}

	public void startGame(BlockType startBlockType) {
		// With no current block, the first update treats the board as landed and spawns the chosen
		// start block from nextBlock.
		currentBlock = null;
		nextBlock = blockFactory.createBlock(startBlockType);
		stats = new Statistics();

		currentState = STATE.RUNNING;
		blockMoveSpeed = DEFAULT_BLOCK_MOVE_SPEED;
		board.clearBlocks();
		newBlockOverlaps = false;
		logger.debug("New Game started");
	}

	public void pause() {
		currentState = STATE.PAUSED;
	}

	public void resume() {
		currentState = STATE.RUNNING;
	}

	public void update(int delta) {
		if (isRunning()) {
			if (blockIsLanded()) {
				int linesRemoved = removeFullLines();
				stats.addClearedLines(linesRemoved);
				updateBlockMoveSpeed();
				// This check runs before spawnNewBlock puts the block on the board; moveBlock acts
				// on the flag later.
				newBlockOverlaps = !board.canAddBlock(nextBlock);
				spawnNewBlock();
			} else {
				moveBlockDown(delta);
			}
		}
	}

	private void updateBlockMoveSpeed() {
		int clearedLines = stats.getClearedLines();
		// With 0 or 1 cleared lines, or more than 50, the final else runs and the current speed is
		// kept, so it stays 200 past 50. Example: 15 lines gives 400, and 45 gives 200.
		if (clearedLines > 1 && clearedLines <= 10) {
			blockMoveSpeed = DEFAULT_BLOCK_MOVE_SPEED;
		} else if (clearedLines > 10 && clearedLines <= 20) {
			blockMoveSpeed = 400;
		} else if (clearedLines > 20 && clearedLines <= 30) {
			blockMoveSpeed = 350;
		} else if (clearedLines > 30 && clearedLines <= 40) {
			blockMoveSpeed = 300;
		} else if (clearedLines > 40 && clearedLines <= 50) {
			blockMoveSpeed = 200;
		} else {
			logger.debug("Maximum level reached...");
		}
		logger.debug("New speed " + blockMoveSpeed);
	}

	private void spawnNewBlock() {
		if (blockIsLanded()) {
			if (isRunning()) {
				currentBlock = nextBlock;
				nextBlock = blockFactory.createRandomBlock();
				board.addNewBlock(currentBlock);
				logger.debug("New block " + currentBlock + " spawned.");
			} else {
				throw new IllegalArgumentException("Can't add new block when the game is in the state " + currentState);
			}
		} else {
			throw new IllegalStateException("Can't add a block when another block " + currentBlock + "  is still active");
		}
	}

	private void moveBlockDown(int delta) {
		blockMoveTimer += delta;
		// The comparison is strict. With speed 500 and delta 16, the timer reaches 512 on the 32nd
		// update, drops the block and restarts at 0, which discards the extra 12.
		if (blockMoveTimer > blockMoveSpeed) {
			blockMoveTimer = 0;
			moveBlock(Direction.SOUTH);
		}
	}

	public void fallDown() {
		if (!blockIsLanded()) {
			// move down till block cannot move down anymore. then call move down again to trigger landing
			while (board.canMoveBlock(currentBlock, Direction.SOUTH)) {
				moveBlock(Direction.SOUTH);
			}
			moveBlock(Direction.SOUTH);
		} else {
			logger.debug(ALREADY_LANDED);
		}
	}

	public void moveBlock(Direction direction) {
		if (!blockIsLanded()) {
			if (board.canMoveBlock(currentBlock, direction)) {
				board.moveBlock(currentBlock, direction);
				logger.debug("Moving " + direction);
			} else {
				// A failed SOUTH move is the only way a block lands. Nulling currentBlock hands
				// control to update, which clears lines and spawns the next block on its next
				// call.
				if (direction == Direction.SOUTH) {
					// If block cannot move any further down, this is a landing.
					if (currentBlock.getCenter().getRow() == 0) {
						gameOver();
					}

					logger.debug("Block " + currentBlock + " Landed");
					currentBlock = null;
				} else {
					logger.debug("Attempt to move in direction " + direction + " FAILED");
				}
			}
		} else {
			logger.debug(ALREADY_LANDED);
		}
		// This runs after every move attempt, even a failed or already-landed one. The overlap
		// found at spawn therefore ends the game on the first input or drop after it.
		if (newBlockOverlaps) {
			gameOver();
			// reset the flag
			newBlockOverlaps = false;
		}
	}

	private void gameOver() {
		currentState = STATE.GAME_OVER;
	}

	public boolean rotateBlock() {
		if (!blockIsLanded()) {
			// When only the board blocks the turn and the block itself can rotate, the block is
			// nudged one column off a side edge and false is returned, so the caller must rotate
			// again. Otherwise board.rotate decides the result.
			if (!board.canRotate(currentBlock) && currentBlock.canRotate()) {
				moveBlockAwayFromEdge();
				return false;
			} else {
				return board.rotate(currentBlock);
			}
		} else {
			logger.debug(ALREADY_LANDED);
		}
		return false;
	}

	private void moveBlockAwayFromEdge() {
		if (board.isBlockAtLeftEdge(currentBlock)) {
			if (board.moveBlock(currentBlock, Direction.EAST)) {
				logger.debug("Move 1 East to allow rotating");
			}
		} else if (board.isBlockAtRightEdge(currentBlock)) {
			if (board.moveBlock(currentBlock, Direction.WEST)) {
				logger.debug("Move 1 West to allow rotating");
			}
		} else {
			logger.debug("Cannot rotate here. Block is stuck at top or bottom.");
		}
	}

	public int removeFullLines() {
		int[] fullLines = board.getFullLines();
		// Rows are removed in the order getFullLines returns them. The returned count goes to
		// Statistics, which scores it squared times 100.
		for (int row : fullLines) {
			board.removeLine(row);
		}
		return fullLines.length;
	}

	public boolean blockIsLanded() {
		return currentBlock == null;
	}

	// ///////// Getters
	public STATE getState() {
		return currentState;
	}

	public boolean isRunning() {
		return currentState == STATE.RUNNING;
	}

	public boolean isIdle() {
		return currentState == STATE.IDLE;
	}

	public boolean isGameOver() {
		return currentState == STATE.GAME_OVER;
	}

	public boolean isPaused() {
		return currentState == STATE.PAUSED;
	}

	public int getLevel() {
		return stats.getLevel();
	}

	public int getClearedLines() {
		return stats.getClearedLines();
	}

	public int getScore() {
		return stats.getScore();
	}

	Block getCurrentBlock() {
		return currentBlock;
	}

	public Block getNextBlock() {
		// Returns a new Block built from the queued one, so callers never get the field itself.
		return new Block(nextBlock);
	}

	public int getHeight() {
		return board.getHeight();
	}

	public int getWidth() {
		return board.getWidth();
	}

}
