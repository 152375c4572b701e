/*
 * Starts each test from a fresh host and drives the menu with single key steps. It reads
 * MenuScreen's and GameCore's private fields by reflection and compares their state numbers. Tests
 * that write storage call restart, because GameCore reads storage only when it is built. billing
 * and UNLOCKED switch on the paid and unlocked paths.
 */
package SeltaRa;

import static org.junit.Assert.*;

import org.junit.Test;

/** What the menus do, each from the start, and the rules it rests on. */
public class MenuTest extends Host
{
	/**
	 * Settings record. Byte 0 is 1, the unlocked case. Byte 1 of 0 keeps sound on, and byte 2 of 1
	 * gives volume 30 + 30 * 1 = 60, as GameCore computes it.
	 */
	static final byte[]	UNLOCKED	= { 1, 0, 1 };
	
	/** A slot string of 21 values, 0 but for the given index and value pairs. */
	static String slot( int... pairs )
	{
		int[] values = new int[ 21 ];
		for ( int i = 0; i < pairs.length; i += 2 )
		{
			// pairs is read as index, value, index, value; it must have an even length.
			values[ pairs[ i ] ] = pairs[ i + 1 ];
		}
		String text = "";
		for ( int i = 0; i < values.length; i++ )
		{
			// For example, slot( 11, 3 ) gives "0|" ten times, then "3|", then "0|" nine times;
			// every value, the last included, ends with '|'.
			text += values[ i ] + "|";
		}
		return text;
	}
	
	int mode() throws Exception
	{
		// The int field comes back boxed as an Integer.
		return ( ( Integer ) field( GameCore.class, core, "mode" ) ).intValue();
	}
	
	int[][] slots() throws Exception
	{
		// A null row is an empty slot, as the delete and save tests check.
		return ( int[][] ) field( MenuScreen.class, menu, "slots" );
	}
	
	@Test
	public void startLoadsTheSavedDataAndOpensOnTheTitle() throws Exception
	{
		// Settings { 1, 1, 2 }: a nonzero byte 1 turns music off, and byte 2 gives volume 30 + 30
		// * 2 = 90.
		store.save( 1, 0, new byte[] { 1, 1, 2 } );
		// With five rows per table, string 5 ("1|2|3|70|") becomes records[ 1 ][ 0 ], so its
		// fourth value is 70.
		save( 2, slot(), slot(), slot(), slot(), slot(), "1|2|3|70|", slot(), slot(), slot(),
				slot() );
		restart();
		idle( 60 );
		assertEquals( 0, menu.state );
		assertEquals( 1, menu.subState );
		assertTrue( menu.scrollTick > 0 );
		assertEquals( 1, menu.saveData[ 0 ] );
		assertEquals( 70, menu.records[ 1 ][ 0 ][ 3 ] );
		assertFalse( Game.SoundManager.getInstance().isMusicEnabled() );
		assertEquals( 90, Game.SoundManager.getVolume() );
	}
	
	@Test
	public void soundChoiceOnTheTitleIsSavedAndInForceAfterARestart()
	{
		idle( 60 );
		press( YES );
		assertFalse( Game.SoundManager.getInstance().isMusicEnabled() );
		// This is changed in memory only, so after the restart the saved choice must win again.
		Game.SoundManager.getInstance().setMusicEnabled( true );
		restart();
		assertFalse( Game.SoundManager.getInstance().isMusicEnabled() );
		idle( 60 );
		// The second YES turns sound back on and saves 0 in settings byte 1.
		press( YES );
		assertTrue( Game.SoundManager.getInstance().isMusicEnabled() );
		assertEquals( 0, menu.saveData[ 1 ] );
	}
	
