package com.ea.cnc;

/**
 * Constants exported by the animation tool, extended by Constants and GameConfig.
 */
public interface AniStudioExportedConstants
{
}
