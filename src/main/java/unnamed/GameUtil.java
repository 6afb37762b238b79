/*
 * Shared helpers: random integers from one Random built in the static block, and integer rectangle
 * tests.
 */
package unnamed;

import java.util.Random;

public final class GameUtil {

	private static Random random;
	
	static
	{
		random = new Random();
	}
    
    public static int nextInt(int max)
    {
      return (random.nextInt() >>> 1) % max;
    }
    
    public static int nextIntInRange(int min, int max)
    {
      return (random.nextInt() >>> 1) % (max - min) + min;
    }
    
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		if (y2 + h2 < y1 || y2 > y1 + h1 || x2 + w2 < x1 || x2 > x1 + w1)
		{
			return false;
		}

		return true;
	}

	/**
	 * Tests whether point (x1, y1) lies within the rectangle at (x2, y2) sized w2 by h2, with its
	 * edges included.
	 */
	public static boolean rectInside(int x1, int y1, int x2, int y2, int w2, int h2)
	{
		if (y1 < y2 || x1 < x2 || y2 + h2 < y1 || x2 + w2 < x1)
		{
			return false;
		}

		return true;
	}
}
