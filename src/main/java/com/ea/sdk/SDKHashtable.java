package com.ea.sdk;

/**
 * A hashtable with a very specific purpose: constant time get, put.  
 */

public class SDKHashtable
{
	private static int[] prime_list = { 11, 31, 61, 101, 211, 499, 1543 };	
	private int SIZE;
	private Object[] table;
	private int[] keys;
	private int DELETED = -1;

	/**
	 * Capacity is fixed at the smallest listed prime above the estimate plus 25%. For example, 40
	 * becomes 50, which gives 61. Estimates that grow to 1543 or more get 1543.
	 */
	public SDKHashtable( int sizeEstimate )
	{
		// Grab next larger prime > sizeEstimate + 25%
		sizeEstimate += ( sizeEstimate >> 2 );
		for (int i = 0; i < prime_list.length; i++)
		{
			if (sizeEstimate < prime_list[ i ] )
			{
				this.SIZE = prime_list[ i ];
				this.table = new Object[ this.SIZE ];
				this.keys = new int [ this.SIZE ];
				return;
			}
		}
		// Worst case use the max size prime in our list and hope for the best
		this.SIZE = prime_list[ prime_list.length - 1 ];
		this.table = new Object[ this.SIZE ];
		this.keys = new int [ this.SIZE ];
	}
	
	// Return the object stored using the specified key
	public Object get( int key )
	{
		int i = 0;
		int j = hash( key, i );
		// Probing skips deleted slots and stops at an empty slot or after SIZE probes.
		while ( ( ( this.table[ j ] != null ) || ( this.keys[ j ] == this.DELETED ) ) && ( i < this.SIZE ) )
		{
			if( this.keys[ j ] == key )
			{
				return this.table[ j ];
			}
			i++;
			j = hash( key, i );
		}
		return null;
	}
	
	public void put( int key, Object object )
	{
		int i;
		for( i = 0; i < this.SIZE; i++ )
		{
			int j = hash( key, i );
			// Takes the first empty or deleted slot without checking for an existing key, so a
			// repeated key stores a second entry. If every slot is full, the object is silently
			// not stored.
			if( ( this.table[ j ] == null ) || ( this.keys[ j ] == this.DELETED ) )
			{
				this.table[ j ] = object;
				this.keys[ j ] = key;
				return;
			}
		}
	}

	public void remove( int key )
	{
		int i;
		for( i = 0; i < this.SIZE; i++ )
		{
			int j = hash( key, i );
			// Probing goes on past deleted slots, as in get.
			if( ( this.table[ j ] == null ) && ( this.keys[ j ] != this.DELETED ) )
			{
				return;
			}
			if( this.keys[ j ] == key )
			{
				// Just set the key to the deleted value
				this.keys[ j ] = this.DELETED;
				// The deleted marker keeps get probing past this slot to keys placed after it.
				this.table[ j ] = null;
				return;
			}
		}
	}
	
	// double hashing probe sequence
	private int hash( int key, int i )
	{
		// The step, 1 + key % (SIZE - 1), is never zero, and because SIZE is prime the probe
		// visits every slot. For example, with SIZE 11 and key 25 the probe runs 3, 9, 4, and so
		// on.
		return ( ( key % this.SIZE ) +
				( i * ( 1 + ( key % ( this.SIZE - 1 ) ) ) ) ) % this.SIZE;
	}

	public void reset()
	{
		// Empties every entry but keeps the same capacity.
		this.table = null;
		this.keys = null;
		System.gc();
		this.table = new Object[ this.SIZE ];
		this.keys = new int [ this.SIZE ];
		return;
	}
}