	@Test
	public void mainListCursorIsClampedInAScrollingWindowOfFiveRows() throws Exception
	{
		idle( 60 );
		// UP at row 0 stays at 0: the cursor stops at the ends and does not wrap.
		press( FIRE, UP );
		assertEquals( 0, cursor( 0 ) );
		// Row 4 is the last of five visible rows, so the window has not moved yet.
		press( DOWN, DOWN, DOWN, DOWN );
		assertEquals( 0, field( MenuScreen.class, menu, "scrollOffset" ) );
		// Row 5 pushes the window down by one row.
		press( DOWN );
		assertEquals( 1, field( MenuScreen.class, menu, "scrollOffset" ) );
		// The cursor stops at 7, the last item; a window at 3 shows rows 3 to 7.
		press( DOWN, DOWN, DOWN, DOWN );
		assertEquals( 7, cursor( 0 ) );
		assertEquals( 3, field( MenuScreen.class, menu, "scrollOffset" ) );
		// From 7, five UPs reach row 2, and the window follows the cursor to 2.
		press( UP, UP, UP, UP, UP );
		assertEquals( 2, field( MenuScreen.class, menu, "scrollOffset" ) );
		// Item 2 while locked opens state 23, as in the link test.
		press( FIRE );
		assertEquals( 23, menu.state );
		
		// Unlocked, the list gains a row, so eight DOWNs reach the quit item that seven reach when
		// locked.
		store.save( 1, 0, UNLOCKED );
		restart();
		open( 8 );
		assertEquals( 7, menu.state );
	}
	
	@Test
	public void keyPressedWhileTheFrameLoopUpdatesReachesTheNextUpdate()
	{
		// Holds Input.pressed as the first and the second update see it.
		final int[] seen = new int[ 2 ];
		// A bare canvas run on the test thread; run returns once the second update calls exit.
		new Game.GameCanvas( owner )
		{
			// Picks the seen slot, and makes the second update exit.
			int	updates;
			
			protected void update()
			{
				seen[ this.updates ] = Game.Input.pressed;
				if ( this.updates++ == 0 )
				{
					// As the key thread does while an update opens a sound.
					keyPressed( KEY_NUM8 );
				} else
				{
					// exit also destroys the Idle MIDlet, which is why Host starts a new one for
					// the next test.
					exit();
				}
			}
			
			protected void draw( javax.microedition.lcdui.Graphics g )
			{
			}
		}.run();
		// The key came after the first update had taken its keys, so only the next update sees it,
		// as bit 8 for digit key 8.
		assertEquals( 0, seen[ 0 ] );
		assertEquals( 1 << 8, seen[ 1 ] );
	}
	
	@Test
	public void newGameWithNoSlotChoosesDifficultyAndSideThenPlays() throws Exception
	{
		// With no saved slot, item 0 goes straight to the difficulty choice, state 10.
		open( 0 );
		assertEquals( 10, menu.state );
		// While harder rows are locked, DOWN leaves the difficulty cursor at 0.
		press( DOWN );
		assertEquals( 0, cursor( 3 ) );
		press( FIRE );
		assertEquals( 11, menu.state );
		// RIGHT leaves the side at 0 while the second side is locked.
		press( RIGHT );
		assertEquals( 0, cursor( 4 ) );
		// Two BACKs climb from side choice through difficulty to the main list, state 1.
		press( BACK, BACK );
		assertEquals( 1, menu.state );
		press( FIRE, FIRE, FIRE );
		assertNotNull( core.session );
		assertEquals( 4098, mode() );
		assertEquals( 0, menu.stats[ 12 ] );
		assertEquals( 0, menu.stats[ 10 ] );
		assertEquals( 2, core.session.player.lives );
	}
	
	@Test
	public void harderRowsAndTheSecondSideOpenOnceUnlocked() throws Exception
	{
		// Settings { 2, 0, 1 } and a slot with values 0 to 5 set to 1 open the harder rows and the
		// second side.
		store.save( 1, 0, new byte[] { 2, 0, 1 } );
		save( 0, slot( 0, 1, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1 ), "", "" );
		restart();
		open( 0 );
		press( FIRE, FIRE );
		assertEquals( 10, menu.state );
		// Three DOWNs stop at difficulty row 2, and RIGHT picks side 1; stats[ 12 ] and stats[ 10
		// ] record both.
		press( DOWN, DOWN, DOWN, FIRE, RIGHT, FIRE );
		assertEquals( 2, menu.stats[ 12 ] );
		assertEquals( 1, menu.stats[ 10 ] );
		assertEquals( 1, menu.stats[ 0 ] );
	}
	
