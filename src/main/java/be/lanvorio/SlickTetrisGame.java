/*
 * Connects the game model to the Slick container. init builds an 8 by 14 playing board and a 4 by
 * 2 preview board, each with its own renderer, then starts play with looping music. Each update
 * ticks the TetrisGame and pauses it when the window loses focus. On the first frame after game
 * over, update downloads the high scores, asks for a name if the score qualifies, and hands the
 * upload to a single background thread. The volatile highScores and highScoreSyncComplete fields
 * carry that thread's result to the render loop, which picks a screen by game state each frame,
 * while key releases drive pause, restart, exit and block moves.
 */
package be.lanvorio;

import be.lanvorio.gui.BoardRenderer;
import be.lanvorio.model.Board;
import be.lanvorio.model.Direction;
import be.lanvorio.model.HighScore;
import be.lanvorio.model.HighScores;
import be.lanvorio.model.TetrisGame;
import be.lanvorio.net.HttpHighScoreConnection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.newdawn.slick.BasicGame;
import org.newdawn.slick.Color;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;

public class SlickTetrisGame extends BasicGame
{

    private static final Logger logger = Logger.getLogger(SlickTetrisGame.class);


    private TetrisGame game;
    private Board previewBoard;
    private BoardRenderer boardRenderer;
    private BoardRenderer previewBoardRenderer;
    private GameContainer gameContainer;
    private Music backgroundMusic;
    private HttpHighScoreConnection highScoreConnection;
    /**
     * Written on the update thread and by the upload task on the executor thread, and read by
     * renderGameOver; volatile so the render loop sees the task's write.
     */
    private volatile HighScores highScores;
    /**
     * Cleared at each start and set once the game-over list is final, either at once or after the
     * upload and its half-second wait; until then renderGameOver shows a waiting message instead
     * of reading highScores.
     */
    private volatile boolean highScoreSyncComplete;
    /**
     * Makes the game-over branch in update run once per game; startGame clears it so the next game
     * over is handled again.
     */
    private boolean gameOverIsHandled;
    /**
     * A single thread, so uploads run one at a time and off the game loop; it is shut down on
     * Escape or when the window closes.
     */
    private ExecutorService executor;
    /**
     * Default text for the name prompt: the last accepted name, or the filtered form of a rejected
     * entry.
     */
    private String lastUsedPlayerName = "";
    /**
     * Used with matches(), so the whole name must be letters, digits or spaces, at least one
     * character long.
     */
    private Pattern alphaNumericPattern = Pattern.compile("[a-zA-Z0-9 ]+$");
    /**
     * Matches runs of any other character, so they can be stripped from a rejected name.
     */
    private Pattern nonAlphaNumericPattern = Pattern.compile("[^a-zA-Z0-9 ]+");

    public SlickTetrisGame()
    {
        super("Tetris");
        executor = Executors.newSingleThreadExecutor();
        highScoreConnection = new HttpHighScoreConnection();
    }


    @Override
    public void init(GameContainer gameContainer) throws SlickException
    {
        this.gameContainer = gameContainer;
        // Keeps render running while the window has no focus, so the pause overlay is still drawn.
        gameContainer.setAlwaysRender(true);
        // 8 columns by 14 rows of 32-pixel tiles gives a 256 by 448 pixel board; the preview board
        // is 4 by 2 tiles of 16 pixels.
        Board board = new Board(8,14,32);
        previewBoard = new Board(4,2,16);
        game = new TetrisGame(board);
        previewBoardRenderer = new BoardRenderer(previewBoard);
        boardRenderer = new BoardRenderer(board);
        backgroundMusic = new Music("resources/music/themesong.ogg");
        
        startGame();
    }


    /**
     * Used for the first game and for every restart with R; clearing both flags brings back the
     * waiting text until the new game's scores are ready.
     */
    private void startGame()
    {
        game.startGame();
        backgroundMusic.loop();
        highScoreSyncComplete = false;
        gameOverIsHandled = false; 
    }


