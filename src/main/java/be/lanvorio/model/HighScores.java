/*
 * Wraps a list of HighScore entries that can be iterated, sorted by HighScore's natural order, and
 * asked whether a new score earns a place. createEmptyHighScores gives a ready empty instance for
 * callers that need one.
 */
package be.lanvorio.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HighScores implements Iterable<HighScore>
{

    private List<HighScore> highscores;

    /**
     * Null object HighScores
     */
    public static HighScores createEmptyHighScores()
    {
        // The list constructor copies into a new ArrayList, so this empty instance still accepts
        // add calls.
        return new HighScores(Collections.<HighScore>emptyList());
    }

    public HighScores()
    {
        highscores = new ArrayList<HighScore>();
    }

    public HighScores(int initialSize)
    {
        highscores = new ArrayList<HighScore>(initialSize);
    }

    public HighScores(List<HighScore> highscores)
    {
        this.highscores = new ArrayList<HighScore>(highscores);
    }

    public void add(HighScore highScore)
    {
        highscores.add(highScore);
    }

    /**
     * True when fewer than 10 scores are listed or the score beats one of them.
     */
    public boolean isHighScore(int score)
    {
        if( highscores.isEmpty())
        {
            return true;
        }
        else if( highscores.size() < 10 )
        {
            return true;
        }

        // The test is strictly greater: with ten entries whose lowest is 50, a score of 60
        // qualifies and a score of 50 does not.
        boolean isHighScore = false;
        for( HighScore highScore : highscores )
        {
            if( score > highScore.getScore() )
            {
                isHighScore = true;
                break;
            }
        }
        return isHighScore;
    }

    public boolean isEmpty()
    {
        return highscores.isEmpty();
    }

    @Override
    public Iterator<HighScore> iterator()
    {
        return highscores.iterator();
    }

    public void sort()
    {
        // The order comes from HighScore's compareTo.
        Collections.sort(highscores);
    }

    public HighScore get(int index)
    {
        return highscores.get(index);
    }
}
