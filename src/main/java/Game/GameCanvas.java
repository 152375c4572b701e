package Game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Full screen canvas with the frame loop: take the keys pressed since the last update, update,
 * repaint, wait for the rest of the frame. Keys fill Input; the soft key labels are drawn over
 * what the game draws.
 */
public abstract class GameCanvas extends Canvas implements Runnable
{
	/** Updates a second. */
	public static final int	FPS			= 20;
	
	public MIDlet			owner;
	public Store			store		= new Store();
	public String[]			softKeys	= { "", "" };
	private boolean			running		= true;
	/** Keys pressed since the frame loop last took them into Input.pressed. */
	private int				keys;
	
	protected GameCanvas( MIDlet owner )
	{
		this.owner = owner;
		setFullScreenMode( true );
	}
	
	protected abstract void update();
	
	protected abstract void draw( Graphics g );
	
	public void setSoftKeys( String left, String right )
	{
		this.softKeys[ 0 ] = left;
		this.softKeys[ 1 ] = right;
	}
	
	public void resetInput()
	{
		Input.pressed = 0;
		Input.held = 0;
	}
	
	public void exit()
	{
		this.running = false;
		this.owner.notifyDestroyed();
	}
	
	public void run()
	{
		while ( this.running )
		{
			long start = System.currentTimeMillis();
			
			synchronized ( this )
			{
				Input.pressed = this.keys;
				this.keys = 0;
			}
			update();
			repaint();
			serviceRepaints();
			
			long rest = 1000 / FPS - ( System.currentTimeMillis() - start );
			try
			{
				Thread.sleep( Math.max( 1, rest ) );
			} catch ( InterruptedException e )
			{
			}
		}
	}
	
	protected void paint( Graphics g )
	{
		draw( g );
		
		g.setClip( 0, 0, getWidth(), getHeight() );
		g.setFont( Fonts.normal );
		g.setColor( 0xffffff );
		if ( this.softKeys[ 0 ].length() > 0 )
		{
			g.drawString( this.softKeys[ 0 ], 2, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT );
		}
		if ( this.softKeys[ 1 ].length() > 0 )
		{
			g.drawString( this.softKeys[ 1 ], getWidth() - 2, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT );
		}
	}
	
	protected void keyPressed( int keyCode )
	{
		int bit = keyBit( keyCode );
		synchronized ( this )
		{
			this.keys |= bit;
		}
		Input.held |= bit;
	}
	
	protected void keyReleased( int keyCode )
	{
		Input.held &= ~keyBit( keyCode );
	}
	
	private int keyBit( int keyCode )
	{
		if ( keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 )
		{
			return 1 << ( keyCode - KEY_NUM0 );
		}
		switch ( keyCode )
		{
			case KEY_STAR:
				return 1 << 10;
			case KEY_POUND:
				return 1 << 11;
			case -6:
				return 1 << 17;
			case -7:
				return 1 << 18;
		}
		switch ( getGameAction( keyCode ) )
		{
			case UP:
				return 1 << 12;
			case LEFT:
				return 1 << 13;
			case RIGHT:
				return 1 << 14;
			case DOWN:
				return 1 << 15;
			case FIRE:
				return 1 << 16;
		}
		return 0;
	}
}
