/*
 * STAND-IN for the mode of main-list item 4, which this project does not hold. It counts the
 * time while it runs and draws it. Back pauses into its menu; confirm ends the run and offers
 * the time to the time table.
 */
package SeltaRa;

import javax.microedition.lcdui.Graphics;

public final class Demo
{
	private GameCore	core;
	private int			updates;
	private boolean		running	= true;
	
	public Demo( GameCore core )
	{
		this.core = core;
	}
	
	public void stop()
	{
		this.running = false;
	}
	
	void update()
	{
		if ( this.running )
		{
			this.updates++;
		}
		
		if ( ( Game.Input.pressed & 0x40000 ) != 0 )
		{
			this.core.menu.showDemoMenu();
			this.core.changeState( GameCore.MENU );
		} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
		{
			stop();
			this.core.demo = null;
			
			int seconds = this.updates / Game.GameCanvas.FPS;
			if ( seconds > this.core.menu.records[ 1 ][ 4 ][ 3 ] )
			{
				this.core.menu.showNameEntry( seconds, 1 );
			} else
			{
				this.core.menu.showRecords( false, 1 );
			}
			this.core.changeState( GameCore.MENU );
		}
	}
	
	void draw( Graphics g )
	{
		// Seconds.
		Session.drawLine( g, this.updates / Game.GameCanvas.FPS + " \u79d2" );
	}
}
