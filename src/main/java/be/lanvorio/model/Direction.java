package be.lanvorio.model;

/**
 * The four ways a block can move; rows grow to the SOUTH.
 */
public enum Direction
{

    NORTH, EAST, SOUTH, WEST;

    public static Direction getOpposite(Direction direction)
    {
        switch (direction)
        {
            case NORTH: return SOUTH;
            case EAST: return WEST;
            case SOUTH: return NORTH;
            default: return EAST;
        }
    }
}
