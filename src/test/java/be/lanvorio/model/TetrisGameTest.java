/*
 * Drives a TetrisGame on an 8-column, 14-row board and checks the board's printed rows, where '-'
 * is an empty square. The game and the helpers share one board: start spawns the first block, land
 * puts fixed squares straight onto the board, and update advances time in milliseconds.
 */
package be.lanvorio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TetrisGameTest {

	private final Board board = new Board(8, 14, 32);
	private final TetrisGame game = new TetrisGame(board);
	private final BlockFactory blockFactory = new BlockFactory();

	/** Starts a game with the given first block and lets the first update spawn it. */
	private void start(BlockType first) {
		game.startGame(first);
		game.update(1);
	}

	/** Puts landed squares of a block's shape on the board. */
	private void land(BlockType type, int col, int row) {
		board.setBlock(blockFactory.createBlock(type), col, row);
	}

	private String row(int row) {
		return board.print().split("\n")[row];
	}

	private void move(Direction direction, int times) {
		for (int i = 0; i < times; i++) {
			game.moveBlock(direction);
		}
	}

	@Test
	public void blockSpawnsAtTopCentreFallsLandsAndNextSpawns() {
		start(BlockType.T_Block);
		assertEquals("---TTT--", row(0));
		assertEquals("----T---", row(1));

		game.update(500);
		assertEquals("---TTT--", row(0));
		// 500 ms is not enough to fall, but one more millisecond moves the block down a row.
		game.update(1);
		assertEquals("--------", row(0));
		assertEquals("---TTT--", row(1));

		game.fallDown();
		assertTrue(game.blockIsLanded());
		assertEquals("---TTT--", row(12));
		assertEquals("----T---", row(13));

		String next = game.getNextBlock().getType().toString();
		game.update(1);
		// The next block spawns centred, so one of its squares shows at column 4 of row 0.
		assertEquals(next, row(0).substring(4, 5));
		assertTrue(game.isRunning());
	}

	@Test
	public void movesStopAtWallsAndLandedSquares() {
		start(BlockType.T_Block);
		land(BlockType.O_Block, 0, 0);
		// The landed O fills columns 0–1, so only the first of the three WEST steps succeeds.
		move(Direction.WEST, 3);
		assertEquals("00TTT---", row(0));
		// Only three EAST steps fit before the right wall.
		move(Direction.EAST, 5);
		assertEquals("00---TTT", row(0));
	}

	@Test
	public void rotationTurnsClockwiseButNotTheOBlock() {
		start(BlockType.T_Block);
		// The step SOUTH leaves row 0 free for the turned shape, which reaches one row higher.
		game.moveBlock(Direction.SOUTH);
		assertTrue(game.rotateBlock());
		assertEquals("----T---", row(0));
		assertEquals("---TT---", row(1));
		assertEquals("----T---", row(2));

		start(BlockType.O_Block);
		game.moveBlock(Direction.SOUTH);
		String before = board.print();
		assertFalse(game.rotateBlock());
		assertEquals(before, board.print());
	}

	@Test
	public void blockAgainstAWallStepsAwayInsteadOfTurning() {
		start(BlockType.I_Block);
		move(Direction.SOUTH, 2);
		assertTrue(game.rotateBlock());
		move(Direction.WEST, 4);
		assertEquals("I-------", row(4));

		// Turning here would cross the wall, so the block moves one column east, stays upright and
		// rotateBlock returns false.
		assertFalse(game.rotateBlock());
		for (int row = 1; row <= 4; row++) {
			assertEquals("-I------", row(row));
		}
	}

	@Test
	public void fullRowsAreRemovedAndScoredAndRestartClearsAll() {
		start(BlockType.O_Block);
		land(BlockType.O_Block, 2, 12);
		land(BlockType.O_Block, 4, 12);
		land(BlockType.O_Block, 6, 12);
		// With the O squares in place, the bottom two rows lack only columns 0–1, and the T sits
		// above them in rows 10–11.
		land(BlockType.T_Block, 5, 10);
		move(Direction.WEST, 4);
		game.fallDown();
		assertEquals("00000000", row(13));

		// Full rows go on the next update, not on landing. Two rows at once score 100 × 4 = 400,
		// and the T drops two rows.
		game.update(1);
		assertEquals("----TTT-", row(12));
		assertEquals("-----T--", row(13));
		assertEquals(400, game.getScore());
		assertEquals(2, game.getClearedLines());

		game.startGame();
		assertEquals(0, game.getScore());
		assertEquals(0, game.getClearedLines());
		assertEquals("--------\n".repeat(14), board.print());
	}

	@Test
	public void gameIsOverWhenABlockLandsInTheTopRow() {
		start(BlockType.I_Block);
		land(BlockType.I_Block, 5, 1);
		game.moveBlock(Direction.SOUTH);
		assertTrue(game.isGameOver());
	}

	@Test
	public void gameIsOverWhenTheNextBlockCannotFit() {
		start(BlockType.T_Block);
		game.fallDown();
		// The landed O covers the top-centre spawn squares, yet the game is expected to end only
		// after a further 501 ms update.
		land(BlockType.O_Block, 4, 0);
		game.update(1);
		assertTrue(game.isRunning());
		game.update(501);
		assertTrue(game.isGameOver());
	}

	@Test
	public void pausedGameDoesNotMoveUntilResumed() {
		start(BlockType.T_Block);
		game.pause();
		assertTrue(game.isPaused());
		// Time that passes while the game is paused moves nothing.
		game.update(1000);
		assertEquals("---TTT--", row(0));

		game.resume();
		game.update(501);
		assertEquals("---TTT--", row(1));
	}
}