	@Test
	public void savedSlotOffersNewGameOrContinue() throws Exception
	{
		// Index 11 holds level 3 and index 14 holds score 2500, as the checks after continuing
		// show.
		save( 0, slot( 11, 3, 14, 2500 ), "", "" );
		restart();
		open( 0 );
		assertEquals( 19, menu.state );
		// Row 1 of state 19 is a new game, state 10; BACK returns to 19.
		press( DOWN, FIRE );
		assertEquals( 10, menu.state );
		press( BACK );
		assertEquals( 19, menu.state );
		press( FIRE );
		assertEquals( 2, menu.state );
		// Row 1 of state 2 stays in state 2 and starts no play.
		press( DOWN, FIRE );
		assertEquals( 2, menu.state );
		assertNull( core.session );
		press( BACK );
		assertEquals( 19, menu.state );
		// Row 0 of 19, then row 0 of 2, continue with the slot's level and score.
		press( FIRE, FIRE );
		assertEquals( 4098, mode() );
		assertEquals( 3, menu.stats[ 11 ] );
		assertEquals( 2500, core.session.player.score );
	}
	
	@Test
	public void playPausesIntoTheInGameMenuAndQuitsToTheTitle() throws Exception
	{
		play();
		// BACK in play opens the in-game menu, state 8; FIRE resumes play.
		press( BACK );
		assertEquals( 8, menu.state );
		press( FIRE );
		assertEquals( 4098, mode() );
		press( BACK, DOWN, DOWN, FIRE );
		assertEquals( 15, menu.state );
		press( FIRE, DOWN, FIRE );
		// State 4 is the options screen, which item 4 of the main list also opens.
		assertEquals( 4, menu.state );
		press( BACK, DOWN, DOWN, DOWN, FIRE );
		assertEquals( 12, menu.state );
		press( FIRE );
		assertEquals( 8, menu.state );
		// BACK from the question returns to state 8.
		press( DOWN, DOWN, DOWN, FIRE, BACK );
		assertEquals( 8, menu.state );
		// The checks match what GameCore.resetInput sets once neither a session nor a 4099 run
		// remains.
		press( DOWN, DOWN, DOWN, FIRE, UP, FIRE );
		assertNull( core.session );
		assertEquals( 0, menu.state );
		assertEquals( GameCore.MENU, mode() );
		assertFalse( menu.waitingForSave );
	}
	
	@Test
	public void levelClearShowsTheResultThenThePurchaseDialog() throws Exception
	{
		play();
		// FIRE in play clears the level, and state 22 opens in that same update.
		step( FIRE );
		assertEquals( 22, menu.state );
		// One more update reaches state 24, with 16 kept as the state to return to.
		idle( 1 );
		assertEquals( 24, menu.state );
		assertEquals( 16, field( MenuScreen.class, menu, "previousState" ) );
		assertEquals( 1, menu.stats[ 11 ] );
		// Unpaid, two BACKs leave the purchase dialog for the in-game menu, state 8.
		press( BACK );
		press( BACK );
		assertEquals( 8, menu.state );
	}
	
