/*
 * Draws a Board as tiles. render moves the graphics origin to the given pixel position, paints
 * each square in its type's colour with a darker outline, then restores the colour and moves the
 * origin back.
 */
package be.lanvorio.gui;

import be.lanvorio.model.Board;
import be.lanvorio.model.Square;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

public class BoardRenderer
{
    private final Board board;
    private final int tileSize;

    public BoardRenderer(Board board)
    {
        this.board = board;
        this.tileSize = board.getTileSize();
    }

    public void render(int x, int y, Graphics g)
    {
        g.translate(x,y);
        Color originalColor = g.getColor();
        for( Square square : board.getSquares() )
        {
            renderSquare(g, square);
        }
        g.setColor( originalColor );
        g.translate(-x,-y);
    }


    private void renderSquare(Graphics g, Square square)
    {
        int col = square.getCol();
        int row = square.getRow();
        g.setColor( square.getColor() );
        g.fillRect( col * tileSize, row * tileSize, tileSize, tileSize );
        // The outline is the fill colour made darker, so empty gray squares form a darker gray
        // grid.
        g.setColor(g.getColor().darker());
        g.drawRect( col * tileSize, row * tileSize, tileSize, tileSize );
    }
}
