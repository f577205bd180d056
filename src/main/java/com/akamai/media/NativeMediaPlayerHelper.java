/*
 * Bridges Java and a native playback engine. The static block loads the native library. The native
 * methods drive initialization, buffer queueing, playback control and state queries. Native code
 * calls the public int callbacks, which forward to at most one onStreamPropertiesChange listener.
 * The listener is set with setOnStreamPropertiesChange and dropped by close, after which the
 * callbacks still return 0 but reach no one.
 */
package com.akamai.media;

import android.view.Surface;

import com.akamai.media.hls.PlayingSegmentInfo;

class NativeMediaPlayerHelper 
{   
    private onStreamPropertiesChange mEventsListener;
	
    /**
     * If loading fails, the error is only printed, so the class still initializes. Any later call
     * to a native method then throws UnsatisfiedLinkError.
     */
    static 
    {
        try 
        {
            System.loadLibrary("androidsdk-native");
        }
        catch (UnsatisfiedLinkError e)
        {
            e.printStackTrace();
        }
	}
    
    public interface onStreamPropertiesChange {
    	public int onVideoPropertiesChange(int framerate, int width, int height, int bitrate);
    	public int onAudioPropertiesChange(int sampleRate, int channels, int fourcc);
    	public int onStartBuffering();
    	public int onEndBuffering();
    	public int onPlaybackFinished();
    };
    
    public void setOnStreamPropertiesChange(onStreamPropertiesChange listener) {
    	mEventsListener = listener;
    }
    
    //events called from native
    public int onVideoPropertiesChange(int framerate, int width, int height, int bitrate) {
    	// Each callback checks for a null listener, so native calls that arrive before
    	// registration or after close are ignored. The listener's own return value is discarded,
    	// and native code always gets 0.
    	if (mEventsListener != null) {
    		mEventsListener.onVideoPropertiesChange(framerate, width, height, bitrate);
    	}
    	return 0;
    }
    
    public int onAudioPropertiesChange(int sampleRate, int channels, int fourcc) {
    	if (mEventsListener != null) {
    		mEventsListener.onAudioPropertiesChange(sampleRate, channels, fourcc);
    	}
    	return 0;
    }
    
    public int onStartBuffering() {
    	if (mEventsListener != null) {
    		mEventsListener.onStartBuffering();
    	}
    	return 0;
    }
    
    public int onEndBuffering() {
    	if (mEventsListener != null) {
    		mEventsListener.onEndBuffering();
    	}
    	return 0;
    }
    
    public int onPlaybackFinished() {
    	if (mEventsListener != null) {
    		mEventsListener.onPlaybackFinished();
    	}
    	return 0;
    }
    
	//Unsubscribe from the native callbacks
	public void close() {
		// Only the Java listener is cleared; no native method is called, so the native player and
		// engine are left as they are.
		mEventsListener = null;
	}
	
	// native functionality
	
	//direct connection to the surface
	public native void setSurface(Surface surface);
	
	// initialization methods
	public native boolean initNativeEngine();
	public native void    initEventCallbacks();
	public native boolean createStreamingMediaPlayer();
	public native boolean enqueueBuffer(String url, byte[] buffer, boolean isVideo, boolean isBufferInput, int bitrate, boolean isDiscontinuityDetected);
	public native boolean isSurfaceAvailable();

	// termination methods
	public native void shutdownNativeMediaEngine();
	public native void releasePlayer();
	
	// run-time control methods
	public native void    setPlayingPauseState(boolean playingPause);
	
	// retrieve state information
	public native boolean isAudioOnly();
	public native int     getBufferInQueue();
	public native int     getCurrentPosition(PlayingSegmentInfo playingSegmentInfo);
	public native long    getTimePosition();
	public native int     getBitrateOfLastSegmentPushed();
	public native boolean isRebuffering();
	public native void    clearBuffer();
}
