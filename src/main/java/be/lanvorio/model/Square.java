/*
 * A board cell: a Location plus a changeable block type, where EMPTY marks a free cell and the
 * type also gives the drawing colour.
 */
package be.lanvorio.model;

import org.newdawn.slick.Color;

public class Square extends Location
{
   
   /**
    * Board changes this in place as blocks move and lines clear, copying types between squares
    * rather than moving Square objects, so each Square keeps its position.
    */
   private BlockType blockType;

   public Square(BlockType blockType, int col, int row)
   {
      super(col,row);
      this.blockType = blockType;
   }
   
   
   public static Square createEmptySquare(int col, int row)
   {
      return new Square(BlockType.EMPTY, col, row);
   }
   

   public void clearSquare()
   {
      setBlockType(BlockType.EMPTY);
   }

   public void setBlockType(BlockType type)
   {
      this.blockType = type;
   }

   public BlockType getBlockType()
   {
      return blockType;
   }
   
   public Color getColor()
   {
      return blockType.getColor();
   }

   public boolean isEmpty()
   {
     return blockType == BlockType.EMPTY;
   }

   @Override
   public String toString()
   {
      return super.toString() + " " + blockType;
   }
}
