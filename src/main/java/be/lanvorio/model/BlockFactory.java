/*
 * Creates blocks from their type, each as four (col,row) offsets around a center at (0,0), with
 * rows growing downward. createRandomBlock gets its type from BlockType's random pick, which never
 * returns EMPTY, while asking createBlock for EMPTY throws.
 */
package be.lanvorio.model;

public class BlockFactory
{

    public Block createRandomBlock()
    {
        return createBlock(BlockType.getRandomBlockType());
    }

    public Block createBlock(BlockType blockType)
    {
        Location[] relLocations = new Location[4];
        switch (blockType)
        {
            // T: three cells in a row with one cell below the middle.
            case T_Block:
                relLocations[0] = new Location(0,0);
                relLocations[1] = new Location(-1,0);
                relLocations[2] = new Location(1,0);
                relLocations[3] = new Location(0,1);
                return new Block(blockType,relLocations);

            // L and J mirror each other: a row of three with an extra cell under the right end for
            // L and under the left end for J.
            case L_Block:
                relLocations[0] = new Location(0,0);
                relLocations[1] = new Location(-1,0);
                relLocations[2] = new Location(1,0);
                relLocations[3] = new Location(1,1);
                return new Block(blockType,relLocations);
            case J_Block:
                relLocations[0] = new Location(0,0);
                relLocations[1] = new Location(1,0);
                relLocations[2] = new Location(-1,0);
                relLocations[3] = new Location(-1,1);
                return new Block(blockType,relLocations);

            // O is a 2 by 2 square with the center at its top-left cell, so it is created with
            // rotation off.
            case O_Block:
                relLocations[0] = new Location(0,0);
                relLocations[1] = new Location(0,1);
                relLocations[2] = new Location(1,0);
                relLocations[3] = new Location(1,1);
                return new Block(blockType,relLocations, false);

            case I_Block:
                relLocations[0] = new Location(-1,0);
                relLocations[1] = new Location(0,0);
                relLocations[2] = new Location(1,0);
                relLocations[3] = new Location(2,0);
                return new Block(blockType,relLocations);

            // S and Z mirror each other: S has its top pair at the center and to its right with
            // the bottom pair shifted left, and Z the reverse.
            case S_Block:
                relLocations[0] = new Location(0,0);
                relLocations[1] = new Location(1,0);
                relLocations[2] = new Location(0,1);
                relLocations[3] = new Location(-1,1);
                return new Block(blockType,relLocations);

            case Z_Block:
                relLocations[0] = new Location(0,0);
                relLocations[1] = new Location(-1,0);
                relLocations[2] = new Location(0,1);
                relLocations[3] = new Location(1,1);
                return new Block(blockType,relLocations);
            // Reached for EMPTY.
            default: throw new IllegalArgumentException("No block data for " + blockType);
        }
    }


}
