package SeltaRa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite groups read from a plain text layout file. A group has images, frames and animations. A
 * frame draws image parts at offsets and carries point sets ( x, y ) and rect sets ( x, y, w, h ),
 * relative to where it is drawn. An animation is a loop flag, then the frame and the number of
 * updates of each step. The file's lines:
 * 
 * <pre>
 * group G              image I PATH          frame F              part I X Y
 * points S x y ...     rects S x y w h ...   anim A LOOP F T F T ...
 * </pre>
 * 
 * Text after '#' is a comment.
 */
public final class SpriteRenderer
{
	private Vector[]	paths;
	private Image[][]	images;
	/**
	 * Per group, the frames by id. A frame is a Vector: [ 0 ] the parts ( image, x, y, ... ),
	 * [ 1 + 2 * S ] point set S and [ 2 + 2 * S ] rect set S, each flat.
	 */
	private Vector[]	frames;
	private Vector[]	anims;
	
	/** Reads the layout file, keeping the listed groups. The images load with loadGroup. */
	public void load( String path, int[] groups )
	{
		int count = 0;
		for ( int i = 0; i < groups.length; i++ )
		{
			count = Math.max( count, groups[ i ] + 1 );
		}
		this.paths = new Vector[ count ];
		this.images = new Image[ count ][];
		this.frames = new Vector[ count ];
		this.anims = new Vector[ count ];
		for ( int i = 0; i < groups.length; i++ )
		{
			this.paths[ groups[ i ] ] = new Vector();
			this.frames[ groups[ i ] ] = new Vector();
			this.anims[ groups[ i ] ] = new Vector();
		}
		
		String[] lines = readLines( path );
		int group = -1;
		Vector frame = null;
		for ( int i = 0; i < lines.length; i++ )
		{
			String line = lines[ i ];
			if ( line.indexOf( '#' ) >= 0 )
			{
				line = line.substring( 0, line.indexOf( '#' ) );
			}
			Vector words = words( line );
			if ( words.size() < 2 )
			{
				continue;
			}
			String word = ( String ) words.elementAt( 0 );
			int id = Integer.parseInt( ( String ) words.elementAt( 1 ) );
			
			if ( word.equals( "group" ) )
			{
				group = id < count && this.frames[ id ] != null ? id : -1;
			} else if ( group < 0 )
			{
				continue;
			} else if ( word.equals( "image" ) )
			{
				put( this.paths[ group ], id, words.elementAt( 2 ) );
			} else if ( word.equals( "frame" ) )
			{
				frame = new Vector();
				frame.addElement( new short[ 0 ] );
				put( this.frames[ group ], id, frame );
			} else if ( word.equals( "part" ) )
			{
				short[] parts = ( short[] ) frame.elementAt( 0 );
				short[] part = numbers( words, 1 );
				short[] joined = new short[ parts.length + part.length ];
				System.arraycopy( parts, 0, joined, 0, parts.length );
				System.arraycopy( part, 0, joined, parts.length, part.length );
				frame.setElementAt( joined, 0 );
			} else if ( word.equals( "points" ) )
			{
				put( frame, 1 + 2 * id, numbers( words, 2 ) );
			} else if ( word.equals( "rects" ) )
			{
				put( frame, 2 + 2 * id, numbers( words, 2 ) );
			} else if ( word.equals( "anim" ) )
			{
				put( this.anims[ group ], id, numbers( words, 2 ) );
			}
		}
	}
	