	@Test
	public void paidSavingWritesASlotAndAsksBeforeOverwriting() throws Exception
	{
		// Progress value 0 set to 9 puts the game on the paid path.
		billing( 0, 9 );
		play();
		// Paid, the clear leads to state 16, not the purchase dialog.
		press( FIRE );
		assertEquals( 16, menu.state );
		// FIRE on the empty slot 0 saves at once, with no question, and play resumes.
		press( FIRE );
		assertEquals( 2, menu.state );
		press( FIRE );
		assertEquals( 4098, mode() );
		assertNotNull( store.load( 0, 0 ) );
		// The next clear finds slot 0 in use, so state 17 asks first.
		press( FIRE, FIRE, FIRE );
		assertEquals( 17, menu.state );
		press( FIRE );
		assertEquals( 2, menu.state );
		// Slot 0 again: UP, then FIRE, confirms the overwrite and play resumes.
		press( FIRE, UP, FIRE );
		assertEquals( 4098, mode() );
		// At the third clear, row 1 of state 16 skips saving, though play reaches level 3.
		press( FIRE, DOWN, FIRE );
		assertEquals( 4098, mode() );
		assertEquals( 3, menu.stats[ 11 ] );
		
		restart();
		// Storage keeps the second save, level 2 with score 2000; slot 1 stays empty.
		assertEquals( 2, slots()[ 0 ][ 11 ] );
		assertEquals( 2000, slots()[ 0 ][ 14 ] );
		assertNull( slots()[ 1 ] );
	}
	
	@Test
	public void savingAfterTheEndingOpensNameEntryOnlyForATopScore() throws Exception
	{
		billing( 0, 9 );
		// Runs twice, with scores 999 and 5999, on either side of the 4000 that separates a top
		// score here.
		for ( int score = 999; score <= 5999; score += 5000 )
		{
			store.delete( 0, 0 );
			restart();
			play();
			// Level 18 turns the FIRE clear into the ending; stats[ 12 ] picks difficulty row 1.
			menu.stats[ 11 ] = 18;
			menu.stats[ 12 ] = 1;
			core.session.player.score = score;
			press( FIRE );
			while ( menu.state == 18 )
			{
				idle( 1 );
			}
			idle( 8 );
			press( FIRE, FIRE );
			// Only the top score goes to name entry, state 9; the other goes to records, state 3.
			assertEquals( score > 4000 ? 9 : 3, menu.state );
			assertNull( core.session );
			// The slot saved after the ending holds level 0 and score 0, and index 9 reads 2.
			assertEquals( 0, slots()[ 0 ][ 14 ] );
			assertEquals( 0, slots()[ 0 ][ 11 ] );
			assertEquals( 2, slots()[ 0 ][ 9 ] );
			press( BACK, FIRE );
			assertEquals( 0, menu.state );
		}
	}
	
	@Test
	public void nameEntryInsertsTheTimeInOrderAndSavesIt() throws Exception
	{
		store.save( 1, 0, UNLOCKED );
		restart();
		// Unlocked, row 1 starts the 4099 run; after 60 updates, FIRE finishes it into name entry.
		open( 1 );
		idle( 60 );
		press( FIRE );
		assertEquals( 9, menu.state );
		// After the third character, the cursor jumps to row 4, column 9, where the next FIRE ends
		// the entry.
		press( FIRE, RIGHT, FIRE, RIGHT, FIRE );
		assertEquals( 4, cursor( 2 ) );
		assertEquals( 9, cursor( 3 ) );
		press( FIRE );
		assertEquals( 3, menu.state );
		assertEquals( 1, cursor( 1 ) );
		
		restart();
		assertArrayEquals( new int[] { 0, 1, 2, 3 }, menu.records[ 1 ][ 4 ] );
		// The new entry goes to row 4, after row 3's 45.
		assertEquals( 45, menu.records[ 1 ][ 3 ][ 3 ] );
	}
	
