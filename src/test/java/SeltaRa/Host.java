package SeltaRa;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;

/**
 * Hosts the real GameCore in the emulator's headless context and drives it by keys, one update
 * and paint at a time as the frame loop does. Each test starts with empty storage and unpaid.
 */
public abstract class Host
{
	static final int	UP		= 1 << 12, LEFT = 1 << 13, RIGHT = 1 << 14, DOWN = 1 << 15,
			FIRE = 1 << 16, YES = 1 << 17, BACK = 1 << 18;
	static MIDlet		owner;
	static Game.Store	store	= new Game.Store();
	GameCore			core;
	MenuScreen			menu;
	Graphics			g;
	
	/** The emulator's MIDlet for the tests: it does nothing itself. */
	public static class Idle extends MIDlet
	{
		protected void startApp()
		{
		}
		
		protected void pauseApp()
		{
		}
		
		protected void destroyApp( boolean unconditional )
		{
		}
	}
	
	@Before
	public void start() throws Exception
	{
		// A test that ends the MIDlet leaves the emulator on its launcher: start a new one.
		if ( owner == null || owner != org.microemu.MIDletBridge.getCurrentMIDlet() )
		{
			org.microemu.app.Headless.main( new String[] { "--appclassloader", "system",
					"--resizableDevice", "240", "320", "--propertiesjad", "game.jad",
					"SeltaRa.Host$Idle" } );
			owner = org.microemu.MIDletBridge.getCurrentMIDlet();
		}
		for ( int i = 0; i < 3; i++ )
		{
			store.delete( i, 0 );
		}
		java.util.Arrays.fill( ( int[] ) field( unnamed.Progress.class, null, "values" ), 0 );
		g = Image.createImage( 240, 320 ).getGraphics();
		restart();
	}
	
	/** A new GameCore on the same storage, as after closing and starting the program. */
	void restart()
	{
		core = new GameCore( owner );
		menu = core.menu;
	}
	
	/** One update with these keys pressed and held, then a paint. */
	void step( int keys )
	{
		Game.Input.pressed = keys;
		Game.Input.held = keys;
		core.update();
		Game.Input.pressed = 0;
		core.draw( g );
		Game.Input.held = 0;
	}
	
	void idle( int updates )
	{
		for ( int i = 0; i < updates; i++ )
		{
			step( 0 );
		}
	}
	
	/** Presses keys one after another, each followed by the updates that open the next panel. */
	void press( int... keys )
	{
		for ( int i = 0; i < keys.length; i++ )
		{
			step( keys[ i ] );
			idle( 8 );
		}
	}
	
	/** From the start to the main list, then down to item index and confirm. */
	void open( int index )
	{
		idle( 60 );
		press( FIRE );
		for ( int i = 0; i < index; i++ )
		{
			press( DOWN );
		}
		press( FIRE );
	}
	
	/** From the start into play: a new game at the first difficulty, first side. */
	void play()
	{
		open( 0 );
		press( FIRE, FIRE );
	}
	
	int cursor( int i ) throws Exception
	{
		return ( ( int[] ) field( MenuScreen.class, menu, "cursors" ) )[ i ];
	}
	
	static void billing( int index, int value ) throws Exception
	{
		( ( int[] ) field( unnamed.Progress.class, null, "values" ) )[ index ] = value;
	}
	
	static Object field( Class type, Object owner, String name ) throws Exception
	{
		Field f = type.getDeclaredField( name );
		f.setAccessible( true );
		return f.get( owner );
	}
	
	/** Stores strings as MenuScreen writes them: record 0 the slots, 2 the tables. */
	static void save( int kind, String... rows ) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( bytes );
		for ( int i = 0; i < rows.length; i++ )
		{
			out.writeUTF( rows[ i ] );
		}
		store.save( kind, 0, bytes.toByteArray() );
	}
}
