package SeltaRa;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ending scene: lines of text, then images, move up through the window between the top and
 * bottom bands. Once all has passed, the end mark shows for about two seconds.
 */
public final class ResultPanel
{
	private int			screenWidth;
	private int			screenHeight;
	private int			width;
	private int			top;
	private int			bottom;
	private int			speed;
	private String		endMark;
	private String[]	lines;
	private boolean[]	marked;
	private Font		font;
	private Image[]		images	= new Image[ 0 ];
	/** How far the content has moved up from the bottom of the window. */
	private int			scrolled;
	private int			endUpdates;
	
	public ResultPanel( int screenWidth, int screenHeight, int width, int top, int bottom,
			int speed, String endMark )
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.width = width;
		this.top = top;
		this.bottom = bottom;
		this.speed = speed;
		this.endMark = endMark;
	}
	
	/** The lines of both arrays scroll in turn; those numbered in marked stand out. */
	public void setText( String[] lines, String[] moreLines, int[] marked, Font font )
	{
		this.lines = new String[ lines.length + moreLines.length ];
		System.arraycopy( lines, 0, this.lines, 0, lines.length );
		System.arraycopy( moreLines, 0, this.lines, lines.length, moreLines.length );
		
		this.marked = new boolean[ this.lines.length ];
		for ( int i = 0; i < marked.length; i++ )
		{
			if ( marked[ i ] < this.marked.length )
			{
				this.marked[ marked[ i ] ] = true;
			}
		}
		this.font = font;
	}
	
	/** The images follow the text, one under another. */
	public void setImages( String[] paths )
	{
		this.images = new Image[ paths.length ];
		for ( int i = 0; i < paths.length; i++ )
		{
			try
			{
				this.images[ i ] = Image.createImage( paths[ i ] );
			} catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
	}
	
	/** Moves the content up, four times as fast while fast is set; true once the scene is over. */
	public boolean update( boolean fast )
	{
		if ( this.scrolled < this.screenHeight - this.top - this.bottom + contentHeight() )
		{
			this.scrolled += fast ? 4 * this.speed : this.speed;
			return false;
		}
		return ++this.endUpdates >= 2 * Game.GameCanvas.FPS;
	}
	
	public void draw( Graphics g )
	{
		g.setClip( ( this.screenWidth - this.width ) / 2, this.top, this.width, this.screenHeight
				- this.top - this.bottom );
		g.setFont( this.font );
		
		int y = this.screenHeight - this.bottom - this.scrolled;
		for ( int i = 0; i < this.lines.length; i++ )
		{
			g.setColor( this.marked[ i ] ? 0xffc000 : 0xffffff );
			g.drawString( this.lines[ i ], this.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER );
			y += lineHeight();
		}
		for ( int i = 0; i < this.images.length; i++ )
		{
			if ( this.images[ i ] != null )
			{
				g.drawImage( this.images[ i ], this.screenWidth / 2, y, Graphics.TOP
						| Graphics.HCENTER );
				y += this.images[ i ].getHeight() + lineHeight();
			}
		}
		g.setClip( 0, 0, this.screenWidth, this.screenHeight );
	}
	
	/** The end mark, centred, once the content has passed. */
	public void drawOverlay( Graphics g )
	{
		if ( this.endUpdates > 0 )
		{
			g.setFont( this.font );
			g.setColor( 0xffffff );
			g.drawString( this.endMark, this.screenWidth / 2,
					( this.screenHeight - this.font.getHeight() ) / 2, Graphics.TOP
							| Graphics.HCENTER );
		}
	}
	
	public void release()
	{
		this.lines = null;
		this.marked = null;
		this.images = null;
	}
	
	private int lineHeight()
	{
		return this.font.getHeight() + 4;
	}
	
	private int contentHeight()
	{
		int height = this.lines.length * lineHeight();
		for ( int i = 0; i < this.images.length; i++ )
		{
			if ( this.images[ i ] != null )
			{
				height += this.images[ i ].getHeight() + lineHeight();
			}
		}
		return height;
	}
}
