/*
 * Holds a fixed column and row. Each move method builds a new Location one step away instead of
 * changing this one, so callers must keep the returned value.
 */
package be.lanvorio.model;

/**
 * An immutable (col,row) position; the move methods return a new Location.
 */
public class Location
{

    private final int col;
    private final int row;

    public Location()
    {
        this(0, 0);
    }

    public Location(int col, int row)
    {
        this.col = col;
        this.row = row;
    }

    public int getCol()
    {
        return col;
    }

    public int getRow()
    {
        return row;
    }

    public Location increaseCol()
    {
        return new Location(col + 1, row);
    }

    public Location decreaseCol()
    {
        return new Location(col - 1, row);
    }

    public Location increaseRow()
    {
        return new Location(col, row + 1);
    }

    public Location decreaseRow()
    {
        return new Location(col, row - 1);
    }

    @Override
    public String toString()
    {
        // Prints the column, then the row, joined by only a comma, so (3,12) gives 3,12.
        return col + "," + row;
    }
}
