package SeltaRa;

public final class Config
{
	/** The level a paid new game starts at. */
	public static int	unlockedLevel	= 1;
}
