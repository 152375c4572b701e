/*
 * Runs the menu side of the game as a state machine. update reads Game.Input.pressed and moves
 * between numbered screens held in state and subState, and paint draws whichever screen state
 * names, so the two switches must agree on every state number. The show methods are the usual way
 * into a screen: each sets state, most restart the sprites[ 0 ] panel and sprites[ 1 ] animations,
 * and each primes the cursors entries its screen reads. handleEvent loads the graphics and the
 * saved settings, records and slots from host.store, and the save methods write them back as
 * '|'-joined integer strings. Slots, stats and records are plain int arrays shared by the update,
 * paint and storage code.
 */
package SeltaRa;

import Game.GMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
	/**
	 * Owner of the session, demo, store, texts and soft keys. The menu reads and clears
	 * host.session and host.demo, and leaves the menu through host.changeState.
	 */
	private GameCore host;
	/**
	 * Current screen number, read by both update and paint: 0 is the intro, 1 the main list and 24
	 * an open dialog, and the comments in update's cases name most of the others.
	 */
	public int					 state;
	/**
	 * Set whenever control goes back to the game from here. In the slot list it turns selecting
	 * into saving stats into a slot instead of loading one, and in sound options it stops music
	 * from being restarted or stopped.
	 */
	public boolean waitingForSave;
	/**
	 * Integer item numbers of the main list, rebuilt by showMainList. Each number is both the
	 * frame drawn for its row and the action chosen when that row is selected.
	 */
	private Game.ObjectList		 menuItems			 = new Game.ObjectList();
	/**
	 * Cursor registers reused across screens: 0 for the main, in-game and demo lists, 1 for
	 * two-row panels, slot choice and the records table, 2 and 3 for the slot list, sound options
	 * and the name grid, and 4 for the side choice. Each show method resets only the entries its
	 * screen reads.
	 */
	private int[]				 cursors				 = new int[5];
	/**
	 * Step within the current screen, usually 0 while the panel animation plays and 1 once input
	 * is taken; states that never read it are not always reset by their show method.
	 */
	public int					 subState;
	/**
	 * Incremented once at the end of every update. It spawns a particle every eighth frame and
	 * makes the current name-entry underline blink on odd frames.
	 */
	private int					 frameCount;
	/**
	 * Frame and image source for the whole menu, created on event 50 and released on event 10, so
	 * paint and update cannot run between a release and the next load.
	 */
	private SpriteRenderer	 renderer;
	/**
	 * Three animated items: sprites[ 0 ] is the panel whose finished animation gates input on most
	 * screens, sprites[ 1 ] is drawn first on every screen and supplies anchor points, and
	 * sprites[ 2 ] is only switched to animation 1 for the two detail views.
	 */
	MenuItem[]		 sprites;
	/**
	 * Per-cursor animation state passed to drawAnimated. resetCursorAnimations zeroes it whenever a
	 * screen opens.
	 */
	private int[][]			 cursorAnimations;
	/**
	 * Settings stored as record 1. Element 0 is a progress level that opens difficulty rows, the
	 * records table switch and main-list item 4; element 1 is the sound toggle with 0 meaning on;
	 * element 2 is a volume step from 0 to 2 mapped to 30, 60 or 90.
	 */
	byte[]				 saveData				 = { 0, 0, 1 };
	/**
	 * Number of ints parseInts reads for each slot. It matches the 21-element stats array, so
	 * System.arraycopy between a loaded slot and stats stays in bounds.
	 */
	private int					 slotSize				 = 21;
	/**
	 * Three save slots, null when empty. A null slot is written as an empty string and parseInts
	 * turns that back into null, so empty slots survive a save and reload.
	 */
	private int[][]			 slots				 = new int[3][];
	/**
	 * Game state copied to and from slots. Elements 0 to 5 are flags read by hasAllFlags and
	 * drawSlot, 6 to 8 on/off marks, 9 a row from 0 to 3, 10 the side choice, 11 a levelTable
	 * index, 12 the difficulty, 13 and 14 shown numbers, and 15 to 19 the save time from year to
	 * minute; element 20 is set to 2 on each new game.
	 */
	int[]				 stats				 = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2 };
	/**
	 * Slot index that saveSlot and deleteSlot act on; callers set it before either runs.
	 */
	private int					 selectedSlot;
	/**
	 * Ints per records row: three letter codes followed by the value.
	 */
	private int					 recordSize			 = 4;
	/**
	 * Two tables of five rows. Table 0 holds scores and table 1 holds seconds, shown by
	 * drawTime. Each row has three letter codes followed by the value in element 3, and rows
	 * are kept in descending order of that value.
	 */
	public int[][][]		 records				 = {
			{ { 0, 0, 0, 6000 }, { 0, 0, 0, 5500 }, { 0, 0, 0, 5000 },
					{ 0, 0, 0, 4500 }, { 0, 0, 0, 4000 } },
			{ { 0, 0, 0, 60 }, { 0, 0, 0, 55 }, { 0, 0, 0, 50 },
					{ 0, 0, 0, 45 }, { 0, 0, 0, 1 } }
	};
	/**
	 * Digit pairs drawn by drawStatus for box 38 and indexed by stats[ 11 ], so that element must
	 * stay between 0 and 18. For example index 4 draws the digits 2 and 2.
	 */
	private byte[][]		 levelTable			 = { { 1, 1 }, { 1, 2 }, { 1, 3 },
	{ 2, 1 }, { 2, 2 }, { 2, 3 }, { 2, 4 }, { 3, 1 }, { 3, 2 }, { 3, 3 },
	{ 3, 4 }, { 4, 1 }, { 4, 2 }, { 4, 3 }, { 4, 4 }, { 5, 1 }, { 5, 2 },
	{ 5, 3 }, { 5, 4 }							 };
	
	/**
	 * Horizontal offset of the intro strip. It grows by 5 a frame once sprites[ 1 ] has finished,
	 * and paint uses it modulo 128.
	 */
	int				 scrollTick				 = 0;
	/**
	 * Loaded by showDifficulty from lock.png and by showSideChoice from lock_big.png, so its size
	 * depends on which screen opened last; a failed load keeps the previous image.
	 */
	private Image				 lockImage;
	/**
	 * First main-list item in view. The window is five rows, so the offset stays between 0 and
	 * menuItems.size() - 5.
	 */
	private int					 scrollOffset		 = 0;
	/**
	 * hasAllFlags result for the stats or slot in view. It picks the side-choice frames and the
	 * last frame drawSlot draws, and dialog 2 can force it true.
	 */
	private boolean 			 unlocked;
	/**
	 * short[4] entries of kind, x, y and drift counter, moved by updateParticles and drawn by
	 * paintParticles in states 11 and 18.
	 */
	private Game.ObjectList		 particles			 = new Game.ObjectList();
	/**
	 * Present only while state is 18: startEnding creates it and update releases and nulls it once
	 * it reports done.
	 */
	private ResultPanel		 resultPanel;
	/**
	 * Line indices handed with texts 4 and 5 to ResultPanel.setText; startEnding is the only
	 * reader.
	 */
	private int[]				 markedLines		 = { 4, 7, 10, 13,
	16, 19, 23, 26, 29				 };
	/**
	 * Image resource paths handed to ResultPanel.setImages in startEnding.
	 */
	private String[]		 imagePaths			 = { "/MenuUI/soc_Q.png",
	"/GameUI/icon.png", "/MenuUI/1_5.png", "/MenuUI/0_16.png" };
	/**
	 * Set by showRecords. When true the records screen lets the player switch tables and its exit
	 * returns to the main list; when false the exit only resets input.
	 */
	private boolean 			 fromMainList;
	/**
	 * Page shown by the two text screens, states 5 and 6, clamped to 0 through pageCount - 1.
	 */
	private int					 pageIndex			 = 0;
	/**
	 * Recomputed from the text length and the text area height when a text screen's panel finishes
	 * opening.
	 */
	private int					 pageCount			 = 5;
	/**
	 * Kept from showResult. It decides whether saving leads to the score check, and whether state
	 * 16 and dialog kind 1 resume the game or only reset input.
	 */
	private boolean 			 gameFinished;
	/**
	 * Entry built during name entry: letter codes in elements 0 to 2 and the score or time in
	 * element 3. After confirm this field holds the row pushed out of the table, and showNameEntry
	 * zeroes it again.
	 */
	private int[]				 newRecord			 = new int[4];
	/**
	 * Which records table the entry goes into: 0 for scores, 1 for times.
	 */
	private int					 newRecordTable;
	/**
	 * Dialog shown by state 24 and passed to Progress; it picks the action taken when the dialog
	 * closes.
	 */
	private int					 dialogKind;
	/**
	 * Soft key labels saved by showDialog and put back when the dialog closes.
	 */
	private String[]		 dialogTexts		 = new String[2];
	/**
	 * State that opened the dialog; kind 0 uses it to tell a main-list request from a
	 * result-screen one.
	 */
	private int					 previousState;
	
	public MenuScreen( GameCore host )
	{
		this.host = host;
	}
	
	/**
	 * Handles three lifecycle events: 10 drops host.session, host.demo and all graphics, 50 loads
	 * the menu graphics and builds the three sprites, and 60 loads settings, records and slots in
	 * that order. Every path returns true, unknown event numbers included.
	 */
	public final boolean handleEvent( int event )
	{
		if ( event == 10 )
		{
			// release the menu resources
			host.session = null;
			host.demo = null;
			
			if ( this.renderer != null )
			{
				this.renderer.release();
			}
			
			this.renderer = null;
			
			if ( sprites != null )
			{
				for ( int i = 0; i < sprites.length; i++ )
				{
					if ( this.sprites[ i ] != null )
					{
						MenuItem item = this.sprites[ i ];
						item.info = null;
						item.frames = null;
						System.gc();
					}
					sprites[ i ] = null;
				}
			}
			sprites = null;
			System.gc();
		} else
		{
			// load the menu graphics
			if ( event == 50 )
			{
				this.renderer = new SpriteRenderer();
				this.renderer.load( "/MenuUI/menu.dat", new int[] { 0, 1, 2 } );
				
				this.renderer.loadGroup( 0, null );
				this.renderer.loadGroup( 1, null );
				this.renderer.loadGroup( 2, null );
				
				this.sprites = new MenuItem[ 3 ];
				// One animation state per drawAnimated use: index 0 for the row cursors and 1 and
				// 2 for the two arrow marks on scrolling and paged screens.
				this.cursorAnimations = new int[ 3 ][ 2 ];
				
				for ( int i = 0; i < sprites.length; i++ )
				{
					this.sprites[ i ] = new MenuItem( this.renderer );
					this.sprites[ i ].info[ 0 ] = ( short ) i;
					this.sprites[ i ].setAnimation( 0 );
				}
				
				return true;
			}
			
			// load the saved settings, records and slots
			if ( event == 60 )
			{
				try
				{
					byte[] b;
					// A missing record 1 keeps the built-in defaults, and a read failure is
					// printed and skipped so records and slots still load.
					if ( ( b = this.host.store
							.load( 1, 0 ) ) != null )
					{
						saveData = b;
					}
				} catch ( Exception e )
				{
					e.printStackTrace();
				}
				loadRecords();
				try
				{
					byte[] b;
					// Record 0 holds the three slots as UTF strings in slot order. A parse failure
					// ends the loop: earlier slots keep their new values and later ones keep what
					// they held.
					if ( ( b = this.host.store
							.load( 0, 0 ) ) != null )
					{
						ByteArrayInputStream bais = new ByteArrayInputStream( b );
						DataInputStream dis = new DataInputStream( bais );
						
						for ( int i = 0; i < slots.length; i++ )
						{
							slots[ i ] = parseInts( dis.readUTF(), slotSize );
						}
						dis.close();
						return true;
					}
				} catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Advances one frame of the current screen. Most screens wait for sprites[ 0 ] to finish its
	 * opening animation, then act on one input mask per frame in if/else order, so when several
	 * bits are pressed together the earlier branch wins.
	 */
	public final void update()
	{
		switch ( this.state )
		{
			case 0:
			{
				switch ( this.subState )
				{
					case 0:
						// Intro: panel animation 0 runs to its end and then animation 1; when that
						// ends sprites[ 1 ] starts animation 1 and input opens in subState 1.
						if ( sprites[ 0 ].info[ 1 ] == 0 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								sprites[ 0 ].setAnimation( 1 );
							}
						} else if ( sprites[ 0 ].info[ 1 ] == 1 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								sprites[ 1 ].setAnimation( 1 );
								
								this.subState = 1;
							}
						}
						break;
					case 1:
						if ( sprites[ 1 ].isFinished() )
						{
							this.scrollTick += 5;
						}
						
						// Mask 0x10020 opens the main list with its cursor reset and starts music
						// 3; 0x20000 flips the sound toggle, applies it and saves the settings.
						if ( ( Game.Input.pressed & 0x10020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 1, false );
							
							showMainList( true );
							
							Game.SoundManager.getInstance().playMusic( 3, true );
						} else if ( ( Game.Input.pressed & 0x20000 ) != 0 )
						{
							// toggle the sound
							this.saveData[ 1 ] = ( byte ) ( 1 - this.saveData[ 1 ] );
							// Music and effects are on only while saveData[ 1 ] is 0, so after 1 -
							// x swaps 0 and 1 both follow the new value.
							Game.SoundManager.getInstance()
									.setMusicEnabled( this.saveData[ 1 ] == 0 );
							
							Game.SoundManager.getInstance().setEffectsEnabled( this.saveData[ 1 ] == 0 );
							saveSettings();
						}
						break;
				}
			}
			break;
			case 1:
			{
				// main menu
				switch ( this.subState )
				{
					case 0:
						// Waits until the panel is on animation 2, the one showMainList starts,
						// and that animation has ended.
						if ( sprites[ 0 ].info[ 1 ] == 2 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								this.subState = 1;
							}
						}
						break;
					case 1:
						// 0x1004 moves the cursor back a row and 0x8100 forward. At either end it
						// clamps without a sound, and scrollOffset follows so the cursor stays
						// inside the five visible rows.
						if ( ( Game.Input.pressed & 0x1004 ) != 0 )
						{
							cursors[ 0 ]--;
							
							if ( cursors[ 0 ] < 0 )
							{
								cursors[ 0 ] = 0;
							} else
							{
								Game.SoundManager.getInstance().playEffect( 3, false );
							}
							
							if ( cursors[ 0 ] < this.scrollOffset )
							{
								this.scrollOffset = cursors[ 0 ];
							}
							
						} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
						{
							cursors[ 0 ]++;
							
							if ( cursors[ 0 ] > menuItems.size() - 1 )
							{
								cursors[ 0 ] = menuItems.size() - 1;
							} else
							{
								Game.SoundManager.getInstance().playEffect( 3, false );
							}
							
							// Example: with offset 0, moving to item 5 makes 5 > 0 + 4, so the
							// offset becomes 5 - 5 + 1 = 1 and items 1 to 5 are shown.
							if ( cursors[ 0 ] > this.scrollOffset
									+ 5 - 1 )
							{
								this.scrollOffset = cursors[ 0 ]
										- 5
										+ 1;
							}
						} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 4, false );
							
							// The action comes from the item number, not the row, so leaving out
							// item 4 shifts later rows without changing what they do.
							int number = ( ( Integer ) menuItems
									.get( cursors[ 0 ] ) )
									.intValue();
							
							if ( number == 3 )
							{
								// Item 3 opens dialog 0 while Progress.get( 0 ) is not 9 and
								// Progress.get( 6 ) is at least 2. Otherwise it starts a fresh
								// game when no slot is used, or offers the new-or-continue choice.
								if ( unnamed.Progress.get( 0 ) != 9
										&& unnamed.Progress.get( 6 ) >= 2 )
								{
									showDialog( 0 );
								} else
								{
									// noSlot stays true only when all three slots are null.
									boolean noSlot = true;
									for ( int i = 0; i < this.slots.length; i++ )
									{
										if ( this.slots[ i ] != null )
										{
											noSlot = false;
										}
									}
									
									if ( noSlot )
									{
										// no saved slot: start a new game
										for ( int i = 0; i < this.stats.length; i++ )
										{
											this.stats[ i ] = 0;
										}
										// The fresh-game reset zeroes stats, sets element 20 to 2
										// and copies Config.unlockedLevel into element 13 only
										// when Progress.get( 0 ) is 9. States 19 and 24 repeat the
										// same sequence.
										this.stats[ 20 ] = 2;
										
										if ( unnamed.Progress.get( 0 ) != 9 )
										{
											this.stats[ 13 ] = 0;
										} else
										{
											this.stats[ 13 ] = Config.unlockedLevel;
										}
										
										showDifficulty();
									} else
									{
										showNewGame();
									}
								}
							} else if ( number == 4 )
							{
								// Item 4 leaves the menu through host.changeState( 4099 );
								// showMainList lists it only while saveData[ 0 ] is above 0.
								this.host.changeState( 4099 );
								this.host.resetInput();
							} else if ( number == 5 )
							{
								showRecords( true, 0 );
							} else if ( number == 6 )
							{
								showSlotManager( 0 );
							}
							else if ( number == 7 )
							{
								showOptions();
							}
							else if ( number == 8 )
							{
								// Items 8 and 9 open the text screens for texts 2 and 3 on panel
								// animation 9; pageCount is filled in when that animation ends.
								state = 5;
								subState = 0;
								sprites[ 1 ].setAnimation( 0 );
								sprites[ 0 ].setAnimation( 9 );
								
								resetCursorAnimations();
								
								pageIndex = 0;
							} else if ( number == 9 )
							{
								state = 6;
								subState = 0;
								sprites[ 1 ].setAnimation( 0 );
								sprites[ 0 ].setAnimation( 9 );
								
								pageIndex = 0;
								resetCursorAnimations();
							} else if ( number == 10 )
							{
								// Item 10 opens the exit prompt with row 1, the one that returns
								// to this list, preselected.
								state = 7;
								sprites[ 1 ].setAnimation( 0 );
								sprites[ 0 ].setAnimation( 6 );
								cursors[ 1 ] = 1;
							} else if ( number == 67 )
							{
								// Item 67 opens state 23, whose prompt paint draws from fixed
								// strings.
								this.state = 23;
							}
							
						}
						break;
				}
				
				break;
			}
			case 2:
			{
				// slot list
				if ( ( Game.Input.pressed & 0x1004 ) != 0 )
				{
					cursors[ 2 ]--;
					
					if ( cursors[ 2 ] < 0 )
					{
						cursors[ 2 ] = 0;
					} else
					{
						Game.SoundManager.getInstance().playEffect( 3, false );
					}
					
				} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
				{
					
					cursors[ 2 ]++;
					
					if ( cursors[ 2 ] > 2 )
					{
						cursors[ 2 ] = 2;
					} else
					{
						Game.SoundManager.getInstance().playEffect( 3, false );
					}
					
				} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
				{
					Game.SoundManager.getInstance().playEffect( 4, false );
					
					// An empty slot acts only while saving: stats are written into it and the game
					// continues at once. When loading, selecting an empty slot changes only
					// selectedSlot.
					if ( this.slots[ cursors[ 2 ] ] == null )
					{
						selectedSlot = cursors[ 2 ];
						
						if ( waitingForSave )
						{
							saveSlot();
							continueGame();
						}
						
					} else
					{
						selectedSlot = cursors[ 2 ];
						
						// Saving over a used slot asks first in state 17 with row 1 preselected;
						// loading copies the slot into stats instead.
						if ( waitingForSave )
						{
							this.state = 17;
							sprites[ 1 ].setAnimation( 0 );
							sprites[ 0 ].setAnimation( 6 );
							cursors[ 1 ] = 1;
						} else
						{
							// load the slot
							System
									.arraycopy(
											this.slots[ cursors[ 2 ] ],
											0,
											this.stats,
											0,
											this.stats.length );
											
							// A loaded slot whose element 11 is 0 goes to difficulty selection;
							// any other value resumes the game with waitingForSave set.
							if ( this.slots[ cursors[ 2 ] ][ 11 ] == 0 )
							{
								showDifficulty();
							} else
							{
								waitingForSave = true;
								this.host.changeState( 4098 );
								this.host.resetInput();
							}
							
						}
					}
				} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
				{
					Game.SoundManager.getInstance().playEffect( 12, false );
					
					// Back returns to the result menu, keeping gameFinished, while saving, and to
					// the new-or-continue choice otherwise.
					if ( this.waitingForSave )
					{
						showResult( gameFinished );
						
					} else
					{
						showNewGame();
					}
				}
			}
			break;
			case 3:
			{
				// records view
				switch ( this.subState )
				{
					case 0:
						if ( sprites[ 0 ].info[ 1 ] == 9 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								this.subState = 1;
							}
						}
						break;
					case 1:
						// 0x2010 and 0x4040 switch between table 0 and table 1, but only once
						// saveData[ 0 ] is above 0 and only when the screen was opened from the
						// main list.
						if ( ( Game.Input.pressed & 0x2010 ) != 0 )
						{
							if ( saveData[ 0 ] > 0 )
							{
								if ( fromMainList )
								{
									cursors[ 1 ] = Math.max( 0, cursors[ 1 ] - 1 );
								}
							}
						} else if ( ( Game.Input.pressed & 0x4040 ) != 0 )
						{
							if ( saveData[ 0 ] > 0 )
							{
								if ( fromMainList )
								{
									cursors[ 1 ] = Math.min( 1, cursors[ 1 ] + 1 );
								}
							}
						} else if ( ( Game.Input.pressed & 0x70020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 12, false );
							
							// 0x70020 returns to the main list without resetting its cursor, or,
							// when fromMainList is false, only resets input.
							if ( fromMainList )
							{
								showMainList( false );
							} else
							{
								this.host.resetInput();
							}
						}
						break;
				}
				
			}
			break;
			case 4:
			{
				// sound options
				if ( sprites[ 0 ].isFinished() )
				{
					
					// Input waits for the panel. Row 0 flips cursors[ 2 ] between 0 and 1 for the
					// sound switch, and row 1 steps cursors[ 3 ] through 0, 1, 2 for the volume.
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						this.cursors[ 1 ]--;
						
						if ( this.cursors[ 1 ] < 0 )
						{
							this.cursors[ 1 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						this.cursors[ 1 ]++;
						
						if ( this.cursors[ 1 ] > 1 )
						{
							this.cursors[ 1 ] = 1;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 12, false );
						
						// Back returns to whichever owner is live: the in-game menu while a
						// session exists, the demo menu while a demo exists, else the main list.
						if ( this.host.session != null )
						{
							showGameMenu();
						} else if ( this.host.demo != null )
						{
							showDemoMenu();
						} else
						{
							this.showMainList( false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						
						Game.SoundManager.getInstance().playEffect( 4, false );
						
						if ( this.cursors[ 1 ] == 0 )
						{
							this.cursors[ 2 ] = ( this.cursors[ 2 ] + 1 )
									% 2;
						} else if ( this.cursors[ 1 ] == 1 )
						{
							this.cursors[ 3 ] = ( this.cursors[ 3 ] + 1 )
									% 3;
						}
						
						// Both settings are stored and applied on every change. The volume is step
						// * 30 + 30, so step 2 gives 90, and showOptions reads it back with
						// (volume - 30) / 30.
						this.saveData[ 1 ] = ( byte ) this.cursors[ 2 ];
						this.saveData[ 2 ] = ( byte ) this.cursors[ 3 ];
						
						Game.SoundManager.getInstance().setMusicEnabled( this.saveData[ 1 ] == 0 );
						Game.SoundManager.getInstance().setEffectsEnabled( this.saveData[ 1 ] == 0 );
						Game.SoundManager.setVolume( this.saveData[ 2 ] * 30 + 30 );
						
						// Music is restarted or stopped here only while waitingForSave is false.
						if ( !this.waitingForSave )
						{
							if ( this.saveData[ 1 ] == 0 )
							{
								Game.SoundManager.getInstance().playMusic( 3, true );
							} else
							{
								Game.SoundManager.getInstance().stopMusic();
							}
						}
						
						this.saveSettings();
						
					}
				}
			}
			break;
			case 5:
			{
				// paged text of texts[ 2 ]
				switch ( this.subState )
				{
					case 0:
						if ( sprites[ 0 ].info[ 1 ] == 9 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								// pageCount is the ceiling of lines over lines per page, where
								// lines per page is the text area height rect[ 0 ][ 3 ] over the
								// line height rect[ 1 ][ 3 ]. For example 23 lines at 10 per page
								// give (23 - 1) / 10 + 1 = 3, and an empty text still gives 1.
								short[][] rect = sprites[ 0 ]
										.getRects( 4, 0, 0 );
										
								pageCount = ( this.host.texts[ 2 ].length - 1 )
										/ ( rect[ 0 ][ 3 ] / rect[ 1 ][ 3 ] ) + 1;
										
								this.subState = 1;
							}
						}
						break;
					case 1:
						if ( ( Game.Input.pressed & 0x2010 ) != 0 )
						{
							// Page moves clamp without wrapping; 0x70020 returns to the main list
							// with its cursor kept.
							pageIndex = Math.max( 0, pageIndex - 1 );
						} else if ( ( Game.Input.pressed & 0x4040 ) != 0 )
						{
							pageIndex = Math.min( pageCount - 1, pageIndex + 1 );
						} else if ( ( Game.Input.pressed & 0x70020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 4, false );
							showMainList( false );
						}
						break;
				}
			}
			break;
			case 6:
			{
				// paged text of texts[ 3 ]
				switch ( this.subState )
				{
					case 0:
						if ( sprites[ 0 ].info[ 1 ] == 9 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								short[][] rect = sprites[ 0 ].getRects( 4, 0, 0 );
								
								pageCount = ( this.host.texts[ 3 ].length - 1 )
										/ ( rect[ 0 ][ 3 ] / rect[ 1 ][ 3 ] ) + 1;
										
								this.subState = 1;
							}
						}				
						break;
					case 1:
						if ( ( Game.Input.pressed & 0x2010 ) != 0 )
						{
							pageIndex = Math.max( 0, pageIndex - 1 );
						} else if ( ( Game.Input.pressed & 0x4040 ) != 0 )
						{
							pageIndex = Math.min( pageCount - 1, pageIndex + 1 );
						} else if ( ( Game.Input.pressed & 0x70020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 4, false );
							showMainList( false );
						}
						break;
				}
			}
			
			break;
			case 7:
			{
				// Exit prompt. Row 0 saves the settings before host.exit so a sound change is
				// kept; row 1 and Back return to the main list.
				if ( sprites[ 0 ].isFinished() )
				{
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						cursors[ 1 ]--;
						
						if ( cursors[ 1 ] < 0 )
						{
							cursors[ 1 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						cursors[ 1 ]++;
						
						if ( cursors[ 1 ] > 1 )
						{
							cursors[ 1 ] = 1;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 4, false );
						
						if ( cursors[ 1 ] == 0 )
						{
							saveSettings();
							this.host.exit();
							
						} else if ( cursors[ 1 ] == 1 )
						{
							this.showMainList( false );
						}
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 12, false );
						this.showMainList( false );
					}
				}
			}
			break;
			case 8:
			{
				// in-game menu
				if ( sprites[ 0 ].isFinished() )
				{
					// Four rows, 0 to 3: resume with host.changeState( 4098 ), options, details of
					// the running game and the quit prompt. Back also resumes.
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						this.cursors[ 0 ]--;
						
						if ( this.cursors[ 0 ] < 0 )
						{
							this.cursors[ 0 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
						
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						cursors[ 0 ]++;
						
						if ( cursors[ 0 ] > 3 )
						{
							cursors[ 0 ] = 3;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 4, false );
						
						if ( this.cursors[ 0 ] == 0 )
						{
							// back to the game
							this.host.changeState( 4098 );
						} else if ( this.cursors[ 0 ] == 1 )
						{
							showOptions();
						} else if ( this.cursors[ 0 ] == 2 )
						{
							// Details of the running game: stats are refreshed from the session
							// with the current time, and unlocked is worked out from them for
							// drawSlot.
							this.state = 15;
							this.subState = 0;
							this.sprites[ 1 ].setAnimation( 0 );
							this.sprites[ 0 ].setAnimation( 12 );
							this.sprites[ 2 ].setAnimation( 1 );
							loadSessionStats();
							
							this.unlocked = hasAllFlags(this.stats);
							
							resetCursorAnimations();
						} else if ( this.cursors[ 0 ] == 3 )
						{
							showQuitToTitle();
						}
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						// back to the game
						Game.SoundManager.getInstance().playEffect( 12, false );
						this.host.changeState( 4098 );
					}
				}
			}
			break;
			case 9:
			{
				// record name entry
				switch ( this.subState )
				{
					case 0:
						if ( sprites[ 0 ].info[ 1 ] == 9 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								this.subState = 1;
							}
						}
						break;
					case 1:
						// The grid is 5 rows by 10 columns: cursors[ 2 ] is the row and cursors[ 3
						// ] the column, so a cell's code is 10 * row + column, 0 to 49. Row moves
						// wrap, and column moves carry into the row, so stepping past column 9 of
						// row 4 lands on column 0 of row 0.
						if ( ( Game.Input.pressed & 0x1004 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
							
							if ( --this.cursors[ 2 ] < 0 )
							{
								this.cursors[ 2 ] = 4;
							}
							
						} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
							
							if ( ++this.cursors[ 2 ] > 4 )
							{
								this.cursors[ 2 ] = 0;
							}
						} else if ( ( Game.Input.pressed & 0x2010 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
							
							if ( --this.cursors[ 3 ] < 0 )
							{
								this.cursors[ 3 ] = 9;
								
								if ( --this.cursors[ 2 ] < 0 )
								{
									this.cursors[ 2 ] = 4;
								}
							}
						} else if ( ( Game.Input.pressed & 0x4040 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
							
							if ( ++this.cursors[ 3 ] > 9 )
							{
								this.cursors[ 3 ] = 0;
								
								if ( ++this.cursors[ 2 ] > 4 )
								{
									this.cursors[ 2 ] = 0;
								}
							}
						}
						// Selection is a separate if, so it also runs in a frame that moved the
						// cursor. Codes 48 and 49 are the delete and confirm cells; any other code
						// is written into the current letter and the letter cursor advances.
						if ( ( Game.Input.pressed & 0x30020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 4, false );
							
							// Delete: if the current letter already holds code 36 the cursor steps
							// back first, clamps at 0, and that letter is set to 36. For example,
							// on letter 2 holding 36, letter 1 becomes 36 and the cursor rests on
							// it.
							if ( 10 * this.cursors[ 2 ] + this.cursors[ 3 ] == 48 )
							{
								// delete
								if ( this.newRecord[ this.cursors[ 1 ] ] == 36 )
								{
									this.cursors[ 1 ]--;
								}
								if ( this.cursors[ 1 ] <= 0 )
								{
									this.cursors[ 1 ] = 0;
								}
								this.newRecord[ this.cursors[ 1 ] ] = 36;
							} else if ( 10 * this.cursors[ 2 ] + this.cursors[ 3 ] == 49 )
							{
								// confirm: insert the entry into the table
								for ( int i = 0; i < this.records[ this.newRecordTable ].length; i++ )
								{
									// Insertion keeps the table descending: when the entry beats
									// row i it takes that row's place and the displaced row is
									// carried on to compete with the rows below, so the last
									// carried row drops off. Example: 5200 into 6000, 5500, 5000,
									// 4500, 4000 lands in row 2, shifts 5000 and 4500 down and
									// drops 4000. A tie never displaces a row.
									if ( this.newRecord[ 3 ] > this.records[ this.newRecordTable ][ i ][ 3 ] )
									{
										int temp[] = records
												[ this.newRecordTable ]
												[ i ];
												
										records[ this.newRecordTable ][ i ] = this.newRecord;
										
										this.newRecord = temp;
									}
								}
								
								this.saveRecords();
								this.showRecords( false, this.newRecordTable );
							} else
							{
								// Writing the third letter keeps the letter cursor on it and moves
								// the grid cursor to code 49, row 4 column 9, so the next
								// selection confirms.
								this.newRecord[ this.cursors[ 1 ] ] = 10 * this.cursors[ 2 ]
										+ this.cursors[ 3 ];
										
								this.cursors[ 1 ]++;
								
								if ( this.cursors[ 1 ] > 2 )
								{
									this.cursors[ 1 ] = 2;
									this.cursors[ 2 ] = 4;
									this.cursors[ 3 ] = 9;
								}
							}
						}
						// Back leaves without saving and shows the target table with fromMainList
						// false.
						if ( ( Game.Input.pressed & 0x40000 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 12, false );
							
							this.showRecords( false, newRecordTable );
						}
						break;
				}
			}
			
			break;
			case 10:
			{
				// difficulty selection
				if ( sprites[ 0 ].isFinished() )
				{
					// Rows run from 0 to min( saveData[ 0 ], 2 ), so with saveData[ 0 ] at 1 only
					// rows 0 and 1 can be chosen. The chosen row becomes stats[ 12 ].
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						this.cursors[ 3 ]--;
						
						if ( this.cursors[ 3 ] < 0 )
						{
							this.cursors[ 3 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						this.cursors[ 3 ]++;
						if ( this.cursors[ 3 ] > Math.min( this.saveData[ 0 ],
								2 ) )
						{
							this.cursors[ 3 ] = Math.min(
									this.saveData[ 0 ], 2 );
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 4, false );
						
						this.stats[ 12 ] = this.cursors[ 3 ];
						
						this.showSideChoice();
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 12, false );
						
						// Back goes to the main list when no slot is used. Otherwise cursors[ 1 ]
						// still holds the row picked in state 19, 1 for a new game and 0 for
						// loading, and that decides where to return.
						boolean noSlot = true;
						for ( int i = 0; i < this.slots.length; i++ )
						{
							if ( this.slots[ i ] != null )
							{
								noSlot = false;
							}
						}
						
						if ( noSlot )
						{
							this.showMainList( false );
						} else
						{
							if ( cursors[ 1 ] == 1 )
							{
								this.showNewGame();
							} else if ( cursors[ 1 ] == 0 )
							{
								showSlotList( cursors[ 2 ] );
							}
						}
					}
				}
			}
			break;
			case 11:
			{
				// Particles move every frame here. The row switch works only when unlocked, and
				// moving to row 1 opens dialog 2 instead while Progress.get( 0 ) is 9 and
				// Progress.get( 2 ) is 0.
				this.updateParticles();
				
				if ( ( Game.Input.pressed & 0x2010 ) != 0 )
				{
					if ( unlocked )
					{
						cursors[ 4 ] = 0;
					}
				} else if ( ( Game.Input.pressed & 0x4040 ) != 0 )
				{
					if ( unnamed.Progress.get( 0 ) == 9
							&& unnamed.Progress.get( 2 ) == 0 )
					{
						this.showDialog( 2 );
					} else
					{
						if ( unlocked )
						{
							cursors[ 4 ] = 1;
						}
					}
				} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
				{
					Game.SoundManager.getInstance().playEffect( 4, false );
					
					// The choice goes into stats[ 10 ], which later picks the ending frame 9 +
					// stats[ 10 ], and the game starts with waitingForSave set.
					this.stats[ 10 ] = this.cursors[ 4 ];
					
					this.waitingForSave = true;
					this.host.changeState( 4098 );
					this.host.resetInput();
				} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
				{
					Game.SoundManager.getInstance().playEffect( 12, false );
					this.showDifficulty();
				}
			}
			break;
			case 12:
			{
				// quit to title confirmation
				if ( sprites[ 0 ].isFinished() )
				{
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						this.cursors[ 1 ]--;
						
						if ( this.cursors[ 1 ] < 0 )
						{
							this.cursors[ 1 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						this.cursors[ 1 ]++;
						
						if ( this.cursors[ 1 ] > 1 )
						{
							this.cursors[ 1 ] = 1;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 4, false );
						
						// Row 0 drops the session and stops any demo, then only resets input;
						// state is not changed here. Row 1 and Back return to the in-game or demo
						// menu.
						if ( this.cursors[ 1 ] == 0 )
						{
							this.host.session = null;
							if ( this.host.demo != null )
							{
								this.host.demo.stop();
								this.host.demo = null;
							}
							
							this.host.resetInput();
						} else if ( this.cursors[ 1 ] == 1 )
						{
							if ( this.host.demo == null )
							{
								showGameMenu();
							} else
							{
								showDemoMenu();
							}
						}
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 12, false );
						
						if ( this.host.demo == null )
						{
							showGameMenu();
						} else
						{
							showDemoMenu();
						}
					}
				}
			}
			break;
			case 13:
			{
				// slot management
				switch ( this.subState )
				{
					case 0:
						if ( ( Game.Input.pressed & 0x1004 ) != 0 )
						{
							this.cursors[ 1 ]--;
							
							if ( this.cursors[ 1 ] < 0 )
							{
								this.cursors[ 1 ] = 0;
							} else
							{
								Game.SoundManager.getInstance().playEffect( 3, false );
							}
						} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
						{
							this.cursors[ 1 ]++;
							
							if ( this.cursors[ 1 ] > 2 )
							{
								this.cursors[ 1 ] = 2;
							} else
							{
								Game.SoundManager.getInstance().playEffect( 3, false );
							}
						} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 4, false );
							
							// Only a used slot opens the view-or-delete panel; cursors[ 2 ] is
							// cleared either way so that panel starts on row 0.
							if ( slots[ cursors[ 1 ] ] != null )
							{
								sprites[ 0 ].setAnimation( 6 );
								this.subState = 1;
							}
							
							this.cursors[ 2 ] = 0;
						} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 12, false );
							this.showMainList( false );
						}
						break;
					case 1:
						if ( sprites[ 0 ].isFinished() )
						{
							if ( ( Game.Input.pressed & 0x1004 ) != 0 )
							{
								this.cursors[ 2 ]--;
								
								if ( this.cursors[ 2 ] < 0 )
								{
									this.cursors[ 2 ] = 0;
								} else
								{
									Game.SoundManager.getInstance().playEffect( 3, false );
								}
							} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
							{
								this.cursors[ 2 ]++;
								
								if ( this.cursors[ 2 ] > 1 )
								{
									this.cursors[ 2 ] = 1;
								} else
								{
									Game.SoundManager.getInstance().playEffect( 3, false );
								}
							} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
							{
								Game.SoundManager.getInstance().playEffect( 4, false );
								
								// Row 0 views the slot in state 14, row 1 asks before deleting
								// with row 1 preselected, and Back plays animation 7 and returns
								// to picking a slot.
								if ( this.cursors[ 2 ] == 0 )
								{
									// view the slot
									this.selectedSlot = this.cursors[ 1 ];
									
									this.state = 14;
									this.subState = 0;
									this.sprites[ 1 ].setAnimation( 0 );
									this.sprites[ 0 ].setAnimation( 12 );
									this.sprites[ 2 ].setAnimation( 1 );
									
									// hasAllFlags on the viewed slot decides which frame drawSlot
									// shows for it.
									this.unlocked = hasAllFlags(
											this.slots[ this.cursors[ 1 ] ] );
											
									resetCursorAnimations();
								} else if ( this.cursors[ 2 ] == 1 )
								{
									// ask before deleting
									this.sprites[ 0 ].setAnimation( 6 );
									this.subState = 2;
									this.cursors[ 3 ] = 1;
								}
								
							} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
							{
								Game.SoundManager.getInstance().playEffect( 12, false );
								
								this.sprites[ 0 ].setAnimation( 7 );
								this.subState = 0;
							}
						}
						break;
					case 2:
						if ( sprites[ 0 ].isFinished() )
						{
							if ( ( Game.Input.pressed & 0x1004 ) != 0 )
							{
								this.cursors[ 3 ]--;
								
								if ( this.cursors[ 3 ] < 0 )
								{
									this.cursors[ 3 ] = 0;
								} else
								{
									Game.SoundManager.getInstance().playEffect( 3, false );
								}
							} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
							{
								this.cursors[ 3 ]++;
								
								if ( this.cursors[ 3 ] > 1 )
								{
									this.cursors[ 3 ] = 1;
								} else
								{
									Game.SoundManager.getInstance().playEffect( 3, false );
								}
							} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
							{
								Game.SoundManager.getInstance().playEffect( 4, false );
								
								if ( this.cursors[ 3 ] == 0 )
								{
									// delete the slot
									this.selectedSlot = this.cursors[ 1 ];
									
									// The slot is cleared in memory and the three-slot record 0 is
									// rewritten before host.store deletes entry selectedSlot + 1
									// of record 0; slot management then reopens on slot 0.
									this.deleteSlot();
									
									this.host.store
											.delete( 0,
													this.selectedSlot + 1 );
													
									this.showSlotManager( 0 );
								} else if ( this.cursors[ 3 ] == 1 )
								{
									this.sprites[ 0 ].setAnimation( 6 );
									this.subState = 1;
								}
							} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
							{
								Game.SoundManager.getInstance().playEffect( 12, false );
								
								this.sprites[ 0 ].setAnimation( 6 );
								this.subState = 1;
							}
						}
						break;
				}
			}
			break;
			case 14:
			{
				switch ( this.subState )
				{
					case 0:
						if ( sprites[ 0 ].info[ 1 ] == 12 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								subState = 1;
							}
						}
						break;
					case 1:
						// 0x70020 returns to slot management with the viewed slot still under the
						// cursor.
						if ( ( Game.Input.pressed & 0x70020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 12, false );
							
							showSlotManager( cursors[ 1 ] );
						}
						break;
				}
			}
			break;
			case 15:
			{
				switch ( this.subState )
				{
					case 0:
						if ( sprites[ 0 ].info[ 1 ] == 12 )
						{
							if ( sprites[ 0 ].isFinished() )
							{
								subState = 1;
							}
						}
						break;
					case 1:
						if ( ( Game.Input.pressed & 0x70020 ) != 0 )
						{
							Game.SoundManager.getInstance().playEffect( 12, false );
							
							this.showGameMenu();
						}
						break;
				}
			}
			break;
			case 16:
			{
				if ( sprites[ 0 ].isFinished() )
				{
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						cursors[ 1 ]--;
						
						if ( cursors[ 1 ] < 0 )
						{
							cursors[ 1 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						
						cursors[ 1 ]++;
						
						if ( cursors[ 1 ] > 1 )
						{
							cursors[ 1 ] = 1;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						
						Game.SoundManager.getInstance().playEffect( 4, false );
						// Row 0 opens the slot list at selectedSlot to pick where to save; the
						// comment below covers row 1.
						if ( cursors[ 1 ] == 0 )
						{
							showSlotList( selectedSlot );
						} else if ( cursors[ 1 ] == 1 )
						{
							// With gameFinished set, only the input is reset and this menu stays.
							// Otherwise the game resumes with waitingForSave set.
							if ( this.gameFinished )
							{
								this.host.resetInput();
							} else
							{
								this.waitingForSave = true;
								this.host.changeState( 4098 );
								this.host.resetInput();
							}
						}
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 12, false );
						
						if ( this.gameFinished )
						{
							this.host.resetInput();
						} else
						{
							this.waitingForSave = true;
							this.host.changeState( 4098 );
							this.host.resetInput();
						}
					}
				}
			}
			break;
			case 17:
			{
				// overwrite slot confirmation
				if ( sprites[ 0 ].isFinished() )
				{
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						this.cursors[ 1 ]--;
						
						if ( this.cursors[ 1 ] < 0 )
						{
							this.cursors[ 1 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						
						this.cursors[ 1 ]++;
						
						if ( this.cursors[ 1 ] > 1 )
						{
							this.cursors[ 1 ] = 1;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 4, false );
						
						// Row 0 overwrites the chosen slot and continues; row 1 and Back go back
						// to the slot list on the same slot.
						if ( this.cursors[ 1 ] == 0 )
						{
							this.saveSlot();
							this.continueGame();
						} else if ( this.cursors[ 1 ] == 1 )
						{
							this.showSlotList( this.selectedSlot );
						}
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 12, false );
						this.showSlotList( this.selectedSlot );
					}
				}
				
			}
			break;
			case 18:
			{
				// result scene
				if ( ++GMidlet.frameCounter == 2 )
				{
					// startEnding already zeroes GMidlet.frameCounter and starts music 10, so this
					// starts the same music once more on the second frame of state 18.
					Game.SoundManager.getInstance().playMusic( 10, true );
				}
				
				this.updateParticles();
				
				// The panel advances each frame and is told whether 0x8100 is held. When it
				// reports done, music stops, the result screen opens with gameFinished set and the
				// panel is released; showResult runs first, so state has left 18 before
				// resultPanel becomes null.
				if ( this.resultPanel.update( ( Game.Input.held & 0x8100 ) != 0 ) )
				{
					Game.SoundManager.getInstance().stopMusic();
					
					showResult( true );
					
					this.resultPanel.release();
					this.resultPanel = null;
				}
			}
			break;
			case 19:
			{
				if ( sprites[ 0 ].isFinished() )
				{
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						this.cursors[ 1 ]--;
						
						if ( this.cursors[ 1 ] < 0 )
						{
							this.cursors[ 1 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						this.cursors[ 1 ]++;
						
						if ( this.cursors[ 1 ] > 1 )
						{
							this.cursors[ 1 ] = 1;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 4, false );
						
						// Row 1 starts a new game with the same reset as the main list, row 0
						// opens the slot list on slot 0 for loading, and Back returns to the main
						// list.
						if ( this.cursors[ 1 ] == 1 )
						{
							// new game
							for ( int i = 0; i < this.stats.length; i++ )
							{
								this.stats[ i ] = 0;
							}
							
							this.stats[ 20 ] = 2;
							
							if ( unnamed.Progress.get( 0 ) != 9 )
							{
								this.stats[ 13 ] = 0;
							} else
							{
								this.stats[ 13 ] = Config.unlockedLevel;
							}
							
							showDifficulty();
							
						} else if ( this.cursors[ 1 ] == 0 )
						{
							showSlotList( 0 );
						}
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 12, false );
						this.showMainList( false );
					}
				}
			}
			break;
			case 20:
			{
				if ( sprites[ 0 ].isFinished() )
				{
					if ( ( Game.Input.pressed & 0x1004 ) != 0 )
					{
						this.cursors[ 0 ]--;
						
						if ( this.cursors[ 0 ] < 0 )
						{
							this.cursors[ 0 ] = 0;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x8100 ) != 0 )
					{
						this.cursors[ 0 ]++;
						
						if ( this.cursors[ 0 ] > 2 )
						{
							this.cursors[ 0 ] = 2;
						} else
						{
							Game.SoundManager.getInstance().playEffect( 3, false );
						}
					} else if ( ( Game.Input.pressed & 0x30020 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 4, false );
						
						// Demo menu with three rows: leave through host.changeState( 4099 ),
						// options, or the quit prompt. Back also leaves.
						if ( this.cursors[ 0 ] == 0 )
						{
							this.host.changeState( 4099 );
						} else if ( this.cursors[ 0 ] == 1 )
						{
							showOptions();
						} else if ( this.cursors[ 0 ] == 2 )
						{
							this.showQuitToTitle();
						}
					} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
					{
						Game.SoundManager.getInstance().playEffect( 12, false );
						this.host.changeState( 4099 );
					}
				}
			}
			break;
			case 21:
			{
				// State 21 calls host.exit on every update that reaches it.
				this.host.exit();
			}
			break;
			case 22:
			{
				// State 22 hands over to the result screen without gameFinished.
				showResult( false );
			}
			break;
			case 23:
			{
				// quit the game and open the network link
				if ( ( Game.Input.pressed & 0x20020 ) != 0 )
				{
					// 0x20020 exits and then asks unnamed.Platform.openLink with host.owner; Back
					// returns to the main list.
					this.host.exit();
					unnamed.Platform.openLink( this.host.owner );
				} else if ( ( Game.Input.pressed & 0x40000 ) != 0 )
				{
					this.showMainList( false );
				}
			}
			break;
			case 24:
			{
				// dialog
				int key = 0;
				
				// The masks are folded into the bit set passed to Progress.handleInput: 0x10020
				// gives 0x10, 0x20000 gives 0x40, Back gives 0x80 and the two row-move masks 0x01
				// and 0x02. Only the first is assigned rather than or-ed, which works because key
				// starts at 0.
				if ( ( Game.Input.pressed & 0x10020 ) != 0 )
				{
					key = 0x10;
				}
				
				if ( ( Game.Input.pressed & 0x20000 ) != 0 )
				{
					key |= 0x40;
				}
				if ( ( Game.Input.pressed & 0x40000 ) != 0 )
				{
					key |= 0x80;
				}
				
				if ( ( Game.Input.pressed & 0x1004 ) != 0 )
				{
					key |= 0x01;
				}
				if ( ( Game.Input.pressed & 0x8100 ) != 0 )
				{
					key |= 0x02;
				}
				
				unnamed.Progress.result = unnamed.Progress
						.handleInput( key, 0, this.dialogKind );
						
				// Result 0 keeps the dialog open and sets soft keys by Progress.dialogType;
				// results 1 and 2 close it, put back the saved labels and act by dialogKind.
				if ( unnamed.Progress.result == 0 )
				{
					switch ( unnamed.Progress.dialogType )
					{
						case 1:
							this.host
									.setSoftKeys( "\u662f",
											"\u5426" );
							break;
						case 2:
							this.host
									.setSoftKeys( "", "" );
							break;
						case 3:
							this.host
									.setSoftKeys( "\u662f", "" );
							break;
						case 4:
							this.host
									.setSoftKeys( "\u662f", "" );
							break;
					}
				} else if ( unnamed.Progress.result == 1 )
				{
					this.host
							.setSoftKeys( this.dialogTexts[ 0 ],
									this.dialogTexts[ 1 ] );
									
					switch ( this.dialogKind )
					{
						case 0:
							this.showGameMenu();
							this.host.resetInput();
							break;
						case 1:
							if ( gameFinished )
							{
								this.host.resetInput();
							} else
							{
								this.waitingForSave = true;
								this.host.changeState( 4098 );
							}
							break;
						case 2:
							this.state = 11;
							
							Game.SoundManager.getInstance().playMusic( 3, true );
							
							break;
					}
				} else if ( unnamed.Progress.result == 2 )
				{
					this.host
							.setSoftKeys( this.dialogTexts[ 0 ],
									this.dialogTexts[ 1 ] );
									
					switch ( this.dialogKind )
					{
						case 0:
							// Result 2 of kind 0 from the main list runs the same fresh-game path
							// as item 3 and restarts music; from the result screen it adds 2 lives
							// to the session player and reopens the result screen without
							// gameFinished.
							if ( this.previousState == 1 )
							{
								boolean noSlot = true;
								for ( int i = 0; i < this.slots.length; i++ )
								{
									if ( this.slots[ i ] != null )
									{
										noSlot = false;
									}
								}
								
								if ( noSlot )
								{
									for ( int i = 0; i < this.stats.length; i++ )
									{
										this.stats[ i ] = 0;
									}
									
									this.stats[ 20 ] = 2;
									
									if ( unnamed.Progress.get( 0 ) != 9 )
									{
										this.stats[ 13 ] = 0;
									} else
									{
										this.stats[ 13 ] = Config.unlockedLevel;
									}
									
									showDifficulty();
								} else
								{
									showNewGame();
								}
								
								Game.SoundManager.getInstance().playMusic( 3, true );
							} else if ( this.previousState == 16 )
							{
								this.host.session.player.lives += 2;
								this.showResult( false );
							}
							break;
						case 1:
							this.showResult( false );
							break;
						case 2:
							// Kind 2 with result 2 opens both side rows; with result 1 the side
							// choice returns with unlocked unchanged.
							this.unlocked = true;
							this.state = 11;
							Game.SoundManager.getInstance().playMusic( 3, true );
							
							break;
					}
				}
				
				// While dialogType is 1 the labels are set again on every frame, with the left one
				// blank when Progress.confirmHidden is set; this runs after the result branches
				// above.
				if ( unnamed.Progress.dialogType == 1 )
				{
					if ( unnamed.Progress.confirmHidden )
					{
						this.host
								.setSoftKeys( "",
										"\u5426" );
					} else
					{
						this.host.setSoftKeys( "\u662f",
								"\u5426" );
					}
				}
			}
			break;
		}
		
		// frameCount grows even when a branch above has left the menu.
		this.frameCount++;
		
	}
	
	/**
	 * Draws the screen named by state. Most screens draw sprites[ 1 ], then the sprites[ 0 ] panel
	 * at a point taken from sprites[ 1 ], then renderer frame 5 of group argument 1, and place
	 * their content from the panel's point and rect lists; states 21 and 22 draw nothing.
	 */
	public final void paint( Graphics g )
	{
		switch ( this.state )
		{
			case 0:
			{
				switch ( this.subState )
				{
					case 0:
						this.sprites[ 1 ].draw( g );
						
						// The intro panel sits at a point of sprites[ 1 ] that depends on its
						// animation. During animation 1, when info[ 2 ] is 2, odd values of info[
						// 4 ] fill the whole 240 by 320 screen white.
						if ( sprites[ 0 ].info[ 1 ] == 0 )
						{
							short[] pos = sprites[ 1 ].getPoint( 0, 0, 0, 0 );
							
							sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
						} else if ( sprites[ 0 ].info[ 1 ] == 1 )
						{
							short[] pos = sprites[ 1 ].getPoint( 0, 1, 0, 0 );
							
							sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
							
							if ( sprites[ 0 ].info[ 2 ] == 2 )
							{
								if ( ( sprites[ 0 ].info[ 4 ] % 2 ) == 1 )
								{
									// flash
									g.setColor( 255, 255, 255 );
									g.fillRect( 0, 0, 240, 320 );
								}
							}
						}
						
						break;
					case 1:
						
						this.sprites[ 1 ].draw( g );
						{
							short[][] rect = sprites[ 1 ].getPoints( 0, 0, 0 );
							
							// Four copies of frame 17, 128 pixels apart, shift left by scrollTick
							// % 128 so the strip repeats as it scrolls. With scrollTick 130 they
							// sit at x = -2, 126, 254 and 382.
							for ( int i = 0; i < 4; i++ )
							{
								this.renderer.drawFrame( g,
										( i * 128 )
												- ( this.scrollTick % 128 ),
										rect[ 0 ][ 1 ], null, 0, 17, 0, 0, 0 );
							}
							
							// The sound icon is frame 11 with music on and frame 12 with it off.
							if ( Game.SoundManager.getInstance().isMusicEnabled() )
							{
								this.renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ],
										null, 1, 11, 0, 0, 0 );
							} else
							{
								this.renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ],
										null, 1, 12, 0, 0, 0 );
							}
						}
						
						break;
				}
			}
			break;
			case 1:
			{
				switch ( this.subState )
				{
					case 0:
					{
						this.sprites[ 1 ].draw( g );
						
						short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
						
						renderer.drawFrame( g, 0, 0, null, 1, 6, 0, 0, 0 );
						
					}
					break;
					case 1:
					{
						short[] pos;
						
						this.sprites[ 1 ].draw( g );
						
						pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
						
						renderer.drawFrame( g, 0, 0, null, 1, 6, 0, 0, 0 );
						
						short[][] rect;
						rect = sprites[ 0 ].getPoints( 0, pos[ 0 ], pos[ 1 ] );
						
						// The cursor is drawn at its row within the window, (cursors[ 0 ] -
						// scrollOffset) * 30 below the first row point.
						renderer.drawAnimated( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ]
								+ ( cursors[ 0 ] - scrollOffset ) * 30, null, 0, 3,
								this.cursorAnimations[ 0 ], 0, true );
								
						// Exactly five rows are drawn from scrollOffset, so menuItems needs at
						// least five entries; showMainList always adds eight or nine.
						for ( int i = 0; i < 5; i++ )
						{
							Integer number = ( ( Integer ) menuItems
									.get( i + scrollOffset ) );
							
							renderer.drawFrame( g,
									rect[ 1 ][ 0 ], rect[ 1 ][ 1 ] + i * 30,
									null, 2, number.intValue(), 0, 0, 0 );
						}
						
						// The two arrow marks appear only when rows are hidden above or below the
						// window.
						if ( this.scrollOffset > 0 )
						{
							renderer.drawAnimated( g, rect[ 2 ][ 0 ], rect[ 2 ][ 1 ], null, 0, 5,
									this.cursorAnimations[ 1 ], 0, true );
						}
						
						if ( this.scrollOffset < menuItems.size()
								- 5 )
						{
							renderer.drawAnimated( g, rect[ 3 ][ 0 ], rect[ 3 ][ 1 ], null, 0, 4,
									this.cursorAnimations[ 2 ], 0, true );
						}
					}
					break;
				}
			}
			break;
			case 2:
			{
				this.sprites[ 1 ].draw( g );
				
				// Each slot has frame 26 at a point from sprites[ 1 ]; the cursor, empty-slot
				// frame and status are placed relative to that slot's point.
				short[][] rect = sprites[ 1 ].getPoints( 2, 0, 0 );
				
				for ( int i = 0; i < rect.length; i++ )
				{
					this.renderer.drawFrame( g, rect[ i ][ 0 ],
							rect[ i ][ 1 ], null, 0, 26, 0, 0, 0 );
				}
				
				short[] pos = sprites[ 0 ].getPoint( 0, 0,
						rect[ cursors[ 2 ] ][ 0 ],
						rect[ cursors[ 2 ] ][ 1 ] );
				this.renderer.drawAnimated( g, pos[ 0 ], pos[ 1 ], null, 0, 3,
						this.cursorAnimations[ 0 ], 0, true );
				
				for ( int i = 0; i < 3; i++ )
				{
					if ( this.slots[ i ] == null )
					{
						short[] pos2 = sprites[ 0 ].getPoint( 0, 1,
								rect[ i ][ 0 ], rect[ i ][ 1 ] );
						
						this.renderer.drawFrame( g, pos2[ 0 ], pos2[ 1 ],
								null, 2, 15, 0, 0, 0 );
					} else
					{
						short[] pos2 = sprites[ 0 ].getPoint( 0, 2,
								rect[ i ][ 0 ], rect[ i ][ 1 ] );
						
						this.drawStatus( g, pos2[ 0 ], pos2[ 1 ],
								this.slots[ i ] );
						
						// Image strips are drawn by clipping to one cell and offsetting the whole
						// image so the wanted cell falls in the clip. Here strip (0, 9) moves up 3
						// - element 9 cell heights, so element 9 at 3 shows the top cell and at 0
						// the fourth.
						short[] rect2 = sprites[ 0 ].getRect( 0, 0,
								rect[ i ][ 0 ], rect[ i ][ 1 ] );
								
						g.setClip( rect2[ 0 ], rect2[ 1 ], rect2[ 2 ],
								rect2[ 3 ] );
						g.drawImage(
								renderer.getImage( 0, 9 ),
								rect2[ 0 ],
								rect2[ 1 ]
										- rect2[ 3 ]
										* ( 3 - this.slots[ i ][ 9 ] ), 0 );
						// The clip is reset to the full 240 by 320 screen after each clipped draw
						// so later frames are not cut off.
						g.setClip( 0, 0, 240, 320 );
					}
				}
				
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				
				// The title frame is 62 when loading and 64 when saving.
				if ( this.waitingForSave == false )
				{
					this.renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2,
							62, 0, 0, 0 );
				} else
				{
					this.renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2,
							64, 0, 0, 0 );
				}
			}
			break;
			case 3:
			{
				// records view
				this.sprites[ 1 ].drawAt( g, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				switch ( this.subState )
				{
					case 0:
						break;
					case 1:
					{
						pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						
						short[][] rect = sprites[ 0 ].getPoints( 0, pos[ 0 ], pos[ 1 ] );
						
						if ( saveData[ 0 ] > 0 )
						{
							if ( fromMainList )
							{
								
								// Mark 10 shows while table 1 is on screen and mark 11 while table
								// 0 is, pointing to the other table.
								if ( cursors[ 1 ] > 0 )
								{
									this.renderer.drawAnimated( g, rect[ 0 ][ 0 ],
											rect[ 0 ][ 1 ], null, 0, 10,
											this.cursorAnimations[ 1 ], 0, true );
								}
								
								if ( cursors[ 1 ] < 1 )
								{
									this.renderer.drawAnimated( g, rect[ 1 ][ 0 ],
											rect[ 1 ][ 1 ], null, 0, 11,
											this.cursorAnimations[ 2 ], 0, true );
								}
							}
						}
						
						rect = sprites[ 0 ].getPoints( 1, pos[ 0 ], pos[ 1 ] );
						
						renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], null, 2,
								46, 0, 0, 0 );
						renderer.drawFrame( g, rect[ 2 ][ 0 ], rect[ 2 ][ 1 ], null, 2,
								48, 0, 0, 0 );
								
						// Header frames follow the table: 44 and 47 for scores, 45 and 49 for
						// times.
						if ( cursors[ 1 ] == 0 )
						{
							renderer.drawFrame( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], null, 2,
									44, 0, 0, 0 );
							renderer.drawFrame( g, rect[ 3 ][ 0 ], rect[ 3 ][ 1 ], null, 2,
									47, 0, 0, 0 );
						} else
						{
							renderer.drawFrame( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], null, 2,
									45, 0, 0, 0 );
							renderer.drawFrame( g, rect[ 3 ][ 0 ], rect[ 3 ][ 1 ], null, 2,
									49, 0, 0, 0 );
						}
						
						short[][] rows = sprites[ 0 ].getRects( 1, pos[ 0 ], pos[ 1 ] );
						
						for ( int i = 0; i < 5; i++ )
						{
							// Rows are rows[ 0 ][ 3 ] apart, and frames 39 to 43 label rows 0 to
							// 4.
							renderer.drawFrame( g, rows[ 0 ][ 0 ], rows[ 0 ][ 1 ] + i * rows[ 0 ][ 3 ],
									null, 2, i + 39, 0, 0, 0 );
							
							// name letters
							for ( int j = 1; j < 4; j++ )
							{
								// Letter code c is column c % 10 and row c / 10 of strip (2, 4);
								// code 23, for example, moves the image left 3 cells and up 2.
								g.setClip( rows[ j ][ 0 ], rows[ j ][ 1 ] + i * rows[ 0 ][ 3 ],
										rows[ j ][ 2 ], rows[ j ][ 3 ] );
								g.drawImage( renderer.getImage( 2, 4 ),
										rows[ j ][ 0 ] - records[ cursors[ 1 ] ][ i ][ j - 1 ] % 10 * rows[ j ][ 2 ],
										rows[ j ][ 1 ] + i * rows[ 0 ][ 3 ] - records[ cursors[ 1 ] ][ i ][ j - 1 ] / 10 * rows[ j ][ 3 ],
										0 );
							}
							g.setClip( 0, 0, 240, 320 );
						}
						
						if ( cursors[ 1 ] == 0 )
						{
							// scores
							for ( int i = 0; i < 5; i++ )
							{
								// Scores are right-aligned at rows[ 4 ][ 0 ]: digit j sits j cells
								// left of it and is drawn from cell digit( value, j ) of strip (2,
								// 7). For 4500, j runs 3 to 0 and draws 4, 5, 0, 0 left to right.
								for ( int j = digitCount( records[ cursors[ 1 ] ][ i ][ 3 ] ) - 1; j >= 0; j-- )
								{
									g.setClip( rows[ 4 ][ 0 ] - j * rows[ 4 ][ 2 ], rows[ 4 ][ 1 ] + i * rows[ 0 ][ 3 ],
											rows[ 4 ][ 2 ], rows[ 4 ][ 3 ] );
									g.drawImage( renderer.getImage( 2, 7 ),
											rows[ 4 ][ 0 ] - j * rows[ 4 ][ 2 ] - digit( records[ cursors[ 1 ] ][ i ][ 3 ], j ) * rows[ 4 ][ 2 ],
											rows[ 4 ][ 1 ] + i * rows[ 0 ][ 3 ], 0 );
								}
							}
							g.setClip( 0, 0, 240, 320 );
						} else
						{
							// times
							short[][] rect2 = renderer.getRects( 2, 57, 0 );
							// Times draw frame 57 behind each row and hand the cell size of that
							// frame's first rect to drawTime.
							for ( int i = 0; i < 5; i++ )
							{
								renderer.drawFrame( g, rows[ 4 ][ 0 ], rows[ 4 ][ 1 ] + i * rows[ 0 ][ 3 ],
										null, 2, 57, 0, 0, 0 );
								drawTime( g, renderer.getImage( 2, 6 ), records[ cursors[ 1 ] ][ i ][ 3 ],
										rect2[ 0 ][ 0 ] + rows[ 4 ][ 0 ],
										rect2[ 0 ][ 1 ] + rows[ 4 ][ 1 ] + i * rows[ 0 ][ 3 ],
										rect2[ 0 ][ 2 ], rect2[ 0 ][ 3 ], rect2[ 0 ][ 2 ] );
							}
						}
						
						break;
					}
				}
			}
			break;
			case 4:
			{
				this.sprites[ 1 ].drawAt( g, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				if ( sprites[ 0 ].isFinished() )
				{
					short[][] rect = sprites[ 0 ].getPoints( 1, pos[ 0 ], pos[ 1 ] );
					
					// Row labels are frames 0 and 25; the values are frames 1 + cursors[ 2 ] and
					// 26 + cursors[ 3 ], so each choice set must be consecutive frames.
					renderer.drawFrame( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ],
							null, 2, 7, 0, 0, 0 );
							
					renderer.drawAnimated( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ] + this.cursors[ 1 ]
							* 30, null, 0, 3, this.cursorAnimations[ 0 ], 0, true );
							
					renderer.drawFrame( g, rect[ 2 ][ 0 ], rect[ 2 ][ 1 ],
							null, 2, 0, 0, 0, 0 );
					renderer.drawFrame( g, rect[ 2 ][ 0 ], rect[ 2 ][ 1 ] + 30,
							null, 2, 25, 0, 0, 0 );
							
					renderer.drawFrame( g, rect[ 3 ][ 0 ], rect[ 3 ][ 1 ],
							null, 2, 1 + cursors[ 2 ], 0, 0, 0 );
					renderer.drawFrame( g, rect[ 3 ][ 0 ], rect[ 3 ][ 1 ] + 30,
							null, 2, 26 + cursors[ 3 ], 0, 0, 0 );
				}
			}
			break;
			case 5:
			{
				this.sprites[ 1 ].drawAt( g, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2, 23, 0, 0, 0 );
				
				switch ( this.subState )
				{
					case 0:
						break;
					case 1:
					{
						pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						
						short[][] rect = sprites[ 0 ].getPoints( 0, pos[ 0 ], pos[ 1 ] );
						
						if ( this.pageIndex > 0 )
						{
							this.renderer.drawAnimated( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], null, 0, 10,
									this.cursorAnimations[ 1 ], 0, true );
						}
						
						if ( this.pageIndex < this.pageCount - 1 )
						{
							this.renderer.drawAnimated( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], null, 0, 11,
									this.cursorAnimations[ 2 ], 0, true );
						}
						
						rect = sprites[ 0 ].getRects( 4, pos[ 0 ], pos[ 1 ] );
						g.setColor( 0, 0, 0 );
						
						g.setFont( Game.Fonts.normal );
						
						// Lines per page is the area height over the line height; line i of page p
						// is text index p * perPage + i, and indices past the end are skipped on
						// the last page.
						for ( int i = 0; i < ( rect[ 0 ][ 3 ] / rect[ 1 ][ 3 ] ); i++ )
						{
							int index = ( pageIndex * ( rect[ 0 ][ 3 ] / rect[ 1 ][ 3 ] ) + i );
							
							if ( index < this.host.texts[ 2 ].length )
							{
								g.drawString( this.host.texts[ 2 ][ index ], rect[ 0 ][ 0 ], rect[ 0 ][ 1 ]
										+ i * rect[ 1 ][ 3 ], Graphics.TOP | Graphics.LEFT );
							}
						}
						
						{
							// page number, separator and page count
							rect = sprites[ 0 ].getRects( 0, pos[ 0 ], pos[ 1 ] );
							// Each number is one cell of strip (2, 5) picked by its own value:
							// cell pageIndex + 1, cell 11 between them, and cell pageCount.
							g.setClip( rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], rect[ 0 ][ 2 ],
									rect[ 0 ][ 3 ] );
							g.drawImage( renderer.getImage( 2, 5 ), rect[ 0 ][ 0 ]
									- rect[ 0 ][ 2 ] * ( pageIndex + 1 ), rect[ 0 ][ 1 ], 0 );
							g.setClip( rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], rect[ 1 ][ 2 ],
									rect[ 1 ][ 3 ] );
							g.drawImage( renderer.getImage( 2, 5 ), rect[ 1 ][ 0 ]
									- rect[ 1 ][ 2 ] * 11, rect[ 1 ][ 1 ], 0 );
							g.setClip( rect[ 2 ][ 0 ], rect[ 2 ][ 1 ], rect[ 2 ][ 2 ],
									rect[ 2 ][ 3 ] );
							g.drawImage( renderer.getImage( 2, 5 ), rect[ 2 ][ 0 ]
									- rect[ 2 ][ 2 ] * pageCount, rect[ 2 ][ 1 ], 0 );
						}
					}
					break;
				}
			}
			break;
			case 6:
			{
				this.sprites[ 1 ].drawAt( g, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2, 24, 0, 0, 0 );
				
				switch ( this.subState )
				{
					case 0:
						break;
					case 1:
					{
						pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						
						short[][] rect = sprites[ 0 ].getPoints( 0, pos[ 0 ], pos[ 1 ] );
						
						if ( this.pageIndex > 0 )
						{
							this.renderer.drawAnimated( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], null, 0, 10,
									this.cursorAnimations[ 1 ], 0, true );
						}
						
						if ( this.pageIndex < this.pageCount - 1 )
						{
							this.renderer.drawAnimated( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], null, 0, 11,
									this.cursorAnimations[ 2 ], 0, true );
						}
						
						rect = sprites[ 0 ].getRects( 4, pos[ 0 ], pos[ 1 ] );
						g.setColor( 0, 0, 0 );
						
						g.setFont( Game.Fonts.normal );
						
						for ( int i = 0; i < ( rect[ 0 ][ 3 ] / rect[ 1 ][ 3 ] ); i++ )
						{
							int index = ( pageIndex
									* ( rect[ 0 ][ 3 ] / rect[ 1 ][ 3 ] ) + i );
									
							if ( index < this.host.texts[ 3 ].length )
							{
								// Unlike state 5, this text is centered in the area.
								g.drawString(
										this.host.texts[ 3 ][ index ],
										rect[ 0 ][ 0 ] + rect[ 0 ][ 2 ] / 2,
										rect[ 0 ][ 1 ] + i
												* rect[ 1 ][ 3 ],
										Graphics.TOP | Graphics.HCENTER );
							}
						}
						
						{
							rect = sprites[ 0 ].getRects( 0, pos[ 0 ], pos[ 1 ] );
							g.setClip( rect[ 0 ][ 0 ], rect[ 0 ][ 1 ],
									rect[ 0 ][ 2 ], rect[ 0 ][ 3 ] );
							g.drawImage( renderer.getImage( 2, 5 ), rect[ 0 ][ 0 ]
									- rect[ 0 ][ 2 ] * ( pageIndex + 1 ), rect[ 0 ][ 1 ], 0 );
							g.setClip( rect[ 1 ][ 0 ], rect[ 1 ][ 1 ],
									rect[ 1 ][ 2 ], rect[ 1 ][ 3 ] );
							g.drawImage( renderer.getImage( 2, 5 ), rect[ 1 ][ 0 ]
									- rect[ 1 ][ 2 ] * 11, rect[ 1 ][ 1 ], 0 );
							g.setClip( rect[ 2 ][ 0 ], rect[ 2 ][ 1 ],
									rect[ 2 ][ 2 ], rect[ 2 ][ 3 ] );
							g.drawImage( renderer.getImage( 2, 5 ), rect[ 2 ][ 0 ]
									- rect[ 2 ][ 2 ] * pageCount, rect[ 2 ][ 1 ], 0 );
						}
					}
					break;
				}
			}
			break;
			case 7:
			{
				this.sprites[ 1 ].draw( g );
				
				renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				
				// Exit prompt with title frame 21 and line frames 19 and 20, the same line frames
				// states 12, 13 and 17 use.
				drawPanel( g, pos[ 0 ], pos[ 1 ], 21, 19, 20, cursors[ 1 ] );
			}
			break;
			case 8:
			{
				this.sprites[ 1 ].draw( g );
				
				renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2, 63, 0, 0, 0 );
				
				pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				if ( sprites[ 0 ].isFinished() )
				{
					short[][] rect = sprites[ 0 ].getPoints( 2, pos[ 0 ], pos[ 1 ] );
					
					// Row labels 29, 7, 30 and 31 are 30 pixels apart, matching the cursor step.
					this.renderer.drawAnimated( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ]
							+ this.cursors[ 0 ] * 30, null, 0, 3,
							this.cursorAnimations[ 0 ], 0, true );
							
					renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], null, 2,
							29, 0, 0, 0 );
					renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ] + 30, null,
							2, 7, 0, 0, 0 );
					renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ] + 60, null,
							2, 30, 0, 0, 0 );
					renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ] + 90, null,
							2, 31, 0, 0, 0 );
				}
			}
			break;
			case 9:
			{
				// record name entry
				this.sprites[ 1 ].drawAt( g, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2, 55, 0, 0, 0 );
				
				switch ( this.subState )
				{
					case 0:
						break;
					case 1:
					{
						pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						
						short[][] rect = sprites[ 0 ].getPoints( 2, pos[ 0 ], pos[ 1 ] );
						
						// The header is frame 54 for the times table and 47 for scores.
						if ( this.newRecordTable == 1 )
						{
							renderer.drawFrame( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], null, 2, 54, 0,
									0, 0 );
						} else
						{
							renderer.drawFrame( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], null, 2, 47, 0,
									0, 0 );
						}
						
						rect = sprites[ 0 ].getRects( 2, pos[ 0 ], pos[ 1 ] );
						
						short[][] rect2 = renderer.getRects( 2, 57, 0 );
						
						// Scores use right-aligned digits as in the records view; times go through
						// drawTime over frame 57.
						if ( this.newRecordTable != 1 )
						{
							for ( int i = digitCount( this.newRecord[ 3 ] ) - 1; i >= 0; i-- )
							{
								g.setClip( rect[ 3 ][ 0 ] - i * rect[ 3 ][ 2 ], rect[ 3 ][ 1 ], rect[ 3 ][ 2 ], rect[ 3 ][ 3 ] );
								g.drawImage( renderer.getImage( 2, 7 ), rect[ 3 ][ 0 ] - i * rect[ 3 ][ 2 ] - digit( this.newRecord[ 3 ], i ) * rect[ 3 ][ 2 ], rect[ 3 ][ 1 ], 0 );
							}
						} else
						{
							renderer.drawFrame( g, rect[ 3 ][ 0 ], rect[ 3 ][ 1 ], null, 2, 57,
									0, 0, 0 );
							drawTime( g, renderer.getImage( 2, 6 ), this.newRecord[ 3 ],
									rect2[ 0 ][ 0 ] + rect[ 3 ][ 0 ],
									rect2[ 0 ][ 1 ] + rect[ 3 ][ 1 ], rect2[ 0 ][ 2 ], rect2[ 0 ][ 3 ],
									rect2[ 0 ][ 2 ] );
						}
						
						// The three letters come from strip (2, 4) by code. The current letter's
						// underline shows on odd frames only, so it blinks; the others, and all
						// three once the grid cursor is on code 49, stay lit.
						for ( int i = 0; i < 3; i++ )
						{
							g.setClip( rect[ i ][ 0 ], rect[ i ][ 1 ], rect[ i ][ 2 ],
									rect[ i ][ 3 ] );
							g.drawImage( renderer.getImage( 2, 4 ), rect[ i ][ 0 ] - ( newRecord[ i ] % 10 ) * rect[ i ][ 2 ], rect[ i ][ 1 ]
									- ( newRecord[ i ] / 10 ) * rect[ i ][ 3 ], 0 );
							
							g.setClip( 0, 0, 240, 320 );
							
							// blinking underline on the current letter
							g.setColor( 0, 0, 0xff );
							if ( ( this.cursors[ 1 ] != i ) || ( frameCount & 1 ) > 0
									|| 10 * this.cursors[ 2 ] + this.cursors[ 3 ] == 49 )
							{
								g.fillRect( rect[ i ][ 0 ], rect[ i ][ 1 ]
										+ rect[ i ][ 3 ], rect[ i ][ 2 ], 2 );
							}
						}
						
						// letter grid
						rect = sprites[ 0 ].getRects( 3, pos[ 0 ], pos[ 1 ] );
						// The 50-cell grid steps by rect[ 1 ] but clips each cell to the letter
						// size in rect[ 0 ], so the grid spacing can be wider than a letter.
						for ( int i = 0; i < 5; i++ )
						{
							for ( int j = 0; j < 10; j++ )
							{
								g.setClip( rect[ 1 ][ 0 ] + j * rect[ 1 ][ 2 ],
										rect[ 1 ][ 1 ] + i * rect[ 1 ][ 3 ],
										rect[ 0 ][ 2 ], rect[ 0 ][ 3 ] );
								g.drawImage( renderer.getImage( 2, 4 ),
										rect[ 1 ][ 0 ] + j * rect[ 1 ][ 2 ] - j * rect[ 0 ][ 2 ],
										rect[ 1 ][ 1 ] + i * rect[ 1 ][ 3 ] - i * rect[ 0 ][ 3 ], 0 );
							}
						}
						
						g.setClip( 0, 0, 240, 320 );
						
						// The grid cursor is centered on the cell at column cursors[ 3 ] and row
						// cursors[ 2 ].
						this.renderer.drawAnimated( g, rect[ 0 ][ 0 ] + rect[ 0 ][ 2 ] / 2
								+ this.cursors[ 3 ] * rect[ 1 ][ 2 ],
								rect[ 0 ][ 1 ] + rect[ 0 ][ 3 ] / 2
										+ this.cursors[ 2 ] * rect[ 1 ][ 3 ], null, 0, 13,
								this.cursorAnimations[ 0 ], 0, true );
					}
					break;
				}
			}
			break;
			case 10:
			{
				// difficulty selection
				this.sprites[ 1 ].draw( g );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				if ( sprites[ 0 ].isFinished() )
				{
					short[][] rect = sprites[ 0 ].getPoints( 0, pos[ 0 ], pos[ 1 ] );
					this.renderer.drawAnimated( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ]
							+ this.cursors[ 3 ] * 30, null, 0, 3,
							this.cursorAnimations[ 0 ], 0, true );
							
					// Title frame 11 and row frames 12 to 14 are 30 pixels apart, matching the
					// cursor step.
					renderer.drawFrame( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], null, 2,
							11, 0, 0, 0 );
					for ( int i = 0; i < 3; i++ )
					{
						renderer.drawFrame( g, rect[ 2 ][ 0 ], rect[ 2 ][ 1 ] + i * 30,
								null, 2, 12 + i, 0, 0, 0 );
					}
					
					g.setColor( 0xff0000 );
					
					// Lock icons cover the rows above saveData[ 0 ]. With 0 both lower rows are
					// locked, and with 1 only the third.
					if ( this.saveData[ 0 ] < 2 )
					{
						g.drawImage( this.lockImage, rect[ 1 ][ 0 ],
								rect[ 1 ][ 1 ] + 60, Graphics.HCENTER | Graphics.VCENTER );
					}
					
					if ( this.saveData[ 0 ] < 1 )
					{
						g.drawImage( this.lockImage, rect[ 1 ][ 0 ],
								rect[ 1 ][ 1 ] + 30, Graphics.HCENTER | Graphics.VCENTER );
					}
				}
			}
			break;
			case 11:
			{
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				// When unlocked, the highlight and frame follow cursors[ 4 ] through frames 3 and
				// 4; otherwise frame 2 with its own highlight is drawn. A lock image sits at a
				// fixed spot until Progress.get( 0 ) is 9.
				if ( unlocked )
				{
					short[] pos = this.renderer.getRect( 1, 3 + cursors[ 4 ], 0, 0 );
					g.setColor( 0xffc000 );
					g.fillRect( pos[ 0 ], pos[ 1 ], pos[ 2 ], pos[ 3 ] );
					
					this.renderer
							.drawFrame( g, 0, 0, null, 1, 3 + cursors[ 4 ], 0, 0, 0 );
				} else
				{
					short[] pos = this.renderer.getRect( 1, 2, 0, 0 );
					
					g.setColor( 0xffc000 );
					g.fillRect( pos[ 0 ], pos[ 1 ], pos[ 2 ], pos[ 3 ] );
					
					this.renderer
							.drawFrame( g, 0, 0, null, 1, 2, 0, 0, 0 );
				}
				
				if ( unnamed.Progress.get( 0 ) != 9 )
				{
					g.drawImage( this.lockImage, 195, 214, 0 );
				}
				
				short[] pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2,
						22, 0, 0, 0 );
				
				this.paintParticles( g );
			}
			break;
			case 12:
			{
				this.sprites[ 1 ].draw( g );
				
				short[] pos = this.sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				this.drawPanel( g, pos[ 0 ], pos[ 1 ], 32, 19, 20,
						this.cursors[ 1 ] );
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
			}
			break;
			case 13:
			{
				// slot management
				switch ( this.subState )
				{
					case 0:
					{
						this.sprites[ 1 ].draw( g );
						
						short[][] rect = sprites[ 1 ].getPoints( 2, 0, 0 );
						
						for ( int i = 0; i < rect.length; i++ )
						{
							this.renderer.drawFrame( g, rect[ i ][ 0 ],
									rect[ i ][ 1 ], null, 0, 26, 0, 0, 0 );
						}
						
						short[] pos = sprites[ 0 ].getPoint( 0, 0,
								rect[ this.cursors[ 1 ] ][ 0 ],
								rect[ this.cursors[ 1 ] ][ 1 ] );
						this.renderer.drawAnimated( g, pos[ 0 ], pos[ 1 ], null, 0, 3,
								this.cursorAnimations[ 0 ], 0, true );
						
						for ( int i = 0; i < 3; i++ )
						{
							if ( this.slots[ i ] == null )
							{
								short[] pos2 = sprites[ 0 ].getPoint( 0, 1,
										rect[ i ][ 0 ], rect[ i ][ 1 ] );
										
								this.renderer.drawFrame( g, pos2[ 0 ], pos2[ 1 ],
										null, 2, 15, 0, 0, 0 );
							} else
							{
								short[] pos2 = sprites[ 0 ].getPoint( 0, 2,
										rect[ i ][ 0 ], rect[ i ][ 1 ] );
										
								this.drawStatus( g, pos2[ 0 ], pos2[ 1 ],
										this.slots[ i ] );
										
								short[] rect2 = sprites[ 0 ].getRect( 0, 0,
										rect[ i ][ 0 ], rect[ i ][ 1 ] );
										
								g.setClip( rect2[ 0 ], rect2[ 1 ],
										rect2[ 2 ], rect2[ 3 ] );
								g.drawImage(
										renderer.getImage( 0, 9 ),
										rect2[ 0 ],
										rect2[ 1 ]
												- rect2[ 3 ]
												* ( 3 - this.slots[ i ][ 9 ] ), 0 );
								g.setClip( 0, 0, 240, 320 );
							}
						}
					}
					break;
					case 1:
					{
						// This panel uses a 40-pixel row step for both the cursor and the frames
						// 16 and 17.
						this.sprites[ 1 ].draw( g );
						
						short[] pos3 = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						sprites[ 0 ].drawAt( g, pos3[ 0 ], pos3[ 1 ] );
						
						if ( sprites[ 0 ].isFinished() )
						{
							short[][] rect = sprites[ 0 ].getPoints( 0, pos3[ 0 ], pos3[ 1 ] );
							this.renderer.drawAnimated( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ]
									+ this.cursors[ 2 ] * 40, null, 0, 3,
									this.cursorAnimations[ 0 ], 0, true );
									
							for ( int i = 0; i < 2; i++ )
							{
								renderer.drawFrame( g, rect[ 2 ][ 0 ],
										rect[ 2 ][ 1 ] + i * 40, null, 2,
										16 + i, 0, 0, 0 );
							}
						}
					}
					break;
					case 2:
					{
						this.sprites[ 1 ].draw( g );
						
						short[] pos4 = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						this.drawPanel( g, pos4[ 0 ], pos4[ 1 ], 18, 19, 20,
								this.cursors[ 3 ] );
					}
					break;
				}
				
				// Frame 5 and title frame 33 are drawn over every sub-state of slot management.
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2, 33, 0, 0, 0 );
			}
			break;
			case 14:
			{
				// slot details
				this.sprites[ 1 ].drawAt( g, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2,
						33, 0, 0, 0 );
						
				switch ( this.subState )
				{
					case 0:
						break;
					case 1:
						pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						
						short[][] rect = sprites[ 0 ].getPoints( 1, pos[ 0 ], pos[ 1 ] );
						
						// An empty slot shows frame 15; a used slot shows frame 34 + its index and
						// its status box.
						if ( this.slots[ this.cursors[ 1 ] ] == null )
						{
							renderer.drawFrame( g,
									rect[ 0 ][ 0 ],
									rect[ 0 ][ 1 ],
									null, 2, 15, 0, 0, 0 );
						} else
						{
							renderer.drawFrame( g,
									rect[ 0 ][ 0 ],
									rect[ 0 ][ 1 ],
									null, 2, 34 + cursors[ 1 ], 0, 0, 0 );
									
							drawStatus( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ],
									slots[ cursors[ 1 ] ] );
						}
						
						// drawSlot also takes a null slot and draws its fields as empty.
						drawSlot( g, pos[ 0 ], pos[ 1 ],
								slots[ cursors[ 1 ] ] );
						break;
				}
			}
			break;
			case 15:
			{
				// current game details
				this.sprites[ 1 ].drawAt( g, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				switch ( this.subState )
				{
					case 1:
						pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
						
						short[][] rect = sprites[ 0 ].getPoints( 1, pos[ 0 ], pos[ 1 ] );
						
						// Current game details come from stats, filled by loadSessionStats when
						// this screen opened.
						drawStatus( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ],
								stats );
								
						drawSlot( g, pos[ 0 ], pos[ 1 ], stats );
						break;
				}
				
				pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2,
						65, 0, 0, 0 );
			}
			break;
			case 16:
			{
				this.sprites[ 1 ].draw( g );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				
				// Result screen panel: title 50 with line frames 51 and 52.
				this.drawPanel( g, pos[ 0 ], pos[ 1 ], 50, 51, 52,
						this.cursors[ 1 ] );
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
			}
			break;
			case 17:
			{
				this.sprites[ 1 ].draw( g );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				
				this.drawPanel( g, pos[ 0 ], pos[ 1 ], 53, 19, 20,
						this.cursors[ 1 ] );
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
			}
			break;
			case 18:
			{
				// result scene
				this.renderer.drawFrame( g, 0, 0, null, 1, 9 + stats[ 10 ],
						0, 0, 0 );
				// The background behind it is frame 9 + stats[ 10 ], the side chosen in state 11;
				// startEnding sized the panel from the rects of the same frame.
				this.resultPanel.draw( g );
				this.resultPanel.drawOverlay( g );
				
				this.paintParticles( g );
			}
			break;
			case 19:
			{
				this.sprites[ 1 ].draw( g );
				
				short[] pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				if ( sprites[ 0 ].isFinished() )
				{
					short[][] rect = sprites[ 0 ].getPoints( 0, pos[ 0 ], pos[ 1 ] );
					this.renderer.drawAnimated( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ]
							+ this.cursors[ 1 ] * 40, null, 0, 3,
							this.cursorAnimations[ 0 ], 0, true );
							
					renderer.drawFrame( g, rect[ 2 ][ 0 ], rect[ 2 ][ 1 ], null, 2,
							29, 0, 0, 0 );
					renderer.drawFrame( g, rect[ 2 ][ 0 ], rect[ 2 ][ 1 ] + 40, null,
							2, 66, 0, 0, 0 );
				}
				
			}
			break;
			case 20:
			{
				this.sprites[ 1 ].draw( g );
				
				this.renderer.drawFrame( g, 0, 0, null, 1, 5, 0, 0, 0 );
				
				short[] pos = sprites[ 1 ].getPoint( 3, 0, 0, 0 );
				renderer.drawFrame( g, pos[ 0 ], pos[ 1 ], null, 2,
						63, 0, 0, 0 );
						
				pos = sprites[ 1 ].getPoint( 1, 0, 0, 0 );
				
				sprites[ 0 ].drawAt( g, pos[ 0 ], pos[ 1 ] );
				
				if ( sprites[ 0 ].isFinished() )
				{
					short[][] rect = sprites[ 0 ].getPoints( 3, pos[ 0 ], pos[ 1 ] );
					
					this.renderer.drawAnimated( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ]
							+ this.cursors[ 0 ] * 30, null, 0, 3,
							this.cursorAnimations[ 0 ], 0, true );
							
					renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], null, 2,
							29, 0, 0, 0 );
					renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ] + 30, null,
							2, 7, 0, 0, 0 );
					renderer.drawFrame( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ] + 60, null,
							2, 31, 0, 0, 0 );
				}
			}
			break;
			case 21:
				return;
			case 22:
				return;
			case 23:
			{
				// quit and connect prompt
				g.setClip( 0, 0, 320, 320 );
				// The prompt text is centered at x = 120, the middle of the 240-pixel width the
				// other screens clip to.
				g.setColor( 0 );
				g.fillRect( 0, 0, 320, 320 );
				g.setColor( 0xffffff );
				// The two soft key labels sit in the bottom corners.
				g.drawString( "\u662f\u5426\u9000\u51fa\u6e38\u620f", 120, 30, Graphics.TOP | Graphics.HCENTER );
				g.drawString( "\u5e76\u8fde\u63a5\u7f51\u7edc\uff1f", 120, 50, Graphics.TOP | Graphics.HCENTER );
				g.drawString( "\u662f", 0, 319, Graphics.BOTTOM | Graphics.LEFT );
				g.drawString( "\u5426", 240, 319, Graphics.BOTTOM | Graphics.RIGHT );
			}
			return;
			case 24:
			{
				unnamed.Progress.drawDialog( g, 120, 10, 220, 300, this.dialogKind );
			}
			break;
		}
	}
	
	/**
	 * Rebuilds the item numbers 3 to 10, leaving out 4 until saveData[ 0 ] is above 0 and adding
	 * 67 right after 5; with saveData[ 0 ] at 0 the list is 3, 5, 67, 6, 7, 8, 9, 10. reset puts
	 * the cursor and window at the top; without it both are kept.
	 */
	private void showMainList( boolean reset )
	{
		this.state = 1;
		this.subState = 0;
		this.sprites[ 1 ].setAnimation( 0 );
		this.sprites[ 0 ].setAnimation( 2 );
		
		menuItems.clear();
		
		for ( int i = 3; i <= 10; i++ )
		{
			if ( i != 4 || saveData[ 0 ] > 0 )
			{
				menuItems.add( new Integer( i ) );
			}
			if ( i == 5 )
			{
				menuItems.add( new Integer( 67 ) );
			}
		}
		
		if ( reset )
		{
			cursors[ 0 ] = 0;
			this.scrollOffset = 0;
		}
		
	}
	
	/**
	 * Opens difficulty selection on row 0 and loads the small lock image; a load failure leaves
	 * lockImage as it was.
	 */
	private void showDifficulty()
	{
		this.state = 10;
		this.subState = 0;
		
		this.sprites[ 1 ].setAnimation( 0 );
		this.sprites[ 0 ].setAnimation( 6 );
		
		this.cursors[ 3 ] = 0;
		
		try
		{
			this.lockImage = Image.createImage( "/MenuUI/lock.png" );
		} catch ( IOException e )
		{
		}
	}
	
	/**
	 * Opens the side choice on row 0 with particles cleared and unlocked worked out from stats;
	 * subState is left alone because state 11 does not read it.
	 */
	private void showSideChoice()
	{
		this.state = 11;
		
		this.sprites[ 1 ].setAnimation( 0 );
		this.unlocked = hasAllFlags(this.stats);
		this.cursors[ 4 ] = 0;
		
		this.particles.clear();
		
		try
		{
			this.lockImage = Image.createImage( "/MenuUI/lock_big.png" );
		} catch ( IOException e )
		{
		}
	}
	
	/**
	 * True whenever Progress.get( 2 ) is non-zero, whatever the array holds. Otherwise elements 0
	 * to 5 must all be non-zero, and a null array gives false.
	 */
	private static boolean hasAllFlags(int[] stats)
	{
		if (unnamed.Progress.get(2) != 0)
			return true;
			
		for (int i = 0; i < 6; i++)
		{
			if ( stats == null
					|| stats[ i ] == 0 )
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Every eighth frame adds a particle with kind 0 to 2, x from 10 to 229, y 0 and a drift of 3
	 * to 6 in either direction. Each frame it moves down 4 pixels and, while the drift counter
	 * runs toward 0, 2 pixels against its sign; at 0 it gets a new drift of 5 to 8. A drift of 3
	 * moves x left 6 pixels over three frames.
	 */
	private void updateParticles()
	{
		if ( frameCount % 8 == 0 )
		{
			short[] particle = new short[ 4 ];
			
			particle[ 0 ] = ( short ) unnamed.Random.nextInt( 3 );
			particle[ 1 ] = ( short ) ( unnamed.Random.nextInt( 220 ) + 10 );
			particle[ 3 ] = ( short ) ( ( unnamed.Random.nextInt( 4 ) + 3 ) * ( unnamed.Random
					.nextInt( 2 ) == 0 ? 1 : -1 ) );
					
			particles.add( particle );
		}
		
		for ( int i = particles.size() - 1; i >= 0; i-- )
		{
			short[] p = ( short[] ) particles.get( i );
			p[ 2 ] += 4;
			
			if ( p[ 3 ] == 0 )
			{
				p[ 3 ] = ( short ) ( ( unnamed.Random.nextInt( 4 ) + 5 ) * ( unnamed.Random
						.nextInt( 2 ) == 0 ? 1 : -1 ) );
			} else if ( p[ 3 ] > 0 )
			{
				p[ 3 ]--;
				p[ 1 ] -= 2;
			} else if ( p[ 3 ] < 0 )
			{
				p[ 3 ]++;
				p[ 1 ] += 2;
			}
			
			if ( p[ 2 ] > 320 )
			{
				particles.remove( i );
				return;
			}
		}
	}
	
	/**
	 * Each particle is frame 40 + kind at its x and y, drawn with the full-screen clip.
	 */
	private void paintParticles( Graphics g )
	{
		g.setClip( 0, 0, 240, 320 );
		
		for ( int i = particles.size() - 1; i >= 0; i-- )
		{
			short[] p = ( short[] ) particles.get( i );
			this.renderer.drawFrame( g, p[ 1 ], p[ 2 ], null, 0, 40 + p[ 0 ], 0, 0,
					0 );
		}
	}
	
	/**
	 * Starts the ending: resets GMidlet.frameCounter, sizes a ResultPanel from the heights of the
	 * first two rects of frame 9 + stats[ 10 ] and fills it with texts 4 and 5. A difficulty at or
	 * above the stored level raises it: with stats[ 12 ] at 1 and saveData[ 0 ] at 1, saveData[ 0
	 * ] becomes 2 and is saved, which opens the third difficulty row.
	 */
	public final void startEnding()
	{
		GMidlet.frameCounter = 0;
		
		Game.SoundManager.getInstance().playMusic( 10, true );
		
		this.state = 18;
		
		short[][] rect = renderer.getRects( 1, 9 + stats[ 10 ], 0 );
		
		resultPanel = new ResultPanel( 240, 320, 220,
				rect[ 0 ][ 3 ], rect[ 1 ][ 3 ], 2, "\u5b8c" );
		resultPanel.setText( this.host.texts[ 4 ],
				this.host.texts[ 5 ], markedLines, Game.Fonts.normal );
		resultPanel.setImages( imagePaths );
		
		if ( stats[ 12 ] >= saveData[ 0 ] )
		{
			saveData[ 0 ] = ( byte ) ( stats[ 12 ] + 1 );
			saveSettings();
		}
		
		particles.clear();
	}
	
	/**
	 * Opens the new-or-continue choice on row 0; subState is not reset because state 19 does not
	 * read it.
	 */
	private void showNewGame()
	{
		state = 19;
		sprites[ 1 ].setAnimation( 0 );
		sprites[ 0 ].setAnimation( 6 );
		cursors[ 1 ] = 0;
		
	}
	
	/**
	 * Opens slot management on slotIndex with panel animation 7, starting at slot picking.
	 */
	private void showSlotManager( int slotIndex )
	{
		this.state = 13;
		this.subState = 0;
		sprites[ 1 ].setAnimation( 0 );
		sprites[ 0 ].setAnimation( 7 );
		
		cursors[ 1 ] = slotIndex;
	}
	
	/**
	 * Opens the slot list on slotIndex; whether selecting loads or saves depends on waitingForSave
	 * at that time.
	 */
	private void showSlotList( int slotIndex )
	{
		this.state = 2;
		sprites[ 1 ].setAnimation( 0 );
		sprites[ 0 ].setAnimation( 7 );
		
		cursors[ 2 ] = slotIndex;
		
	}
	
	private void continueGame()
	{
		// On the gameFinished path the session score is checked against the score table. The table
		// is in descending order, so beating any row qualifies for name entry. host.session must be
		// set on entry, and it is null afterwards.
		if ( gameFinished )
		{
			int score = this.host.session.player.score;
			
			boolean isHigh = false;
			
			for ( int i = 0; i < records[ 0 ].length; i++ )
			{
				if ( score > records[ 0 ][ i ][ 3 ] )
				{
					isHigh = true;
					break;
				}
			}
			
			if ( isHigh )
			{
				showNameEntry( score, 0 );
			} else
			{
				showRecords( false, 0 );
			}
			
			this.host.session = null;
		} else
		{
			this.waitingForSave = true;
			this.host.changeState( 4098 );
			this.host.resetInput();
		}
	}
	
	/**
	 * Reloads the tables from storage and shows table type. reset sets fromMainList, which enables
	 * switching tables and makes confirm return to the main list.
	 */
	public final void showRecords( boolean reset, int type )
	{
		state = 3;
		subState = 0;
		sprites[ 0 ].setAnimation( 9 );
		sprites[ 1 ].setAnimation( 0 );
		
		resetCursorAnimations();
		
		this.cursors[ 1 ] = type;
		loadRecords();
		
		fromMainList = reset;
	}
	
	/**
	 * Opens sound options on row 0 with both value cursors read back from SoundManager, so they
	 * match the live sound state rather than saveData.
	 */
	private void showOptions()
	{
		this.state = 4;
		this.subState = 0;
		sprites[ 1 ].setAnimation( 0 );
		sprites[ 0 ].setAnimation( 6 );
		
		resetCursorAnimations();
		
		this.cursors[ 1 ] = 0;
		this.cursors[ 2 ] = ( Game.SoundManager.getInstance().isMusicEnabled() ? 0 : 1 );
		this.cursors[ 3 ] = ( ( Game.SoundManager.getVolume() - 30 ) / 30 );
		
	}
	
	private void resetCursorAnimations()
	{
		for ( int i = 0; i < cursorAnimations.length; i++ )
		{
			for ( int j = 0; j < cursorAnimations[ i ].length; j++ )
			{
				cursorAnimations[ i ][ j ] = 0;
			}
		}
		
	}
	
	/**
	 * gameFinished is kept for later saves and continues. loadSessionStats needs host.session.
	 * Dialog 0 opens on top while Progress.get( 0 ) is below 9.
	 */
	public final void showResult( boolean gameFinished )
	{
		this.state = 16;
		sprites[ 1 ].setAnimation( 0 );
		sprites[ 0 ].setAnimation( 6 );
		
		this.cursors[ 1 ] = 0;
		
		this.gameFinished = gameFinished;
		
		loadSessionStats();
		
		if ( unnamed.Progress.get( 0 ) < 9 )
		{
			showDialog( 0 );
		}
	}
	
	/**
	 * Opens the three-row demo menu on row 0.
	 */
	public final void showDemoMenu()
	{
		this.state = 20;
		this.subState = 0;
		sprites[ 1 ].setAnimation( 0 );
		sprites[ 0 ].setAnimation( 6 );
		
		resetCursorAnimations();
		
		this.cursors[ 0 ] = 0;
		
	}
	
	/**
	 * Opens the four-row in-game menu on row 0 and sets waitingForSave.
	 */
	public final void showGameMenu()
	{
		this.state = 8;
		this.waitingForSave = true;
		this.subState = 0;
		sprites[ 1 ].setAnimation( 0 );
		sprites[ 0 ].setAnimation( 6 );
		
		resetCursorAnimations();
		
		this.cursors[ 0 ] = 0;
	}
	
	/**
	 * Opens the quit prompt with row 1, which returns to the previous menu, preselected.
	 */
	private void showQuitToTitle()
	{
		this.state = 12;
		sprites[ 1 ].setAnimation( 0 );
		sprites[ 0 ].setAnimation( 6 );
		
		cursors[ 1 ] = 1;
		
	}
	
	/**
	 * Starts name entry for value record in table type, with all three letters and the grid cursor
	 * at code 0.
	 */
	public final void showNameEntry( int record, int type )
	{
		this.state = 9;
		this.subState = 0;
		sprites[ 0 ].setAnimation( 9 );
		sprites[ 1 ].setAnimation( 0 );
		
		resetCursorAnimations();
		
		for ( int i = 0; i < newRecord.length; i++ )
		{
			newRecord[ i ] = 0;
		}
		
		this.cursors[ 1 ] = 0;
		this.cursors[ 2 ] = 0;
		this.cursors[ 3 ] = 0;
		newRecord[ 3 ] = record;
		newRecordTable = type;
	}
	
	/**
	 * Draws a two-line choice panel. Until sprites[ 0 ] finishes, only the panel animation shows.
	 * After that come the title frame, the cursor on its row with rows 30 pixels apart, and the
	 * two line frames.
	 */
	private void drawPanel( Graphics g, int x, int y, int titleIndex,
			int lineIndex1, int lineIndex2, int cursor )
	{
		sprites[ 0 ].drawAt( g, x, y );
		if ( !sprites[ 0 ].isFinished() )
		{
			return;
		}
		
		short[][] rect = sprites[ 0 ].getPoints( 1, x, y );
		renderer.drawFrame( g, rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], null, 2,
				titleIndex, 0, 0, 0 );
				
		renderer.drawAnimated( g, rect[ 1 ][ 0 ], rect[ 1 ][ 1 ] + cursor * 30, null, 0,
				3, this.cursorAnimations[ 0 ], 0, true );
		renderer.drawFrame( g, rect[ 4 ][ 0 ], rect[ 4 ][ 1 ], null, 2,
				lineIndex1, 0, 0, 0 );
		renderer.drawFrame( g, rect[ 4 ][ 0 ], rect[ 4 ][ 1 ] + 30, null, 2,
				lineIndex2, 0, 0, 0 );
	}
	
	/**
	 * Draws totalSecond as minutes and two-digit seconds. Seconds fill the cells two and three
	 * steps right of baseX, tens first; minutes are right-aligned ending at baseX, and the cell
	 * one step right is not drawn here. 125 gives minute 2 at baseX and seconds 0 and 5.
	 */
	private void drawTime( Graphics g, Image image, int totalSecond, int baseX,
			int baseY, int w, int h, int right )
	{
		int second = totalSecond % 60;
		for ( int i = 0; i < 2; i++ )
		{
			g.setClip( baseX + ( ( i + 2 ) * right ), baseY, w, h );
			g.drawImage(
					image,
					baseX
							+ ( ( i + 2 ) * right )
							- digit( second, 1 - i ) * w, baseY, 0 );
		}
		
		int minute = totalSecond / 60;
		int count = digitCount( minute );
		for ( int i = count - 1; i >= 0; i-- )
		{
			g.setClip( baseX - i * right, baseY, w, h );
			g.drawImage( image, baseX - i * right
					- digit( minute, i ) * w, baseY, 0 );
		}
		
		g.setClip( 0, 0, 240, 320 );
	}
	
	/**
	 * Draws a slot's detail fields; a null stat draws every field as empty. Set flags 0 to 5 show
	 * cell k of strip (0, 6) and unset ones nothing; elements 6 to 8 show the second row of strip
	 * (0, 10) when set and the first row when not.
	 */
	private void drawSlot( Graphics g, int x, int y, int[] stat )
	{
		short[][] rect = sprites[ 0 ].getRects( 0, x, y );
		
		for ( int k = 0; k < 6; k++ )
		{
			if ( stat == null || stat[ k ] == 0 )
			{
				continue;
			}
			
			g.setClip( rect[ k ][ 0 ], rect[ k ][ 1 ], rect[ k ][ 2 ], rect[ k ][ 3 ] );
			g.drawImage( renderer.getImage( 0, 6 ), rect[ k ][ 0 ]
					- rect[ k ][ 2 ] * k, rect[ k ][ 1 ], 0 );
		}
		
		rect = sprites[ 0 ].getRects( 1, x, y );
		for ( int k = 0; k < 3; k++ )
		{
			g.setClip( rect[ k ][ 0 ], rect[ k ][ 1 ], rect[ k ][ 2 ],
					rect[ k ][ 3 ] );
			
			if ( stat != null && stat[ 6 + k ] != 0 )
			{
				g.drawImage(
						renderer.getImage( 0, 10 ),
						rect[ k ][ 0 ] - rect[ k ][ 2 ] * k,
						rect[ k ][ 1 ] - rect[ k ][ 3 ], 0 );
			} else
			{
				g.drawImage(
						renderer.getImage( 0, 10 ),
						rect[ k ][ 0 ] - rect[ k ][ 2 ] * k,
						rect[ k ][ 1 ], 0 );
			}
		}
		
		// Element 9 picks a cell of strip (0, 9) as in the slot list; a null stat shows the cell
		// for 0.
		rect = sprites[ 0 ].getRects( 2, x, y );
		
		g.setClip( rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], rect[ 0 ][ 2 ],
				rect[ 0 ][ 3 ] );
		if ( stat != null )
		{
			g.drawImage(
					renderer.getImage( 0, 9 ),
					rect[ 0 ][ 0 ],
					rect[ 0 ][ 1 ]
							- rect[ 0 ][ 3 ]
							* ( 3 - stat[ 9 ] ), 0 );
		} else
		{
			g.drawImage(
					renderer.getImage( 0, 9 ),
					rect[ 0 ][ 0 ],
					rect[ 0 ][ 1 ]
							- rect[ 0 ][ 3 ]
							* 3, 0 );
		}
		
		g.setClip( 0, 0, 240, 320 );
		
		// Black fill over the panel's second rect.
		g.setColor( 0 );
		g.fillRect( rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], rect[ 1 ][ 2 ],
				rect[ 1 ][ 3 ] );
				
		rect = sprites[ 0 ].getRects( 3, x, y );
		
		// stats[ 10 ] below 1 puts the second cell of strip (0, 11) in the first rect and the
		// first cell in the second; 1 or more swaps them.
		if ( stat == null || stat[ 10 ] < 1 )
		{
			g.setClip( rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], rect[ 0 ][ 2 ],
					rect[ 0 ][ 3 ] );
			g.drawImage( renderer.getImage( 0, 11 ),
					rect[ 0 ][ 0 ] - rect[ 0 ][ 2 ], rect[ 0 ][ 1 ], 0 );
					
			g.setClip( rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], rect[ 1 ][ 2 ],
					rect[ 1 ][ 3 ] );
			g.drawImage( renderer.getImage( 0, 11 ), rect[ 1 ][ 0 ],
					rect[ 1 ][ 1 ], 0 );
		} else
		{
			g.setClip( rect[ 0 ][ 0 ], rect[ 0 ][ 1 ], rect[ 0 ][ 2 ],
					rect[ 0 ][ 3 ] );
			g.drawImage( renderer.getImage( 0, 11 ), rect[ 0 ][ 0 ],
					rect[ 0 ][ 1 ], 0 );
					
			g.setClip( rect[ 1 ][ 0 ], rect[ 1 ][ 1 ], rect[ 1 ][ 2 ],
					rect[ 1 ][ 3 ] );
			g.drawImage( renderer.getImage( 0, 11 ), rect[ 1 ][ 0 ]
					- rect[ 0 ][ 2 ], rect[ 1 ][ 1 ], 0 );
		}
		
		g.setClip( 0, 0, 240, 320 );
		renderer.drawFrame( g, rect[ 2 ][ 0 ], rect[ 2 ][ 1 ], null, 0, 33,
				0, 0, 0 );
		// Frame 33 is always drawn; the next one is 34 when unlocked and 35 otherwise.
		if ( unlocked )
		{
			renderer.drawFrame( g, rect[ 3 ][ 0 ], rect[ 3 ][ 1 ], null, 0, 34,
					0, 0, 0 );
		} else
		{
			renderer.drawFrame( g, rect[ 3 ][ 0 ], rect[ 3 ][ 1 ], null, 0, 35,
					0, 0, 0 );
		}
	}
	
	/**
	 * Draws a slot summary box at x, y with the save time, elements 13 and 14 and, for box 38, the
	 * difficulty frame and levelTable pair. stat must not be null, since element 11 is read first.
	 */
	private void drawStatus( Graphics g, int x, int y, int[] stat )
	{
		// Box 37 is used when element 11 is 0, except in state 15. Only box 38 draws the
		// difficulty frame and the levelTable pair, so levelTable is indexed only with that box.
		int boxIndex = ( ( stat[ 11 ] == 0 ) && ( this.state != 15 )
				? 37
				: 38 );
		this.renderer.drawFrame( g, x, y, null, 2, boxIndex, 0, 0, 0 );
		
		// save date and time
		short[][] rect = renderer.getRects( 2, boxIndex, 0 );
		// Ten cells show elements 15 to 19 as tens then ones, so only the last two digits of each
		// field appear, the year included.
		for ( int k = 0; k < 10; k++ )
		{
			g.setClip( x + rect[ k ][ 0 ], y + rect[ k ][ 1 ],
					rect[ k ][ 2 ], rect[ k ][ 3 ] );
					
			g.drawImage(
					renderer.getImage( 2, 3 ),
					x + rect[ k ][ 0 ]
							- digit( stat[ 15 + k / 2 ], 1 - k % 2 )
							* rect[ k ][ 2 ], y + rect[ k ][ 1 ], 0 );
		}
		
		rect = renderer.getRects( 2, boxIndex, 1 );
		g.setClip( x + rect[ 0 ][ 0 ], y + rect[ 0 ][ 1 ],
				rect[ 0 ][ 2 ], rect[ 0 ][ 3 ] );
				
		// Element 13 picks one cell of strip (2, 3), so it shows as a single digit.
		g.drawImage( renderer.getImage( 2, 3 ), x + rect[ 0 ][ 0 ]
				- stat[ 13 ] * rect[ 0 ][ 2 ], y + rect[ 0 ][ 1 ], 0 );
				
		rect = renderer.getRects( 2, boxIndex, 2 );
		// Element 14 is right-aligned at the third rect with one cell per digit.
		int digitCount = digitCount( stat[ 14 ] ) - 1;
		for ( int i = digitCount; i >= 0; i-- )
		{
			g.setClip( x + rect[ 0 ][ 0 ] - i * rect[ 0 ][ 2 ], y
					+ rect[ 0 ][ 1 ], rect[ 0 ][ 2 ], rect[ 0 ][ 3 ] );
			g.drawImage( renderer.getImage( 2, 3 ), x + rect[ 0 ][ 0 ]
					- i * rect[ 0 ][ 2 ] - digit( stat[ 14 ], i ) * rect[ 0 ][ 2 ], y
					+ rect[ 0 ][ 1 ], 0 );
		}
		
		if ( boxIndex == 38 )
		{
			g.setClip( 0, 0, 240, 320 );
			
			rect = renderer.getPoints( 2, boxIndex, 0 );
			// The difficulty frame is 58 + stats[ 12 ].
			renderer.drawFrame( g, x + rect[ 0 ][ 0 ], y + rect[ 0 ][ 1 ],
					null, 2, 58 + stat[ 12 ], 0, 0, 0 );
					
			rect = renderer.getRects( 2, boxIndex, 3 );
			
			for ( int i = 0; i < 2; i++ )
			{
				g.setClip( x + rect[ i ][ 0 ], y + rect[ i ][ 1 ],
						rect[ i ][ 2 ], rect[ i ][ 3 ] );
						
				g.drawImage( renderer.getImage( 2, 3 ), x
						+ rect[ i ][ 0 ]
						- levelTable[ stat[ 11 ] ][ i ]
						* rect[ i ][ 2 ], y + rect[ i ][ 1 ], 0 );
			}
		}
		
		g.setClip( 0, 0, 240, 320 );
		
	}
	
	/**
	 * Counts decimal digits by repeated division: 0 gives 1, 4500 gives 4, and any negative value
	 * also gives 1 because num / 10 is then not above 0.
	 */
	private static int digitCount( int num )
	{
		int numCount = 1;
		
		while ( ( num / 10 ) > 0 )
		{
			num /= 10;
			numCount++;
		}
		
		return numCount;
	}
	
	/**
	 * Returns the digit at position index, 0 being the ones: digit( 4500, 3 ) divides by 1000 to
	 * get 4 and takes it modulo 10.
	 */
	private static int digit( int num, int index )
	{
		int e10 = 1;
		for ( int i = 0; i < index; i++ )
		{
			e10 *= 10;
		}
		
		return ( num / e10 ) % 10;
	}
	
	/**
	 * Replaces stats with the session's array, so host.session must be set, and stamps the current
	 * time into elements 15 to 19. Calendar months start at 0, hence the + 1.
	 */
	private void loadSessionStats()
	{
		this.stats = this.host.session.getStats();
		
		stats[ 19 ] = Calendar.getInstance().get( Calendar.MINUTE );
		stats[ 18 ] = Calendar.getInstance().get( Calendar.HOUR_OF_DAY );
		stats[ 17 ] = Calendar.getInstance().get( Calendar.DAY_OF_MONTH );
		stats[ 16 ] = Calendar.getInstance().get( Calendar.MONTH ) + 1;
		stats[ 15 ] = Calendar.getInstance().get( Calendar.YEAR );
	}
	
	/**
	 * Clears selectedSlot in memory and rewrites all three slots as record 0, empty slots as empty
	 * strings. A failure is printed and the slot stays cleared in memory.
	 */
	private void deleteSlot()
	{
		try
		{
			this.slots[ this.selectedSlot ] = null;
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			DataOutputStream dos = new DataOutputStream( baos );
			
			for ( int i = 0; i < this.slots.length; i++ )
			{
				dos.writeUTF( joinInts( this.slots[ i ] ) );
			}
			
			this.host.store.save( 0,
					0, baos.toByteArray() );
					
			dos.close();
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	private void saveSlot()
	{
		try
		{
			// A save on the gameFinished path clears elements 14 and 11 and lifts element 9 to at
			// least difficulty + 1. For example, with element 12 at 1 and element 9 at 0, element
			// 9 becomes 2.
			if ( gameFinished )
			{
				stats[ 14 ] = 0;
				stats[ 11 ] = 0;
				
				if ( stats[ 9 ] <= stats[ 12 ] )
				{
					stats[ 9 ] = stats[ 12 ] + 1;
				}
			}
			
			// A new slot array gets stats' length, and the copy uses the slot's own length, 21 for
			// slots read with slotSize.
			if ( this.slots[ this.selectedSlot ] == null )
			{
				this.slots[ this.selectedSlot ] = new int[ stats.length ];
			}
			
			System.arraycopy( stats, 0,
					this.slots[ this.selectedSlot ], 0, this.slots
							[ this.selectedSlot ].length );
							
			// All three slots are rewritten together in slot order, the layout handleEvent reads
			// back on event 60.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			DataOutputStream dos = new DataOutputStream( baos );
			
			for ( int i = 0; i < this.slots.length; i++ )
			{
				dos.writeUTF( joinInts( this.slots[ i ] ) );
			}
			
			this.host.store.save( 0,
					0, baos.toByteArray() );
					
			dos.close();
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the three saveData bytes as record 1; failures are printed and ignored.
	 */
	public final void saveSettings()
	{
		try
		{
			this.host.store.save( 1,
					0, this.saveData );
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the ten rows, table 0 first, each as a '|'-joined UTF string in record 2.
	 */
	private void saveRecords()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			DataOutputStream dos = new DataOutputStream( baos );
			
			for ( int i = 0; i < this.records.length; i++ )
			{
				for ( int j = 0; j < this.records[ i ].length; j++ )
				{
					dos.writeUTF( joinInts( this.records[ i ][ j ] ) );
				}
			}
			
			this.host.store.save( 2,
					0, baos.toByteArray() );
					
			dos.close();
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces records from record 2. A parse error partway leaves earlier rows replaced and later
	 * rows as they were.
	 */
	private void loadRecords()
	{
		try
		{
			byte[] b;
			if ( ( b = this.host.store
					.load( 2, 0 ) ) == null )
			{
				return;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream( b );
			DataInputStream dis = new DataInputStream( bais );
			
			// Reads the five score rows and then the five time rows, in the order saveRecords
			// writes them. Each row has recordSize values. When record 2 is absent, the built-in
			// tables stay.
			for ( int i = 0; i < this.records.length; i++ )
			{
				for ( int j = 0; j < this.records[ i ].length; j++ )
				{
					records[ i ][ j ] = parseInts(
							dis
									.readUTF(),
							recordSize );
				}
			}
			
			dis.close();
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	// parses "n|n|...|" into an array of the given length
	private static int[] parseInts( String value, int repeat )
	{
		// A null or empty string stands for an empty slot and yields null.
		if ( ( value == null ) || ( value.equals( "" ) ) )
			return null;
		
		int newStart = 0;
		int nextIndex = 0;
		
		int[] result = new int[ repeat ];
		// Each value must be followed by '|': "12|5|" with repeat 2 gives { 12, 5 }, and values
		// past repeat are ignored. A missing separator makes indexOf return -1 and substring
		// throw; the callers catch and print it.
		for ( int i = 0; i < result.length; i++ )
		{
			nextIndex = value.indexOf( "|", newStart );
			String t = value.substring( newStart,
					nextIndex );
			newStart = nextIndex + 1;
			result[ i ] = Integer.parseInt( t );
		}
		
		return result;
	}
	
	/**
	 * Inverse of parseInts: { 12, 5 } becomes "12|5|", and null becomes the empty string.
	 */
	private static String joinInts( int[] table )
	{
		String value = "";
		
		if ( table == null )
			return value;
			
		for ( int i = 0; i < table.length; i++ )
		{
			value += table[ i ] + "|";
		}
		
		return value;
	}
	
	/**
	 * Switches to state 24 for dialogKind, keeping the current state and soft key labels for the
	 * close branches, and stops the music, which those branches start again where needed.
	 */
	private void showDialog( int dialogKind )
	{
		this.dialogKind = dialogKind;
		this.previousState = this.state;
		this.state = 24;
		
		dialogTexts[ 0 ] = this.host.softKeys[ 0 ];
		dialogTexts[ 1 ] = this.host.softKeys[ 1 ];
		
		Game.SoundManager.getInstance().stopMusic();
	}
}
