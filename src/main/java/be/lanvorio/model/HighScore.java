package be.lanvorio.model;

/**
 * One entry of the server's list, filled by Gson from {"name": ..., "score": ...}. The natural
 * order puts the highest score first.
 */
public class HighScore implements Comparable<HighScore>
{

    private String name;
    private int score;

    public String getName()
    {
        return name;
    }

    public int getScore()
    {
        return score;
    }

    @Override
    public int compareTo(HighScore other)
    {
        return Integer.compare(other.score, score);
    }
}
