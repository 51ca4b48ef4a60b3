/*
 * Holds the grid of squares and writes a block into it by setting the square at its center plus
 * each offset to the block's type. Move and rotate checks erase the block, change it, test whether
 * every cell lands on an empty square inside the board, then undo the change and write the block
 * back, so a block never collides with itself. Full rows are found by scanning and removed by
 * shifting every row above down by one. getSquares and the pixel sizes feed the renderer.
 */
package be.lanvorio.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class Board
{

    private static final Logger logger = Logger.getLogger(Board.class);
    
    private final int cols;
    private final int rows;
    /**
     * Indexed [row][col], while every method takes col before row.
     */
    private final Square[][] board;
    private final int tileSize;


    public Board(int cols, int rows, int tileSize)
    {
        this.cols = cols;
        this.rows = rows;
        this.tileSize = tileSize;
        board = new Square[rows][cols];
        // Gives every cell its own Square, so later code never meets a null cell.
        clearBlocks();
    }


    public void clearBlocks()
    {
        for( int row=0; row < rows; row++)
        {
            for( int col =0; col<cols; col++)
            {
                board[row][col] = Square.createEmptySquare(col, row);
            }
        }
    }


    /**
     * Tests the spawn spot at column cols/2, row 0, which is column 4 on the 8-column board.
     */
    public boolean canAddBlock(Block block)
    {
        return canFit(block, new Location(cols /2, 0));
    }

    public boolean canAddBlock(Block block, int col, int row)
    {
        return canFit(block, new Location(col, row));
    }
    

    /**
     * Does not check for overlap and overwrites the squares the block covers, so canAddBlock is
     * the check to call first.
     */
    public void addNewBlock(Block block)
    {
        addNewBlock(block, cols /2);
    }
    

    public void addNewBlock(Block block, int col)
    {
        setBlock(block, col, 0);
    }

    protected void setBlock(Block block, Location location)
    {
        setBlock(block, location.getCol(), location.getRow());
    }

    /**
     * Adds block in board
     * @param block Block to be added
     * @param col  col index
     * @param row row index
     * @throws IllegalArgumentException when block part is outside map bounds or map co-ords out of range
     */
    protected void setBlock(Block block, int col, int row)
    {
        if( isWithinBoardBounds(col,row))
        {
            // The center is set before any cell is written; if an offset falls outside the board,
            // the cells written before it keep the block's type when the exception is thrown.
            block.setCenter(col,row);
            for( Location relativeLocation : block.getRelativeLocations() )
            {
                int relativeCol = col + relativeLocation.getCol();
                int relativeRow = row + relativeLocation.getRow();
                if( isWithinBoardBounds( relativeCol, relativeRow ))
                {
                    board[relativeRow][relativeCol].setBlockType(block.getType());
                }
                else
                {
                    throw new IllegalArgumentException("A block part is outside of the map bounds " + relativeCol + "," + relativeRow);
                }
            }
        }
        else
        {
            throw new IllegalArgumentException("col,row (" + col + "," + row + ") is not within the map bounds");
        }
    }


   /**
    * Returns false and leaves the board and the block unchanged when the step is blocked.
    */
   public boolean moveBlock(Block block, Direction direction)
    {
        if( canMoveBlock(block, direction))
        {
            removeBlock(block);
            block.move(direction);
            addBlock(block);
            return true;
        }
        logger.debug("Attempt to move block " + direction + " FAIILED");
        return false;
    }

    /**
     * The block must already be on the board, since removeBlock throws for cells outside it. The
     * block is lifted off the board, stepped, checked, stepped back and re-added, so its own cells
     * do not count as occupied. For example, a block touching the bottom row that tries to move
     * SOUTH puts a cell on row `rows`, outside the board, so the result is false.
     */
    public boolean canMoveBlock(Block block, Direction direction)
    {
        if( block == null )
        {
            return false;
        }
        removeBlock(block);
        block.move(direction);
        boolean canMove = canFit(block);
        block.move(Direction.getOpposite(direction));
        addBlock(block);
        return canMove;
    }


    public boolean rotate(Block block)
    {
        if( canRotate(block))
        {
            removeBlock(block);
            block.rotate();
            addBlock(block);
            logger.debug("Rotate block");
            return true;
        }

        logger.debug( "Attempt to rotate FAILED");
        return false;
    }


    /**
     * Same probe as canMoveBlock but with a turn: rotate(3) makes three more quarter turns,
     * bringing the offsets back to where they were. A block that cannot rotate returns false
     * without touching the board.
     */
    public boolean canRotate(Block block)
    {
        if(! block.canRotate() )
        {
            return false;
        }
        removeBlock(block);
        block.rotate();
        boolean canRotate = canFit(block);
        block.rotate(3);
        addBlock(block);
        return canRotate;
    }


    private boolean canFit(Block block)
    {
        return canFit(block, block.getCenter());
    }

    /**
     * Cells outside the board count as not empty, so this check also enforces the walls and the
     * floor.
     */
    private boolean canFit(Block block, Location location)
    {
        for( Location relativeLocation : block.getRelativeLocations() )
        {
            int relativeCol = location.getCol() + relativeLocation.getCol();
            int relativeRow = location.getRow()+ relativeLocation.getRow();
            if( ! isSquareEmpty(relativeCol, relativeRow) )
            {
                return false;
            }
        }
        return true;
    }

    private void addBlock(Block block)
    {
        setBlock(block, block.getCenter());
    }


    /**
     * Clears each cell the block covers at its current center, and throws if any of them lies
     * outside the board.
     */
    private void removeBlock(Block block)
    {
        Location center = block.getCenter();
        for( Location relativeLocation : block.getRelativeLocations() )
        {
            int relativeCol = center.getCol() + relativeLocation.getCol();
            int relativeRow = center.getRow() + relativeLocation.getRow();
            clearSquare(relativeCol, relativeRow);
        }
    }

    private void clearSquare(int col, int row)
    {
        if( isWithinBoardBounds( col, row ) )
        {
            board[row][col].clearSquare();
        }
        else
        {
            throw new IllegalArgumentException("col,row " + col + "," + row + " is not within map bounds");
        }
    }


    protected boolean isSquareEmpty(int col, int row)
    {
        return isWithinBoardBounds( col, row )  && board[row][col].isEmpty();
    }

    protected boolean isWithinBoardBounds(int col, int row )
    {
        return col >= 0 && col < cols && row >= 0 && row < rows;
    }


    public int getFullLineCount()
    {
        int fullLines = 0;
        for( int row = 0; row < rows; row++)
        {
            if( isLineFull(row))
            {
                fullLines++;
            }
        }
        return fullLines;
    }

    /**
     * Row indexes of the full lines, in order from top to bottom.
     */
    public int[] getFullLines()
    {
        List<Integer> fullLines = new ArrayList<Integer>();
        for( int row = 0; row < rows; row++)
        {
            if( isLineFull(row))
            {
                fullLines.add(row);
            }
        }
        int[] fullLineRows = new int[fullLines.size()];
        for(int i = 0; i<fullLines.size(); i++)
        {
            fullLineRows[i] = fullLines.get(i);
        }
        return fullLineRows;
    }

    /**
     * A row is full when none of its columns holds an EMPTY square.
     */
    private boolean isLineFull(int row)
    {
        boolean fullLine = true;
        for( int col= 0; col<cols; col++)
        {
            if( board[row][col].isEmpty() )
            {
                fullLine = false;
            }
        }
        return fullLine;
    }


    /**
     * Copies each row above lineIndex down by one, working upward, then empties row 0. Rows above
     * the removed line shift down, so an index taken earlier from getFullLines for a higher row
     * now points one row too high; for example, after removing row 10, the old row 9 sits at row
     * 10.
     */
    public void removeLine(int lineIndex)
    {
        clearRow(lineIndex);
        for( int row = lineIndex; row >0; row--)
        {
            for( int col = 0; col<cols; col++)
            {
                board[row][col].setBlockType(board[row-1][col].getBlockType());
            }
        }
        clearRow(0);
    }


    private void clearRow(int row)
    {
        for( int col = 0; col<cols; col++)
        {
            board[row][col].clearSquare();
        }
    }

    /**
     * Pixel sizes: 8 columns of 32 pixels give a width of 256.
     */
    public int getWidth()
    {
        return cols * tileSize;
    }

    public int getHeight()
    {
        return rows * tileSize;
    }


    /**
     * Looks only at the center column: on 8 columns, the right edge is columns 6 and 7 and the
     * left edge is columns 0 and 1.
     */
    public boolean isBlockAtRightEdge(Block block)
    {
        return block.getCenter().getCol() >= (cols - 2  );
    }

    public boolean isBlockAtLeftEdge(Block block)
    {
        return block.getCenter().getCol() <=  1;
    }

    /**
     * Walks the squares row by row, left to right. hasNext is what wraps the column to the next
     * row, so each next call must follow a hasNext call; without it, next at the end of a row
     * would index past the last column.
     */
    public Iterable<Square> getSquares()
    {
        return new Iterable<Square>(){

            @Override
            public Iterator<Square> iterator()
            {
                return new Iterator<Square>()
                {
                    int row = 0;
                    int col = 0;
                    @Override
                    public boolean hasNext()
                    {
                        if( col == cols )
                        {
                            col = 0;
                            row++;
                        }
                        return row < rows;
                    }

                    @Override
                    public Square next()
                    {
                        return board[row][col++];
                    }

                    @Override
                    public void remove()
                    {
                        throw new UnsupportedOperationException("Don't delete my squares!");
                    }
                };
            }
        };
    }


    public int getTileSize()
    {
        return tileSize;
    }

    /**
     * Package-private, so only model classes reach squares directly.
     */
    Square getSquare(int col, int row)
    {
        return board[row][col];
    }

    /**
     * Text grid of each square's type label, one line per row, with '-' for empty.
     */
    public String print()
    {
        StringBuilder stringBuilder = new StringBuilder();
        for( int row = 0; row < rows; row++)
        {
            for( int col = 0; col < cols; col++ )
            {
                stringBuilder.append(board[row][col].getBlockType());
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
}
