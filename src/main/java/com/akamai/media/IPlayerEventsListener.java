/*
 * Declares the callback contract a player uses to report what it is doing: each event is an int
 * code from the constants below, passed either alone to onPlayerEvent or with two integer
 * parameters to onPlayerExtendedEvent.
 */
package com.akamai.media;

public interface IPlayerEventsListener 
{
	/**
	 * Interface fields are implicitly public, static and final, so these codes are shared
	 * constants that implementations compare against the eventType argument.
	 */
	public final int PLAYER_EVENT_TYPE_POSITION_UPDATE = 0;
    public final int PLAYER_EVENT_TYPE_FINISHED = 1;
    public final int PLAYER_EVENT_TYPE_START_PLAYING = 2;
    public final int PLAYER_EVENT_TYPE_ERROR = 3;
    public final int PLAYER_EVENT_TYPE_START_REBUFFERING = 4;
    public final int PLAYER_EVENT_TYPE_END_REBUFFERING = 5;    
    public final int PLAYER_EVENT_TYPE_SWITCH_REQUESTED = 6;
    public final int PLAYER_EVENT_TYPE_SWITCH = 7;    
    public final int PLAYER_EVENT_TYPE_LOADING = 8;    
    public final int PLAYER_EXTENDED_EVENT_BANDWIDTH_MEASURE = 9;
    public final int PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED = 10;    
    public final int PLAYER_EVENT_TYPE_FULLSCREEN_MODE_CHANGE = 11;
    public final int PLAYER_EVENT_TYPE_SIZE_CHANGE = 12;  
    public final int PLAYER_EVENT_TYPE_LOAD_REQUESTED = 13;    
    public final int PLAYER_EVENT_TYPE_RESUME_REQUESTED = 16;
    public final int PLAYER_EVENT_TYPE_PAUSE_REQUESTED = 17;
    
    public boolean onPlayerEvent(int eventType);
	public boolean onPlayerExtendedEvent(int eventType, int param1, int param2);
	 
}