	@Test
	public void nameEntryGridWrapsAndDeleteStepsBack() throws Exception
	{
		// The grid has 5 rows and 10 columns: cursors 2 and 3 are the row and the column.
		menu.showNameEntry( 5200, 0 );
		idle( 8 );
		// LEFT from the first cell wraps to the last cell, row 4 column 9.
		press( LEFT );
		assertEquals( 4, cursor( 2 ) );
		assertEquals( 9, cursor( 3 ) );
		// RIGHT wraps to the first cell; UP then wraps only the row, to row 4 column 0.
		press( RIGHT, UP );
		assertEquals( 4, cursor( 2 ) );
		assertEquals( 0, cursor( 3 ) );
		press( DOWN, FIRE, LEFT, LEFT, FIRE, FIRE );
		assertArrayEquals( new int[] { 36, 36, 0, 5200 },
				( int[] ) field( MenuScreen.class, menu, "newRecord" ) );
		press( RIGHT, FIRE );
		// 5200 goes between 5500 and 5000, pushing 4500 down to the last row.
		assertEquals( 5500, menu.records[ 0 ][ 1 ][ 3 ] );
		assertEquals( 5200, menu.records[ 0 ][ 2 ][ 3 ] );
		assertEquals( 5000, menu.records[ 0 ][ 3 ][ 3 ] );
		assertEquals( 4500, menu.records[ 0 ][ 4 ][ 3 ] );
	}
	
	@Test
	public void recordsSwitchToTheTimeTableOnlyOnceUnlocked() throws Exception
	{
		open( 1 );
		assertEquals( 3, menu.state );
		// Locked, RIGHT keeps the first table.
		press( RIGHT );
		assertEquals( 0, cursor( 1 ) );
		press( FIRE );
		assertEquals( 1, menu.state );
		
		store.save( 1, 0, UNLOCKED );
		restart();
		// Unlocked, the records move to row 2 and RIGHT opens the time table; the cursor stops at
		// 1.
		open( 2 );
		press( RIGHT );
		assertEquals( 1, cursor( 1 ) );
		press( RIGHT, LEFT );
		assertEquals( 0, cursor( 1 ) );
	}
	
	@Test
	public void slotsAreViewedAndDeletedAfterAsking() throws Exception
	{
		// Three slot strings: slot 0 filled, slot 1 the empty string for no save, slot 2 at level
		// 1.
		save( 0, slot( 11, 5, 12, 1, 13, 4, 9, 2 ), "", slot( 11, 1 ) );
		restart();
		open( 3 );
		assertEquals( 13, menu.state );
		// Row 1 is the empty slot, so FIRE leaves subState at 0.
		press( DOWN, FIRE );
		assertEquals( 0, menu.subState );
		press( UP, FIRE, FIRE );
		assertEquals( 14, menu.state );
		press( FIRE );
		assertEquals( 13, menu.state );
		press( FIRE, DOWN, FIRE, BACK );
		assertEquals( 1, menu.subState );
		press( FIRE, UP, FIRE );
		assertEquals( 13, menu.state );
		assertNull( slots()[ 0 ] );
		
		// The delete was stored: slot 0 is still null after a restart, and slot 2 keeps level 1.
		restart();
		assertNull( slots()[ 0 ] );
		assertEquals( 1, slots()[ 2 ][ 11 ] );
	}
	
	@Test
	public void optionsApplyAndSaveSoundAndVolume()
	{
		open( 4 );
		assertEquals( 4, menu.state );
		// FIRE on row 0 turns sound off; on row 1, each FIRE adds 30 to the volume and wraps from
		// 90 to 30. That matches settings byte 2 of 0, 1 or 2 through 30 + 30 * byte.
		press( FIRE, DOWN, FIRE );
		assertFalse( Game.SoundManager.getInstance().isMusicEnabled() );
		assertEquals( 90, Game.SoundManager.getVolume() );
		press( FIRE );
		assertEquals( 30, Game.SoundManager.getVolume() );
		press( BACK );
		assertEquals( 1, menu.state );
		
		// These changes are in memory only; the restart brings back the saved sound off and volume
		// 30.
		Game.SoundManager.getInstance().setMusicEnabled( true );
		Game.SoundManager.setVolume( 60 );
		restart();
		assertFalse( Game.SoundManager.getInstance().isMusicEnabled() );
		assertEquals( 30, Game.SoundManager.getVolume() );
	}
	
