package com.ea.sdk;

public final class SDKConstants extends SDKAutoConstants
{
	/**
	 * Both limits are in milliseconds. The minimum of 50 ms equals 1000 / DESIRED_FPS (20).
	 */
	public static final long FRAME_MINIMUM_TIME = 50L;  // Time to use in case of unexpectedly fast loops
	public static final long FRAME_MAXIMUM_TIME = 2500L; // Time to use in case of unexpectedly slow loops
	
	public static final byte MOREGAMES_OFF = 0;
	public static final byte MOREGAMES_STATIC = 1;
	public static final byte MOREGAMES_WAP = 2;
	}
