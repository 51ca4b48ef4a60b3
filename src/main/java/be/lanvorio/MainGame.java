/*
 * Starts the game: sets up basic console logging, then runs SlickTetrisGame in a 380 by 450 pixel
 * window, capped at 120 frames per second with vsync on and the FPS counter hidden.
 */
package be.lanvorio;

import org.apache.log4j.BasicConfigurator;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.SlickException;

public class MainGame
{

    public static void main(String[] args) throws SlickException
    {
        BasicConfigurator.configure();
        AppGameContainer appGameContainer = new AppGameContainer(new SlickTetrisGame(), 380, 450, false);
        appGameContainer.setTargetFrameRate(120);
        appGameContainer.setVSync(true);
        appGameContainer.setForceExit(false);
        appGameContainer.setShowFPS(false);
        appGameContainer.start();
    }

}