	@Test
	public void helpAndAboutTurnPagesWithinTheirCount() throws Exception
	{
		open( 5 );
		assertEquals( 5, menu.state );
		assertEquals( 2, field( MenuScreen.class, menu, "pageCount" ) );
		// The page index stops at 0 and at pageCount - 1.
		press( LEFT );
		assertEquals( 0, field( MenuScreen.class, menu, "pageIndex" ) );
		press( RIGHT, RIGHT );
		assertEquals( 1, field( MenuScreen.class, menu, "pageIndex" ) );
		// FIRE goes back to the main list, where row 6 opens about, state 6.
		press( FIRE, DOWN, FIRE );
		assertEquals( 6, menu.state );
		assertEquals( 1, field( MenuScreen.class, menu, "pageCount" ) );
		press( RIGHT );
		assertEquals( 0, field( MenuScreen.class, menu, "pageIndex" ) );
		press( FIRE );
		assertEquals( 1, menu.state );
	}
	
	@Test
	public void quitAsksThenSavesAndEnds() throws Exception
	{
		open( 7 );
		assertEquals( 7, menu.state );
		// The question's cursor starts on the row that declines, so FIRE alone returns to the main
		// list.
		press( FIRE );
		assertEquals( 1, menu.state );
		press( FIRE, BACK );
		assertEquals( 1, menu.state );
		// UP, then FIRE, ends the program after writing the settings to the empty storage.
		press( FIRE, UP, FIRE );
		assertEquals( Boolean.FALSE, field( Game.GameCanvas.class, core, "running" ) );
		assertNotNull( store.load( 1, 0 ) );
	}
	
	@Test
	public void linkEndsAndAsksThePlatformToOpenTheJadUrl() throws Exception
	{
		final String[] message = new String[ 1 ];
		// The emulator reports platformRequest through its message listeners; the text is caught
		// here.
		org.microemu.app.ui.Message.addListener( new org.microemu.app.ui.MessageListener()
		{
			public void showMessage( int level, String title, String text, Throwable e )
			{
				message[ 0 ] = text;
			}
		} );
		open( 2 );
		assertEquals( 23, menu.state );
		press( BACK );
		assertEquals( 1, menu.state );
		// In state 23, YES ends the game and Platform.openLink requests the address.
		press( FIRE, YES );
		assertEquals( Boolean.FALSE, field( Game.GameCanvas.class, core, "running" ) );
		// The message may come from another thread, so this polls for up to about a second.
		for ( int i = 0; i < 100 && message[ 0 ] == null; i++ )
		{
			Thread.sleep( 10 );
		}
		assertTrue( message[ 0 ].endsWith( "http://localhost/" ) );
	}
	
	@Test
	public void unlockedItemFourRunsPausesAndEnds() throws Exception
	{
		// Unlocked, row 1 of the main list starts the 4099 run instead of the records.
		store.save( 1, 0, UNLOCKED );
		restart();
		open( 1 );
		assertEquals( 4099, mode() );
		// BACK pauses the run in state 20; FIRE resumes it.
		press( BACK );
		assertEquals( 20, menu.state );
		press( FIRE );
		assertEquals( 4099, mode() );
		press( BACK, DOWN, FIRE, BACK );
		assertEquals( 20, menu.state );
		// Row 2 of the pause menu, then UP and FIRE on the question, drop the run; GameCore
		// returns to the title.
		press( DOWN, DOWN, FIRE, UP, FIRE );
		assertNull( core.demo );
		assertEquals( 0, menu.state );
		
		open( 1 );
		// Without the 60 idle updates, FIRE leads to the time table of records (state 3, cursor
		// 1), not to name entry.
		press( FIRE );
		assertEquals( 3, menu.state );
		assertEquals( 1, cursor( 1 ) );
		press( FIRE );
		// FIRE on records reached this way returns to the title, not to the main list.
		assertEquals( 0, menu.state );
		assertEquals( GameCore.MENU, mode() );
	}
}