	/** Loads the images of a group. The second parameter is kept in its place and unused. */
	public void loadGroup( int group, Object unused )
	{
		Vector list = this.paths[ group ];
		this.images[ group ] = new Image[ list.size() ];
		for ( int i = 0; i < list.size(); i++ )
		{
			if ( list.elementAt( i ) != null )
			{
				try
				{
					this.images[ group ][ i ] = Image.createImage( ( String ) list.elementAt( i ) );
				} catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public void release()
	{
		this.paths = null;
		this.images = null;
		this.frames = null;
		this.anims = null;
	}
	
	public Image getImage( int group, int image )
	{
		return this.images[ group ][ image ];
	}
	
	/**
	 * Draws a frame with its top left at x, y. The parameters after y that the callers pass as
	 * null or 0 are kept in their place and unused.
	 */
	public void drawFrame( Graphics g, int x, int y, Object unused, int group, int frame,
			int unused1, int unused2, int unused3 )
	{
		short[] parts = ( short[] ) frame( group, frame ).elementAt( 0 );
		for ( int i = 0; i < parts.length; i += 3 )
		{
			g.drawImage( this.images[ group ][ parts[ i ] ], x + parts[ i + 1 ],
					y + parts[ i + 2 ], Graphics.TOP | Graphics.LEFT );
		}
	}
	
	/**
	 * Draws the current step of an animation, whose step and updates spent on it are kept in
	 * state[ 0 ] and state[ 1 ], then counts the update when advance is set.
	 */
	public void drawAnimated( Graphics g, int x, int y, Object unused, int group, int anim,
			int[] state, int unused1, boolean advance )
	{
		short[] steps = getAnimation( group, anim );
		drawFrame( g, x, y, null, group, steps[ 1 + 2 * state[ 0 ] ], 0, 0, 0 );
		if ( advance )
		{
			advance( steps, state );
		}
	}
	
	public short[][] getRects( int group, int frame, int set )
	{
		return getSet( group, frame, 2 + 2 * set, 4, 0, 0 );
	}
	
	public short[][] getPoints( int group, int frame, int set )
	{
		return getSet( group, frame, 1 + 2 * set, 2, 0, 0 );
	}
	
	/** The box x, y, w, h around the parts of a frame drawn at x, y. */
	public short[] getRect( int group, int frame, int x, int y )
	{
		short[] parts = ( short[] ) frame( group, frame ).elementAt( 0 );
		if ( parts.length == 0 )
		{
			return new short[ 4 ];
		}
		int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
		for ( int i = 0; i < parts.length; i += 3 )
		{
			Image image = this.images[ group ][ parts[ i ] ];
			left = Math.min( left, parts[ i + 1 ] );
			top = Math.min( top, parts[ i + 2 ] );
			right = Math.max( right, parts[ i + 1 ] + image.getWidth() );
			bottom = Math.max( bottom, parts[ i + 2 ] + image.getHeight() );
		}
		return new short[] { ( short ) ( x + left ), ( short ) ( y + top ),
				( short ) ( right - left ), ( short ) ( bottom - top ) };
	}
	
	short[] getAnimation( int group, int anim )
	{
		return ( short[] ) this.anims[ group ].elementAt( anim );
	}
	
	/**
	 * A set of a frame as entries of the given width, each offset by x, y. slot is 1 + 2 * set for
	 * point sets and 2 + 2 * set for rect sets.
	 */
	short[][] getSet( int group, int frame, int slot, int width, int x, int y )
	{
		short[] flat = ( short[] ) frame( group, frame ).elementAt( slot );
		short[][] set = new short[ flat.length / width ][ width ];
		for ( int i = 0; i < set.length; i++ )
		{
			System.arraycopy( flat, i * width, set[ i ], 0, width );
			set[ i ][ 0 ] += x;
			set[ i ][ 1 ] += y;
		}
		return set;
	}
	
	/**
	 * Counts one update of an animation in state { step, updates spent on it }. Past its last step
	 * a looping animation starts again, and any other stays spent on that step.
	 */
	static void advance( short[] steps, int[] state )
	{
		if ( ++state[ 1 ] < steps[ 2 + 2 * state[ 0 ] ] )
		{
			return;
		}
		if ( 3 + 2 * state[ 0 ] < steps.length )
		{
			state[ 0 ]++;
			state[ 1 ] = 0;
		} else if ( steps[ 0 ] == 1 )
		{
			state[ 0 ] = 0;
			state[ 1 ] = 0;
		} else
		{
			state[ 1 ] = steps[ 2 + 2 * state[ 0 ] ];
		}
	}
	
	/** True once a non-looping animation has spent its last step. */
	static boolean isFinished( short[] steps, int step, int updates )
	{
		return steps[ 0 ] == 0 && 3 + 2 * step >= steps.length
				&& updates >= steps[ 2 + 2 * step ];
	}
	
	private Vector frame( int group, int frame )
	{
		return ( Vector ) this.frames[ group ].elementAt( frame );
	}
	
	private static void put( Vector list, int index, Object value )
	{
		if ( list.size() <= index )
		{
			list.setSize( index + 1 );
		}
		list.setElementAt( value, index );
	}
	
	private static Vector words( String line )
	{
		Vector words = new Vector();
		int start = -1;
		for ( int i = 0; i <= line.length(); i++ )
		{
			boolean blank = i == line.length() || line.charAt( i ) <= ' ';
			if ( blank && start >= 0 )
			{
				words.addElement( line.substring( start, i ) );
				start = -1;
			} else if ( !blank && start < 0 )
			{
				start = i;
			}
		}
		return words;
	}
	
	private static short[] numbers( Vector words, int from )
	{
		short[] numbers = new short[ words.size() - from ];
		for ( int i = 0; i < numbers.length; i++ )
		{
			numbers[ i ] = Short.parseShort( ( String ) words.elementAt( from + i ) );
		}
		return numbers;
	}
	
	/** The lines of a UTF-8 text resource, without their line ends; none when it is missing. */
	static String[] readLines( String path )
	{
		String text = "";
		try
		{
			InputStream in = SpriteRenderer.class.getResourceAsStream( path );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[ 1024 ];
			for ( int n; ( n = in.read( buffer ) ) > 0; )
			{
				out.write( buffer, 0, n );
			}
			in.close();
			text = new String( out.toByteArray(), "UTF-8" );
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		Vector lines = new Vector();
		for ( int start = 0; start < text.length(); )
		{
			int end = text.indexOf( '\n', start );
			if ( end < 0 )
			{
				end = text.length();
			}
			String line = text.substring( start, end );
			lines.addElement( line.endsWith( "\r" ) ? line.substring( 0, line.length() - 1 ) : line );
			start = end + 1;
		}
		String[] result = new String[ lines.size() ];
		lines.copyInto( result );
		return result;
	}
}
