/*
 * Models a piece as a type, a center on the board and an array of offsets from that center; Board
 * adds each offset to the center to find the squares the piece covers. Rotation rewrites the
 * offsets in place, while moves and setCenter replace the center, so shape and position change
 * independently.
 */
package be.lanvorio.model;

import org.apache.log4j.Logger;

public class Block
{

    private static final Logger logger = Logger.getLogger(Block.class);

    
    private final BlockType type;
    /**
     * The main constructor fills this with its own copy of the array, and getRelativeLocations
     * hands out copies, so callers cannot replace its entries; the copy constructor shares it.
     */
    private final Location[] relativePoints;
    private final boolean canRotate;
    private Location center;


    public Block(BlockType type, Location[] relativePoints)
    {
        this(type, relativePoints, true);
    }

    public Block(BlockType type, Location[] relativePoints, boolean canRotate)
    {
        this.type = type;
        this.canRotate = canRotate;
        center = new Location();
        this.relativePoints = new Location[relativePoints.length];
        System.arraycopy(relativePoints,0, this.relativePoints,0,relativePoints.length);
    }


    /**
     * Shares the offsets array with otherBlock, so rotating either block rotates both; their
     * centers diverge once move or setCenter assigns a new one.
     */
    public Block(Block otherBlock)
    {
        this.type = otherBlock.type;
        this.relativePoints = otherBlock.relativePoints;
        this.canRotate = otherBlock.canRotate;
        this.center = otherBlock.center;
    }

    public void rotate()
    {
        rotate(1);
    }
    
    /**
     * Turns clockwise the given number of times. A block that cannot rotate logs one warning per
     * turn and stays unchanged. Board.canRotate uses rotate(3) to undo a single turn.
     */
    public void rotate(int rotations)
    {
        int rotation = 0;
        while( rotation++ < rotations )
        {   
            if( canRotate() )
            {
                rotateClockwise();
            }
            else
            {
                logger.warn("Block " + type + " cannot rotate.");
            }
        }
    }
    

    /**
     * Maps each offset (col,row) to (-row,col), a quarter turn clockwise with rows growing
     * downward; for example, the T block's (0,1) becomes (-1,0).
     */
    private void rotateClockwise()
    {
        for( int i = 0; i < relativePoints.length; i++)
        {
            int newCol = - relativePoints[i].getRow();
            int newRow = relativePoints[i].getCol();
            relativePoints[i] = new Location(newCol,newRow);
        }
    }


    public void setCenter(int col, int row)
    {
        center = new Location(col,row);
    }

    /**
     * Each case assigns a new center; rows grow downward, so SOUTH increases the row and NORTH
     * decreases it.
     */
    public void move(Direction direction)
    {
        switch (direction)
        {
            case NORTH: center = center.decreaseRow(); break;
            case EAST: center = center.increaseCol(); break;
            case SOUTH: center = center.increaseRow(); break;
            case WEST: center = center.decreaseCol(); break;
            default: break;
        }
    }
    
    public boolean canRotate()
    {
        return canRotate;
    }

    public Location[] getRelativeLocations()
    {
        Location[] relativePoints = new Location[this.relativePoints.length];
        System.arraycopy(this.relativePoints,0,relativePoints,0,this.relativePoints.length);
        return relativePoints;
    }

    public Location getCenter()
    {
        return center;
    }

    public BlockType getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        return type + " @ " + center;
    }
}
