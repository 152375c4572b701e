/*
 * Checks the purchase dialog that the menu raises while the game is unpaid. State 24 asks the
 * question. Yes shows a notice, and a second yes closes it unpaid into state 8. The values set
 * through billing change what a new game or a level clear does.
 */
package SeltaRa;

import static org.junit.Assert.*;

import org.junit.Test;

/** The purchase dialog on the billing stand-in: unpaid it refuses; tests alone set it paid. */
public class PurchaseTest extends Host
{
	@Test
	public void levelClearAsksToBuyAndTheRefusalClosesIntoTheInGameMenu()
	{
		play();
		press( FIRE );
		assertEquals( 24, menu.state );
		assertArrayEquals( new String[] { "\u662f", "\u5426" }, core.softKeys );
		press( YES );
		// The yes was refused, so notice type 4 replaces the question and the second soft key goes
		// blank.
		assertEquals( 4, unnamed.Progress.dialogType );
		assertArrayEquals( new String[] { "\u662f", "" }, core.softKeys );
		press( YES );
		assertEquals( 8, menu.state );
		assertEquals( 1, unnamed.Progress.result );
		assertArrayEquals( new String[] { "", "" }, core.softKeys );
	}
	
	@Test
	public void newGameWithTheTrialUsedAsksFirstAndDecliningShowsTheTitle() throws Exception
	{
		// With trial count 2, opening the first item asks before any session exists, and back
		// declines.
		billing( 6, 2 );
		open( 0 );
		assertEquals( 24, menu.state );
		press( BACK );
		assertEquals( 0, menu.state );
		assertNull( core.session );
	}
	
	@Test
	public void paidGameOpensNoDialogAndStartsAtTheUnlockedLevel() throws Exception
	{
		// Index 0 at 9 marks the game activated, so clearing a level goes straight to state 16
		// with no dialog.
		billing( 0, 9 );
		billing( 6, 2 );
		play();
		assertEquals( Config.unlockedLevel, menu.stats[ 13 ] );
		press( FIRE );
		assertEquals( 16, menu.state );
	}
}
