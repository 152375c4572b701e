package Game;

/**
 * Key state as bits: bit n is digit key n (0 to 9), bit 10 is '*', 11 '#', 12 up, 13 left, 14
 * right, 15 down, 16 fire, 17 the left soft key and 18 the right soft key.
 */
public final class Input
{
	/** Keys pressed since the last update; the frame loop sets them before each update. */
	public static int	pressed;
	/** Keys down now. */
	public static int	held;
}
