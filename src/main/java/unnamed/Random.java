package unnamed;

public final class Random
{
	private static java.util.Random	random	= new java.util.Random();
	
	/** A number from 0 to n - 1. */
	public static int nextInt( int n )
	{
		return random.nextInt( n );
	}
}
