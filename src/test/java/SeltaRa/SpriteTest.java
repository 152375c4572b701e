/*
 * Runs the sprite system from menu.dat through MenuScreen's renderer. It opens each main-list item
 * and walks back out, checks point and rect lookups with their offsets, and checks how animations
 * end or loop, both per MenuItem and through drawAnimated's two-int state.
 */
package SeltaRa;

import static org.junit.Assert.*;

import org.junit.Test;

/** The sprite system on the real menu.dat: every menu paints and takes keys, and its rules. */
public class SpriteTest extends Host
{
	/**
	 * The renderer field is private, so it is read reflectively and the tests can call it
	 * directly.
	 */
	SpriteRenderer renderer() throws Exception
	{
		return ( SpriteRenderer ) field( MenuScreen.class, menu, "renderer" );
	}
	
	@Test
	public void everyMainListItemOpensAndBacksOut() throws Exception
	{
		store.save( 1, 0, MenuTest.UNLOCKED );
		save( 0, MenuTest.slot( 11, 18, 12, 2, 13, 9, 14, 12345, 9, 3, 10, 1 ), "", "" );
		restart();
		// Per item: the state it opens, then the keys that lead back to the list or the title.
		int[][] items = { { 19, FIRE, BACK, DOWN, FIRE, FIRE, BACK, BACK, BACK },
				{ 20, DOWN, FIRE, BACK, DOWN, DOWN, FIRE, UP, FIRE }, { 3, RIGHT, FIRE },
				{ 23, BACK }, { 13, FIRE, FIRE, FIRE, FIRE, DOWN, FIRE, BACK, BACK, BACK },
				{ 4, BACK }, { 5, RIGHT, FIRE }, { 6, FIRE }, { 7, BACK } };
		for ( int i = 0; i < items.length; i++ )
		{
			open( i );
			// Item 1 starts a demo, which must be paused into its menu before the state check.
			if ( i == 1 )
			{
				assertNotNull( core.demo );
				press( BACK );
			}
			assertEquals( items[ i ][ 0 ], menu.state );
			for ( int k = 1; k < items[ i ].length; k++ )
			{
				press( items[ i ][ k ] );
			}
			// Every key sequence must end on the title or the list, state 0 or 1.
			assertTrue( menu.state <= 1 );
			core.resetInput();
		}
	}
	
	@Test
	public void setsAreFreshArraysOffsetByTheGivenPoint() throws Exception
	{
		MenuItem item = menu.sprites[ 1 ];
		// The offset is added to the stored point, so (20, 50) plus (5, 7) gives (25, 57).
		assertArrayEquals( new short[] { 25, 57 }, item.getPoint( 1, 0, 5, 7 ) );
		// Writing into one result leaves the next call unchanged, so each call returns a fresh
		// array.
		item.getPoint( 1, 0, 0, 0 )[ 0 ] = 99;
		assertArrayEquals( new short[] { 20, 50 }, item.getPoint( 1, 0, 0, 0 ) );
		
		item = new MenuItem( renderer() );
		item.setAnimation( 9 );
		for ( int i = 0; i < 4; i++ )
		{
			item.draw( g );
		}
		assertArrayEquals( new short[] { 10, 20, 0, 21 }, item.getRect( 4, 1, 10, 20 ) );
		assertArrayEquals( new short[] { 0, 280, 240, 40 }, renderer().getRects( 1, 9, 0 )[ 1 ] );
		assertArrayEquals( new short[] { 4, 36 }, renderer().getPoints( 2, 38, 0 )[ 0 ] );
		assertArrayEquals( new short[] { 10, 33, 240, 272 }, renderer().getRect( 1, 4, 10, 5 ) );
	}
	
	@Test
	public void animationsFinishOnTheirLastStepOrLoop() throws Exception
	{
		MenuItem item = new MenuItem( renderer() );
		item.setAnimation( 6 );
		for ( int i = 0; i < 3; i++ )
		{
			item.draw( g );
		}
		// Three draws reach step 10, and the twenty draws after it stay finished on that last
		// step.
		assertEquals( 10, item.info[ 3 ] );
		assertFalse( item.isFinished() );
		for ( int i = 0; i < 20; i++ )
		{
			item.draw( g );
			assertTrue( item.isFinished() );
			assertEquals( 10, item.info[ 3 ] );
		}
		
		// Animation 3 loops, so it never reports finished.
		item.setAnimation( 3 );
		for ( int i = 0; i < 100; i++ )
		{
			item.draw( g );
			assertFalse( item.isFinished() );
		}
		assertEquals( 3, item.info[ 3 ] );
		
		int[] state = new int[ 2 ];
		for ( int i = 0; i < 5; i++ )
		{
			renderer().drawAnimated( g, 0, 0, null, 0, 3, state, 0, true );
		}
		// The state holds step and tick. Five draws bring the tick to 5, the sixth moves the step
		// to 1 and zeroes the tick, and six more wrap it back to {0, 0}.
		assertArrayEquals( new int[] { 0, 5 }, state );
		renderer().drawAnimated( g, 0, 0, null, 0, 3, state, 0, true );
		assertArrayEquals( new int[] { 1, 0 }, state );
		for ( int i = 0; i < 6; i++ )
		{
			renderer().drawAnimated( g, 0, 0, null, 0, 3, state, 0, true );
		}
		assertArrayEquals( new int[] { 0, 0 }, state );
	}
}
