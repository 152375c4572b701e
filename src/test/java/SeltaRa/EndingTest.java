/*
 * Plays up to the last clear and checks the ending. Holding down ends it in fewer updates, and
 * settings byte 0 becomes 1 and stays 1 after a second ending.
 */
package SeltaRa;

import static org.junit.Assert.*;

import org.junit.Test;

public class EndingTest extends Host
{
	int updatesToTheResultMenu( int keys )
	{
		int updates = 0;
		for ( ; menu.state == 18; updates++ )
		{
			step( keys );
		}
		return updates;
	}
	
	@Test
	public void endingScrollsFasterWhileDownIsHeldAndRaisesTheDifficultyOnce() throws Exception
	{
		play();
		// At level 18, the FIRE clear opens state 18, the ending.
		menu.stats[ 11 ] = 18;
		press( FIRE );
		assertEquals( 18, menu.state );
		int normal = updatesToTheResultMenu( 0 );
		assertEquals( 24, menu.state );
		assertEquals( 16, field( MenuScreen.class, menu, "previousState" ) );
		assertEquals( 1, store.load( 1, 0 )[ 0 ] );
		
		menu.startEnding();
		int fast = updatesToTheResultMenu( DOWN );
		assertTrue( fast < normal );
		assertEquals( 1, menu.saveData[ 0 ] );
	}
}
