/*
 * STAND-IN for the SMS billing service, which this project does not rebuild. It never charges
 * and always answers unpaid: nothing is activated or bought and no trial is used, and every
 * attempt to buy is refused.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Progress
{
	/** The outcome of the last handleInput: 0 open, 1 closed unpaid, 2 paid. */
	public static int				result;
	/** The dialog shown: 0 none, 1 a yes/no question, 4 a notice. */
	public static int				dialogType;
	public static boolean			confirmHidden;
	
	/** The billing answers, all 0: get( 0 ) is 9 once activated, get( 6 ) counts trials. */
	private static final int[]	values	= new int[ 7 ];
	
	/** Keys: 0x10 confirm, 0x40 yes, 0x80 no. */
	private static final int		YES		= 0x50;
	private static final int		NO		= 0x80;
	
	public static int get( int index )
	{
		return values[ index ];
	}
	
	/**
	 * With no dialog open, opens the question for kind. Yes on the question tries to charge,
	 * which always fails, and shows the notice; no closes it. Yes on the notice closes it.
	 * Returns 0 while a dialog is open and 1 once it closes; never 2, since nothing is paid.
	 */
	public static int handleInput( int key, int unused, int kind )
	{
		if ( dialogType == 0 )
		{
			dialogType = 1;
		} else if ( dialogType == 1 && ( key & YES ) != 0 )
		{
			dialogType = 4;
		} else if ( dialogType == 1 && ( key & NO ) != 0 || dialogType == 4 && ( key & YES ) != 0 )
		{
			dialogType = 0;
			return 1;
		}
		return 0;
	}
	
	/** On a cleared screen, a box w wide centred on x, from y and h high, with the question for kind
	 * or the notice. */
	public static void drawDialog( Graphics g, int x, int y, int w, int h, int kind )
	{
		g.setClip( 0, 0, 240, 320 );
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, 240, 320 );
		g.setColor( 0xffffff );
		g.drawRect( x - w / 2, y, w - 1, h - 1 );
		g.setFont( Game.Fonts.normal );
		
		String[] question = { "\u5f00\u542f\u5b8c\u6574\u6e38\u620f\uff1f",
				"\u7ee7\u7eed\u6e38\u620f\uff1f", "\u5f00\u542f\u7b2c\u4e8c\u6761\u8def\u7ebf\uff1f" };
		// The question for kind: open the full game, go on, open the second side. The notice:
		// the purchase failed.
		g.drawString( dialogType == 4 ? "\u8d2d\u4e70\u5931\u8d25" : question[ kind ], x, y + h
				/ 3, Graphics.TOP | Graphics.HCENTER );
	}
}