    @Override
    public void update(final GameContainer gameContainer, int delta) throws SlickException
    {
        // Pauses only while a game is in progress and not already paused, so a loss of focus
        // pauses the game once rather than on every frame.
        if (!game.isGameOver() && !gameContainer.hasFocus() && !game.isPaused())
        {
            pauseGame();
        }
        game.update(delta);

        // Runs once per game over, on the update thread.
        if (game.isGameOver() && !gameOverIsHandled)
        {
            backgroundMusic.stop();
            // The download happens here on the update thread, before any prompt; a null result or
            // a score that does not qualify goes to the else branch.
            highScores = highScoreConnection.downloadHighScores();
            final int score = game.getScore();
            if (highScores != null && highScores.isHighScore( score ) )
            {
                String playerName;
                // Repeats the prompt until the user cancels, which returns null, or enters a name
                // that passes the pattern.
                while (true)
                {
                    playerName = (String) JOptionPane.showInputDialog(null,"Please enter your name. Allowed input: [a-Z, 1-9]",
                                                            "HighScore!",
                                                            JOptionPane.PLAIN_MESSAGE,
                                                            null,
                                                            null,
                                                            lastUsedPlayerName);
                    if( playerName == null )
                    {
                        break;
                    }
                    Matcher matcher = alphaNumericPattern.matcher(playerName);
                    if(matcher.matches())
                    {
                        break;
                    }
                    // Every other character is removed: "ab!c#" becomes "abc". The result is shown
                    // as the default in the next prompt.
                    lastUsedPlayerName = playerName.replaceAll(nonAlphaNumericPattern.pattern(), "" );
                }
                // Cancelling sends nothing, and the downloaded list is shown as final.
                if( playerName == null )
                {
                    highScoreSyncComplete = true;
                }
                else
                {
                    // score and the name are copied into final locals so the anonymous task can
                    // use them.
                    final String cleanPlayerName = playerName;
                    lastUsedPlayerName = playerName;
                    // On the executor thread, highScores is replaced by the list sendScore
                    // returns, and only after a 500 ms pause is the sync marked complete, so the
                    // render loop keeps showing the waiting text until the new list is in place.
                    executor.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            highScores = highScoreConnection.sendScore( cleanPlayerName, score );
                            wait500Milliseconds();
                            highScoreSyncComplete = true;
                        }
                    });
                }
            }
            else
            {
                // No score to send, so the list already downloaded is shown as final.
                highScoreSyncComplete = true;
            }
            // Set on every path, after any upload has been queued, so later frames in game over
            // skip this block.
            gameOverIsHandled = true;
        }
    }


    /**
     * Runs on the executor thread; an interrupt only ends the wait early, and the caller still
     * marks the sync complete.
     */
    private void wait500Milliseconds()
    {
        try
        {
            Thread.sleep( 500 );
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void keyReleased(int key, char c) {
        // P, Escape and R act in any state; the arrow keys and space act only while the game is
        // running.
        if( key == Input.KEY_P )
        {
            togglePause();
        }
        else if( key == Input.KEY_ESCAPE )
        {
            // Stops the executor from taking new tasks before leaving; a task already queued may
            // still run.
            executor.shutdown();
            gameContainer.exit();
        }
        else if( key == Input.KEY_R )
        {
            startGame();
        }
        else if (game.isRunning())
        {
            switch (key)
            {
                case Input.KEY_UP:
                    game.rotateBlock();
                    break;
                case Input.KEY_RIGHT:
                    game.moveBlock(Direction.EAST);
                    break;
                case Input.KEY_LEFT:
                    game.moveBlock(Direction.WEST);
                    break;
                // Down moves the block south twice per key release.
                case Input.KEY_DOWN:
                    game.moveBlock(Direction.SOUTH);
                    game.moveBlock(Direction.SOUTH);
                    break;
                case Input.KEY_SPACE:
                   game.fallDown();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing after game over; otherwise a running game pauses and any other state resumes.
     */
    private void togglePause()
    {
        if( ! game.isGameOver() )
        {
            if( game.isRunning() )
            {
                pauseGame();
            }
            else
            {
                resumeGame();
            }
        }
    }


    private void resumeGame()
    {
        backgroundMusic.resume();
        game.resume();
    }


    private void pauseGame()
    {
        backgroundMusic.pause();
        game.pause();
    }

    @Override
    public void render(GameContainer gameContainer, Graphics g) throws SlickException
    {
        previewBoard.clearBlocks();
        previewBoard.addNewBlock(game.getNextBlock(), 1);
        
        // Any state not listed draws nothing this frame.
        switch(game.getState())
        {
            case RUNNING:
                renderGame(g); break;
            case PAUSED:
                renderPaused(g); break;
            case GAME_OVER:
                renderGameOver(g); break;
            default: break;
        }
    }


    private void renderGame(Graphics g)
    {
        boardRenderer.render(0,0, g);
        int score = game.getScore();
        int clearedLines = game.getClearedLines();
        int level = game.getLevel();
        int boardWidth = game.getWidth();

        // The side panel starts just right of the board's pixel width, as the game reports it.
        g.drawString("Next", boardWidth + 15, 10);
        previewBoardRenderer.render(boardWidth + 20,25, g);
        g.drawString("Score:" + score, boardWidth + 5, 65);
        g.drawString("Lines:" + clearedLines, boardWidth + 5, 80);
        g.drawString("Level: " + level, boardWidth + 5, 95);
    }


    private void renderPaused(Graphics g)
    {
        renderGame(g);
        // The running screen is drawn first, then a dark layer at alpha 200 of 255 over the whole
        // window, then red text just above and below the middle; the original colour is restored
        // at the end.
        Color originalColor = g.getColor();
        g.setColor( new Color(10,10,10,200) );
        g.fillRect(0,0, gameContainer.getWidth(), gameContainer.getHeight());
        g.setColor(Color.red);
        renderCenter("Paused", gameContainer, g, (gameContainer.getHeight() /2) - 10);
        renderCenter("Press P to resume", gameContainer, g, (gameContainer.getHeight() /2) + 10);
        g.setColor(originalColor);
    }

    /**
     * Reads highScores only after highScoreSyncComplete is set, so the list is the one update or
     * the upload task left. Each entry takes a 15-pixel row starting at y 150, with the name 60
     * pixels left of the centre and the score 20 pixels right of it.
     */
    private void renderGameOver(Graphics g)
    {
        renderCenter("GAME OVER, your score is " + game.getScore(), gameContainer, g, 50);
        renderCenter("Highscores", gameContainer, g, 133);
        int highScoreY = 150;

        if( ! highScoreSyncComplete )
        {
            renderCenter("Fetching high scores...", gameContainer, g, highScoreY);
        }
        else if( highScores.isEmpty() )
        {
            renderCenter("No highscores", gameContainer, g, highScoreY);
        }
        else
        {
            for( HighScore highScore : highScores )
            {
                g.drawString( highScore.getName(), (gameContainer.getWidth() / 2) - 60, highScoreY );
                g.drawString( highScore.getScore() + "", (gameContainer.getWidth() / 2) + 20, highScoreY );
                highScoreY += 15;
            }
        }

        renderCenter("Press R to restart", gameContainer, g, 350);
    }

    /**
     * Centres on the current font's width: in a 380-pixel window, a 100-pixel text starts at x =
     * 190 - 50 = 140.
     */
    private void renderCenter(String txt, GameContainer gameContainer, Graphics g, int y)
    {
        int totalWidth = gameContainer.getWidth();
        int textWidth = g.getFont().getWidth(txt);
        int centerX = totalWidth /2 - textWidth /2;
        g.drawString(txt, centerX, y);
    }
    
    
    /**
     * Returning true lets the window close; the executor is shut down here as well as on Escape,
     * since the window can be closed without that key.
     */
    @Override
    public boolean closeRequested()
    {
        backgroundMusic.stop();
        executor.shutdown();
        return true;
    }
}
