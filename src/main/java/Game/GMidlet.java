/*
 * Entry point: the first startApp makes the game canvas, shows it and starts its frame loop on its
 * own thread. Later calls, as after a pause, keep that core and do not start a second loop.
 */
package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import SeltaRa.GameCore;

public class GMidlet extends MIDlet
{
	public static int	frameCounter;
	private GameCore	core;
	
	protected void startApp()
	{
		if ( this.core == null )
		{
			this.core = new GameCore( this );
			Display.getDisplay( this ).setCurrent( this.core );
			new Thread( this.core ).start();
		}
	}
	
	protected void pauseApp()
	{
	}
	
	protected void destroyApp( boolean unconditional )
	{
	}
}
