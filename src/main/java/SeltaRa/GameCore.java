package SeltaRa;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas. It shows the menu (mode 4097), runs the play (4098) or the mode of main-list
 * item 4 (4099), and opens on the title with the saved settings in force.
 */
public final class GameCore extends Game.GameCanvas
{
	static final int	MENU	= 4097;
	
	public Session		session;
	public Demo			demo;
	/** texts[ i ] holds the lines of /text/i.txt: 2 help, 3 about, 4 and 5 the ending. */
	public String[][]	texts	= new String[ 6 ][];
	MenuScreen			menu;
	private int			mode	= MENU;
	
	public GameCore( MIDlet owner )
	{
		super( owner );
		
		for ( int i = 2; i < this.texts.length; i++ )
		{
			this.texts[ i ] = SpriteRenderer.readLines( "/text/" + i + ".txt" );
		}
		
		this.menu = new MenuScreen( this );
		this.menu.handleEvent( 60 );
		
		Game.SoundManager.getInstance().setMusicEnabled( this.menu.saveData[ 1 ] == 0 );
		Game.SoundManager.getInstance().setEffectsEnabled( this.menu.saveData[ 1 ] == 0 );
		Game.SoundManager.setVolume( 30 + 30 * this.menu.saveData[ 2 ] );
		
		this.menu.handleEvent( 50 );
	}
	
	/** Switches to mode 4097, 4098 or 4099, starting the play or the 4099 run when none runs. */
	public void changeState( int mode )
	{
		if ( mode == 4098 && this.session == null )
		{
			this.session = new Session( this );
		} else if ( mode == 4099 && this.demo == null )
		{
			this.demo = new Demo( this );
		}
		this.mode = mode;
	}
	
	/**
	 * Clears the input. A menu that has dropped both the play and the 4099 run returns to the
	 * title, with its graphics loaded anew.
	 */
	public void resetInput()
	{
		super.resetInput();
		
		if ( this.session == null && this.demo == null )
		{
			this.menu.handleEvent( 10 );
			this.menu.handleEvent( 50 );
			this.menu.state = 0;
			this.menu.subState = 0;
			this.menu.waitingForSave = false;
			this.mode = MENU;
		}
	}
	
	protected void update()
	{
		if ( this.mode == 4098 )
		{
			this.session.update();
		} else if ( this.mode == 4099 )
		{
			this.demo.update();
		} else
		{
			this.menu.update();
		}
	}
	
	protected void draw( Graphics g )
	{
		if ( this.mode == 4098 )
		{
			this.session.draw( g );
		} else if ( this.mode == 4099 )
		{
			this.demo.draw( g );
		} else
		{
			this.menu.paint( g );
		}
	}
}
