package com.ea.cnc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CGlobals implements GameConfig
{
	
	// precalculated sin values
	protected static final int SIN_DECIMAL_PART = 16;
	
	/**
	 * Sine of 0..90 whole degrees with 16 fraction bits: 65536 stands for 1.0, so _sin[30] is
	 * about 32768. Entry 0 stays 0.
	 */
	protected static final int[] _sin = new int[91];

	//ortientation
	public static final byte[] region =
	{
        6,	    (byte)0xff,	5,			4,	 					// 112 , 96, 80, 64 -> 0
        7,		(byte)0xff,	(byte)0xff,	(byte)0xff,				//	48 , 32, 16, 0  -> 1
        (byte)0xff,(byte)0xff,	(byte)0xff,	3,					//  -16, -32,-48,-64 -> 2
        0,		1,		(byte)0xff,	2					//  -80, -96,-112,-128 -> 3
	};//2x+y	? 	x-2y ?	x+2y ?

	static
	{
		// precalculate sin from 0..90 degrees

		long s = 0;		//long because we have to use high precision in the multiplications
		long c = 16777216;	// 1 << 24
	    long tau1Cons = 2555L;       //half the square of one degree in radians (1 << 24 fixed point)
	    long tau2Cons = 292802; //one degree in radians (1 << 24 fixed point)

	    for (int a = 0; a < 90; a++)
	    {
	         // find new cosine value (and avoid overflows by dividing back immediately)
	         long cc = c;
	         // Each pass rotates (c, s) by one degree with second-order terms, in 24-bit fixed
	         // point.
	         c -= ((tau1Cons * c) >> 24) + ((tau2Cons * s) >> 24);

	         // find new sine value (using the old value for cosine)
	         s += ((tau2Cons * cc) >> 24) - ((tau1Cons * s) >> 24);

	         //fill the lookup tables

	         _sin[a + 1] = (int)(s >> (24 - SIN_DECIMAL_PART));
	    }
	}


	//---------------------
	// sin(a) = sin(a - 360)
	// cos(a) = sin(a + 90)
	//---------------------
	
	static final int cos(final int angle, final int factor) 
	{ 
		return sin (angle + 90, factor); 
	}

	static final int sin(final int angle, final int factor) 
	{
		// Java's % keeps the sign, so negative angles are shifted into 0..359. For sin(-30, 100),
		// A = 330, quadrant 3 gives -_sin[30], and multiplying by 100 then shifting by 16 gives
		// about -50.
		int A = ( angle % 360 );
		
		long result = 0; //must be a long because the product
		int quadrant;

		if (A < 0)  A = (360 + A);

		quadrant = A / 90;

		switch( quadrant )
		{
			case 0: //0->89
				result = _sin[A];
				break;
				
			case 1: //90->179
				result = _sin[180 - A];
				break;
				
			case 2: //180->269
				result = -_sin[A - 180];
				break;
				
			case 3: //270->359
				result = -_sin[360 - A];
				break;
		}
		
		//remove the lookup table decimal part
		result *= factor;
		// The arithmetic shift rounds toward negative infinity: sin(210, 1) gives -1, while
		// sin(30, 1) gives 0.
		result >>= SIN_DECIMAL_PART;
		
		return (int)result;
	}
	
	
	public static int sign(final int number)
	{
		// Zero counts as positive and yields 1.
		if (number >= 0 )
		{
			return 1;
		}
		else  
		{
			return -1;
		}
	}
	
	/**
	 * 
	 * Integer square root
	 * 
	 * This method uses the fact the the sequence (2d + 1) is 
	 * obtained by counting up the odd numbers.
	 * 
	 * 
	 * @param x
	 * @return
	 */
	static final int sqrt(int x) 
	{
	   int m = 0x10000000; // a power of 4 that lies above x
	   int y, b;

	   y = 0;
	   // Floor square root, e.g. sqrt(10) = 3. The first bit tried is 2^28, so results stop at
	   // 32767 and x must stay below 2^30; negative x gives 0.
	   for (m = 1 << 28; m != 0; m >>= 2) 
	   {
	      b = y + m;
	      y >>= 1;
	      if (b <= x) 
	      {
	         x -= b;
	         y += m;
	      }
	   }
	   return y;
	}
	
	static final int max(final int a, final int b) 
	{ 
		return (a > b) ? a : b; 
	}

	static final int min(final int a, final int b) 
	{ 
		return (a < b) ? a : b; 
	}
	
	/**
	 * 
	 * Gives a fast approximation of the distance between two points
	 * 
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static int distance(int a, int b) 
	{ 
		//abs(p1 - p2)
		if(a < 0 ) a = -a;
		if(b < 0 ) b = -b;
		
		int min, max, approx;
		if ( a < b ) 
		{
			min = a;
			max = b;
		} 
		else 
		{
			min = b;
			max = a;
		}

		// nornalization to 2^8
		approx = ( max << 8 ) + ( max << 3 ) - ( max << 4 ) - ( max << 1 )+
				 ( min << 7 ) - ( min << 5 ) + ( min << 3 ) - ( min << 1 );
			
		// Computes (246 * max + 102 * min) / 256, about 0.96 * max + 0.40 * min. For (3, 4): (984
		// + 306) >> 8 = 5. The arguments are coordinate differences, not points.
		return approx >> 8;
	}
	
	static final int abs( final int value )
	{ 
		if( value < 0 )
		{
			return -value;
		}
		else
		{
			return value;
		} 
	}
	
	/* Returns the 'basetwo' value for any number. */
	public static final int GetPowerOf2Ceiling( int x )
	{
		// This returns the next power of two for any number.
		int y = 1;

		// Smallest power of two >= x: x <= 1 gives 1, 5 gives 8, 8 gives 8.
		while ( x > y )
			y = y << 1;

		return y;
	}

	/* Returns the log (base 2) of any number. */
	public static final int GetLogarithmOf2( int x )
	{
		// This returns the log (base 2) of any number.
		int y = 0;

		// Floor of log2: x <= 1 gives 0, 10 gives 3.
		while ( x > 1 )
		{
			x = x >> 1;
			y = y + 1;
		}

		return y;
	}

	
	public static void writeByte(OutputStream out, byte i)
	{
		try
		{
			out.write(i);
		}
		catch (IOException e)
		{}
	}

	public static void writeShort(OutputStream out, short i)
	{
		byte[] a = new byte[2];

		// Little-endian, matching readShort: 0x1234 writes 0x34 then 0x12. Write errors are
		// dropped.
		a[0] = (byte)(i & 0xff);
		a[1] = (byte)((i >> 8) & 0xff);

		try
		{
			out.write(a);
		}
		catch (IOException e)
		{}
	}

	public static void writeInt(OutputStream out, int i)
	{
		byte[] a = new byte[4];

		a[0] = (byte)(i & 0xff);
		a[1] = (byte)((i >> 8) & 0xff);
		a[2] = (byte)((i >> 16) & 0xff);
		a[3] = (byte)((i >> 24) & 0xff);

		try
		{
			out.write(a);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void writeLong(OutputStream out, long i)
	{
		byte[] a = new byte[8];

		a[0] = (byte)(i & 0xff);
		a[1] = (byte)((i >> 8) & 0xff);
		a[2] = (byte)((i >> 16) & 0xff);
		a[3] = (byte)((i >> 24) & 0xff);
		a[4] = (byte)((i >> 32) & 0xff);
		a[5] = (byte)((i >> 40) & 0xff);
		a[6] = (byte)((i >> 48) & 0xff);
		a[7] = (byte)((i >> 56) & 0xff);

		try
		{
			out.write(a);
		}
		catch (IOException e)
		{}
	}


	public static byte readByte(InputStream in)
	{
		byte i = 0;

		try
		{
			i = (byte)in.read();
		}
		catch (Exception e)
		{}

		return i;
	}
	
	public static short readUnsignedByte(InputStream in)
	{
		short i = 0;

		try
		{
			// End of stream (-1) becomes 255 here, while readByte returns -1.
			i = (short)(in.read() & 0xff);
		}
		catch (Exception e)
		{}

		return i;
	}

	public static short readShort(InputStream in)
	{
		int i = 0;

		try
		{
			i = in.read() + (in.read() << 8);
		}
		catch (Exception e)
		{}
		return (short)i;
	}

	public static int readInt(InputStream in)
	{
		int i = 0;

		try
		{
			// Little-endian, matching writeInt. An exception part-way returns the bytes summed so
			// far.
			i = in.read();
			i += in.read() << 8;
			i += in.read() << 16;
			i += in.read() << 24;
		}
		catch (Exception e)
		{}

		return i;
	}

	public static long readLong(InputStream in)
	{
		long i = 0;

		try
		{
			i = in.read();
			i += (long)in.read() << 8;
			i += (long)in.read() << 16;
			i += (long)in.read() << 24;
			i += (long)in.read() << 32;
			i += (long)in.read() << 40;
			i += (long)in.read() << 48;
			i += (long)in.read() << 56;
		}
		catch (Exception e)
		{}

		return i;
	}
	
  public static int getOrientation(int x, int y, int currentOrientation)
  {
	  // A zero vector has no direction, so the current orientation is kept.
	  if (x == 0 && y == 0)
  		return currentOrientation;
	  
	  // Four sign tests against lines of slope 2, -2, 1/2 and -1/2 build an index 0..15 into
	  // region. For (1, 0) all four tests pass: 1 + 8 + 4 + 2 = 15.
	  int code = 0;
  	
  	code += (2 * x + y < 0) ? 0 : 1; 
  	code += (2 * x - y < 0) ? 0 : 8;
  	code += (x - 2 * y  < 0) ? 0 : 4;
  	code += (x + 2 * y  < 0) ? 0 : 2;

  	return region[code];
  }
}
