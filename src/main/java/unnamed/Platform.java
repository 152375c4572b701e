package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Platform
{
	/** Asks the platform to open the URL in the application property Link-URL. */
	public static void openLink( MIDlet midlet )
	{
		String url = midlet.getAppProperty( "Link-URL" );
		try
		{
			if ( url != null )
			{
				midlet.platformRequest( url );
			}
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
