package SeltaRa;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the animations of one sprite group. Each draw shows the current frame and counts one
 * update; the sets are read from the current frame.
 */
public final class MenuItem
{
	/**
	 * [ 0 ] the group, [ 1 ] the animation, [ 2 ] its step, [ 3 ] the frame of that step and
	 * [ 4 ] the updates spent on the step.
	 */
	public short[]			info	= new short[ 5 ];
	/** The current animation: its loop flag, then the frame and updates of each step. */
	public short[]			frames;
	private SpriteRenderer	renderer;
	
	public MenuItem( SpriteRenderer renderer )
	{
		this.renderer = renderer;
	}
	
	public void setAnimation( int anim )
	{
		this.frames = this.renderer.getAnimation( this.info[ 0 ], anim );
		this.info[ 1 ] = ( short ) anim;
		this.info[ 2 ] = 0;
		this.info[ 3 ] = this.frames[ 1 ];
		this.info[ 4 ] = 0;
	}
	
	public boolean isFinished()
	{
		return SpriteRenderer.isFinished( this.frames, this.info[ 2 ], this.info[ 4 ] );
	}
	
	public void draw( Graphics g )
	{
		drawAt( g, 0, 0 );
	}
	
	public void drawAt( Graphics g, int x, int y )
	{
		this.renderer.drawFrame( g, x, y, null, this.info[ 0 ], this.info[ 3 ], 0, 0, 0 );
		
		int[] state = { this.info[ 2 ], this.info[ 4 ] };
		SpriteRenderer.advance( this.frames, state );
		this.info[ 2 ] = ( short ) state[ 0 ];
		this.info[ 3 ] = this.frames[ 1 + 2 * state[ 0 ] ];
		this.info[ 4 ] = ( short ) state[ 1 ];
	}
	
	public short[] getPoint( int set, int index, int x, int y )
	{
		return getPoints( set, x, y )[ index ];
	}
	
	public short[][] getPoints( int set, int x, int y )
	{
		return this.renderer.getSet( this.info[ 0 ], this.info[ 3 ], 1 + 2 * set, 2, x, y );
	}
	
	public short[] getRect( int set, int index, int x, int y )
	{
		return getRects( set, x, y )[ index ];
	}
	
	public short[][] getRects( int set, int x, int y )
	{
		return this.renderer.getSet( this.info[ 0 ], this.info[ 3 ], 2 + 2 * set, 4, x, y );
	}
}
