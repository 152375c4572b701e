/*
 * STAND-IN for the player of the level play, which this project does not hold: a score and a
 * number of lives.
 */
package SeltaRa;

public final class Player
{
	public int	score;
	public int	lives;
}
