package com.qualara.lib.liveapi;

/**
 * Empty marker type returned by ILiveService.getLiveSession.
 */
public interface ILiveSession
{
}
