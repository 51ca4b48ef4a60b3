/*
 * Lists the seven piece types plus EMPTY, each with the colour its squares are drawn in and a
 * one-character label that toString returns and Board.print writes.
 */
package be.lanvorio.model;

import org.newdawn.slick.Color;

public enum BlockType
{

    T_Block(Color.yellow, "T"),
    L_Block(Color.blue, "L"),
    J_Block(Color.green, "J"),
    O_Block(Color.red, "0"),
    I_Block(Color.cyan, "I"),
    S_Block(Color.orange, "S"),
    Z_Block(Color.magenta, "Z"),
    EMPTY(Color.gray, "-");

    private final Color color;
    private final String type;

    private BlockType(Color color, String type)
    {
        this.color = color;
        this.type = type;
    }


    public Color getColor()
    {
        return color;
    }


    public static BlockType getRandomBlockType()
    {
        // EMPTY is the last constant and is never picked
        int rand = (int) (Math.random() * (BlockType.values().length - 1) );
        return BlockType.values()[rand];
    }

    @Override
    public String toString()
    {
        return type;
    }
}
