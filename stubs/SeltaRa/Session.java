/*
 * STAND-IN for the level play, which this project does not hold. It keeps the menu's stats and
 * draws one status line. Back pauses into the in-game menu. Confirm clears the level: score +
 * 1000, then the level result, or the ending after the last level.
 */
package SeltaRa;

import javax.microedition.lcdui.Graphics;

public final class Session
{
	public Player		player	= new Player();
	private GameCore	core;
	private int[]		stats;
	
	public Session( GameCore core )
	{
		this.core = core;
		this.stats = core.menu.stats;
		this.player.score = this.stats[ 14 ];
		this.player.lives = this.stats[ 20 ];
	}
	
	/** Writes the score and lives back into the stats and returns them. */
	public int[] getStats()
	{
		this.stats[ 14 ] = this.player.score;
		this.stats[ 20 ] = this.player.lives;
		return this.stats;
	}
	
	void update()
	{
		if ( ( Game.Input.pressed & 0x40000 ) != 0 )
		{
			this.core.menu.showGameMenu();
			this.core.changeState( GameCore.MENU );
		} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
		{
			this.player.score += 1000;
			if ( this.stats[ 11 ] == 18 )
			{
				this.core.menu.startEnding();
			} else
			{
				this.stats[ 11 ]++;
				this.core.menu.state = 22;
			}
			this.core.changeState( GameCore.MENU );
		}
	}
	
	void draw( Graphics g )
	{
		// Level, score and lives.
		drawLine( g, "\u5173\u5361 " + ( this.stats[ 11 ] + 1 ) + "  \u5206\u6570 " + this.player.score
				+ "  \u751f\u547d " + this.player.lives );
	}
	
	/** One line of status text, centred on a cleared screen. */
	static void drawLine( Graphics g, String line )
	{
		g.setClip( 0, 0, 240, 320 );
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, 240, 320 );
		g.setColor( 0xffffff );
		g.setFont( Game.Fonts.normal );
		g.drawString( line, 120, 150, Graphics.TOP | Graphics.HCENTER );
	}
}
