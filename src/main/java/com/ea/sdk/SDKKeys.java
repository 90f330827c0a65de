package com.ea.sdk;

/**
 * Key interface implemented by SDKCanvas; the key values themselves are in SDKAutoConstants.
 */
public interface SDKKeys
{
}
