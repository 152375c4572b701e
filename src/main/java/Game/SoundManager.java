/*
 * Plays at most one music track and one effect at a time through MMAPI players, reached by a
 * lazily made shared instance. Starting either one closes the player it replaces, so tracks never
 * overlap. The volume is static: each new player takes it as it starts, and setVolume pushes it to
 * the current music only.
 */
package Game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music from /sound/m<id>.mid and effects from /sound/e<id>.wav. A player that fails, as on a
 * machine with no audio device, is dropped and the game goes on silent.
 */
public final class SoundManager
{
	private static SoundManager	instance;
	/**
	 * Kept as the 0 to 100 VolumeControl level, even before the instance exists.
	 */
	private static int			volume			= 60;
	
	private boolean				musicEnabled	= true;
	private boolean				effectsEnabled	= true;
	private Player				music;
	private Player				effect;
	
	public static SoundManager getInstance()
	{
		if ( instance == null )
		{
			instance = new SoundManager();
		}
		return instance;
	}
	
	public void playMusic( int id, boolean loop )
	{
		// Closed first even when music is off, so a call while disabled still silences the old
		// track.
		stopMusic();
		if ( this.musicEnabled )
		{
			this.music = start( "/sound/m" + id + ".mid", "audio/midi", loop );
		}
	}
	
	public void playEffect( int id, boolean loop )
	{
		if ( this.effectsEnabled )
		{
			close( this.effect );
			this.effect = start( "/sound/e" + id + ".wav", "audio/x-wav", loop );
		}
	}
	
	public void stopMusic()
	{
		close( this.music );
		this.music = null;
	}
	
	public void setMusicEnabled( boolean enabled )
	{
		this.musicEnabled = enabled;
		if ( !enabled )
		{
			stopMusic();
		}
	}
	
	public boolean isMusicEnabled()
	{
		return this.musicEnabled;
	}
	
	public void setEffectsEnabled( boolean enabled )
	{
		this.effectsEnabled = enabled;
	}
	
	/** Sets the volume, 0 to 100, and applies it to the playing music. */
	public static void setVolume( int level )
	{
		volume = level;
		if ( instance != null )
		{
			// A playing effect keeps the level it started with.
			applyVolume( instance.music );
		}
	}
	
	public static int getVolume()
	{
		return volume;
	}
	
	private static Player start( String path, String type, boolean loop )
	{
		Player player = null;
		try
		{
			player = Manager.createPlayer( SoundManager.class.getResourceAsStream( path ), type );
			player.realize();
			// A loop count of -1 repeats without end.
			player.setLoopCount( loop ? -1 : 1 );
			applyVolume( player );
			player.start();
			return player;
		} catch ( Throwable e )
		{
			// A player that failed after it was created is closed here; the caller then stores the
			// null.
			close( player );
			return null;
		}
	}
	
	private static void applyVolume( Player player )
	{
		if ( player != null )
		{
			VolumeControl control = ( VolumeControl ) player.getControl( "VolumeControl" );
			if ( control != null )
			{
				control.setLevel( volume );
			}
		}
	}
	
	private static void close( Player player )
	{
		if ( player != null )
		{
			try
			{
				player.close();
			} catch ( Throwable e )
			{
			}
		}
	}
}
