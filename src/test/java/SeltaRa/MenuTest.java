package SeltaRa;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest extends Host
{
	@Test
	public void startOpensOnTheTitle() throws Exception
	{
		store.save( 1, 0, new byte[] { 1, 1, 2 } );
		restart();
		idle( 60 );
		assertEquals( 0, menu.state );
		assertEquals( 1, menu.subState );
		assertEquals( 1, menu.saveData[ 0 ] );
		assertFalse( Game.SoundManager.getInstance().isMusicEnabled() );
		assertEquals( 90, Game.SoundManager.getVolume() );
	}
}
