package com.akamai.media;

import android.view.View;

import java.util.Date;

/**
 * Interface that encapsulates all the methods available for VideoPlayerContainer object. This is the object that
 * must be used if you want to avoid code change when upgrading and want to change the decoding version easily.
 */
public interface VideoPlayerView
{

    /**
     * Initializes the event listener, to receive all the player's public information about states, errors, etc.
     * There can only be one event listener set at a time.
     * @param eventsListener The event listener
     */
    public abstract void setEventsListener(IPlayerEventsListener eventsListener);

    // PUBLIC INFORMATION -------------------------

    // Get Information methods ----

    /**
     * Returns a string containing all the information about the player (mostly useful for logging purposes).
     */
    public abstract String about();

    /**
     * Returns the version of the library, in a string version. For example: "2.5.1".
     */
    public abstract String getVersionDescription();

    /**
     * Returns the IP of the server connected to.
     */
    public abstract String getServerIp();

    /**
     * Returns the port of the server connected to.
     */
    public abstract int getServerPort();


    /**
     * Returns the total size of the resource that is being displayed right now (or last used).
     * If the stream is live, it returns the DVR Range.
     */
    public abstract int getDuration();


    /**
     * If the current stream is LIVE type, returns the start date of the resource.
     * If not, it will return null. The DVR range is available in the {@link #getDuration()} method.
     */
    public abstract Date getTimePositionAsDate();


    /**
     * If the current stream is LIVE type, returns the current position in the DVR range, in seconds.
     */
    public abstract int getPositionInDVR();

    /**
     * If the current stream is LIVE type, returns the DVR range in the buffer, in seconds.
     */
    public abstract long getDVRLength();

    /**
     * Returns true if the current stream is live.
     */
    public abstract boolean isLive();

    /**
     * Returns the current playing position in the stream (including DVR time if live).
     */
    public abstract int getTimePosition();

    /**
     * Returns the last PTS of a stream.
     */
    public abstract long getLastPTS();

    /**
     * Returns the current playing position in the stream in milliseconds (including DVR time if live).
     */
    public abstract long getTimePositionMS();


    /**
     * Returns the URL of the stream currently playing, or trying to play.
     */
    public abstract String getStreamUrl();

    /**
     * Returns if the video currently playing is finished or not.
     */
    public abstract boolean isFinished();

    /**
     * Returns if the video is paused.
     */
    public abstract boolean isPaused();

    /**
     * Returns if the video is playing or not.
     */
    public abstract boolean isPlaying();

    /**
     * Returns if the stream has finished because of an error.
     */
    public abstract boolean isError();


    /**
     * Returns an indicator of the last error produced in the stream, if any. If no errors happened,
     * should return 0 or {@link #ERROR_SUCCESS}.
     */
    public abstract int getLastErrorCode();

    /**
     * Returns an indicator of the last HTTP error produced in the stream, if any. If no errors happened,
     * should return 0.
     * This is a more detailed indication of the error returned in {@link #getLastErrorCode()}.
     */
    public abstract int getLastHttpErrorCode();

    /**
     * If the current video is live, returns the protocol used for that resource.
     */
    public abstract String getProtocol();

    /**
     * Returns the average bandwidth measured for the last segment downloaded. Mainly usable
     * to determine the state of a video, especially when no resources are available to play
     * the stream.
     */
    public abstract int getLastMeasuredBandwidth();


    /**
     * Returns if the video is in a playback process that has been interrupted (generally by a network error, or by the lack of data for the current rate).
     */
    public abstract boolean isPlaybackProcessInterrupted();


    /**
     * Returns the number of rebufferings produced during playback. This does not include
     * the first loading, and seeking ones (when jump caused by seek).
     */
    public abstract int getRebuffers();


    /**
     * Returns the time spent during rebufferings, in seconds.
     */
    public abstract double getRebufferingTime();


    /**
     * Technical information of the current stream playing.
     * Only useful for debugging purposes.
     */
    public abstract String getStreamsInfo();


    /**
     * Returns the number of available bitrates, based on the master playlist.
     * Notice this is only informative, and probably the player does not have all
     * of them available to play.
     */
    public abstract int getBitratesCount();


    /**
     * Returns the bitrate of the given index.
     * @param index 0 based index of the level (min: 0, max getBitratesCount()-1)
     * @return The internal bitrate value of the level. Returns 0 in case of an invalid index.
     */
    public abstract int getBitrateByIndex(int index);

    /**
     * Returns the index of the bitrate in the array, if it exists. If not, returns -1.
     * @param bitrate Bitrate to search
     * @return The 0 based index of the bitrate. -1 if it does not exist.
     */
    public abstract int getIndexByBitrate(int bitrate);


    /**
     * Indicates if the given bitrate is supported or not.
     * @param bitrate Bitrate to check.
     * @return True if the bitrate is available to load, or false if not.
     */
    public abstract Boolean isBitrateSupported(int bitrate);

    /**
     * Returns the bitrate currently being played.
     */
    public abstract long getCurrentBitrate();

    /**
     * Returns the number of bitrate switches down produced during playback.
     */
    public abstract int getBitratesSwitchesDown();

    /**
     * Returns the number of bitrate switches up produced during playback.
     */
    public abstract int getBitratesSwitchesUp();

    /**
     * Returns the amount of bytes loaded.
     */
    public abstract long getBytesLoaded();

    /**
     * Returns the amount of frames painted per second.
     */
    public abstract long getFPS();


    /**
     * Returns the average amount of frames painted per second, used to see the stability of the FPS.
     */
    public abstract long getAvgFPS();


    /**
     * Returns the frames per second the stream was encoded with.
     */
    public abstract double getEncodedFPS();


    /**
     * Returns if the stream is audio only.
     */
    public abstract boolean isAudioOnly();


    /**
     * Returns the video width of the stream. If it's audio only or not defined, will return 0.
     */
    public abstract int getVideoWidth();

    /**
     * Returns the video height of the stream. If it's audio only or not defined, will return 0.
     */
    public abstract int getVideoHeight();

    // LicensePackage ------
    /**
     * Sets the license of the library.
     * @param license The license.
     */
    public abstract void setLicense(String license);

    /**
     * Returns the license expiration date.
     */
    public abstract Date getLicenseExpirationDate();

    /**
     * Returns if the license has expired or not.
     */
    public abstract boolean isLicenseExpired();


    /**
     * Returns the package name of the license.
     */
    public abstract String getLicensePackageName();


    // UI Information Management methods ----

    /**
     * Returns the width of the current visible area.
     */
    public abstract int getWidth();


    /**
     * Returns the height of the current visible area.
     */
    public abstract int getHeight();


    /**
     * Returns an integer array indicating the left and top coordinates of the view, in that order (x,y)
     */
    public abstract int[] getLocationOnScreen();


    /**
     * Returns true if this view or one of its ancestors is in fullscreen mode, false otherwise.
     */
    public abstract boolean isFullScreen();


    // Full Screen Management Methods -----

    /**
     * Sets what to do with the position and size of the video player when fullscreen is toggled.
     * The fullscreen is toggled by calling {@link #setFullScreen(boolean)} method.
     * @param fsMode Indicates what behavior you want to have when full screen is called.
     */
    public abstract void setFullScreenMode(int fsMode);

    /**
     * Returns the current mode to be applied when the VideoPlayerContainer goes full screen.
     * @return The full screen mode.
     */
    public abstract int getFullScreenMode();


    // Media Analytics -----

    /**
     * Sets the base url of MediaAnalytics
     * @param mediaAnalyticsURL the base url of the beacon service
     */
    public abstract void setMediaAnalyticsConfigUrl(String mediaAnalyticsURL);

    /**
     * Sets the Viewer Id for Media Analytics stats.
     * @param viewerId The viewer ID to save in the player.
     */
    public abstract void setMediaAnalyticsViewerId(String viewerId);

    /**
     * Sets the viewer diagnostics id to send a customer id to be able to cross his stats also
     * @param vdid the viewer diagnostics id
     */
    public abstract void setMediaAnalyticsViewerDiagnosticsId(String vdid);


                /**
                 * Add descriptions MediaAnalytics params
                 * @param param the name to sent the data ex. Method--> ( EX:Method:Resume Playback, Method:Change Lenguage, etc)
                 * @param value the value of the name
                 */
    public abstract void setMediaAnalyticsData(String param,String value);


    // CUSTOM SCRUBBER MANAGEMENT ----

    /**
     * Sets an specific viewer to be used as scrubber UI, for interacting with progress bar,
     * displaying the current/total length.
     * @param progressBarControl The progressBar to use if you don't want to use the native one.
     */
    public abstract void setProgressBarControl(View progressBarControl);



    // USEFUL ANDROID LIFECYCLE METHODS -------------------

    /**
     * To be called when the hosting activity resumes.
     */
    public abstract void onResume();

    /**
     * To be called when the hosting activity pauses.
     */
    public abstract void onPause();

    /**
     * To be called when the hosting activity is destroyed.
     */
    public abstract void onDestroy();



    // MAIN CONTROL METHODS -----------------------------------

    /**
     * Sets the URL of the stream to play.
     */
    public abstract void playUrl(String playUrl, int streamType);

    /**
     * Sets the URL of the stream to play.
     */
    public abstract void playUrl(String playUrl);

    /**
     * Takes the same stream URL argument as playUrl(String). How audio playback differs is left to
     * each implementation.
     */
    public abstract void playAudioUrl(String playUrl);

    /**
     * Overload that takes the same stream type argument as playUrl(String, int).
     */
    public abstract void playAudioUrl(String playUrl, int streamType);

    /**
     * Loads a feed from an URL and will play the last stream in the list.
     * @param feedUrl The URL to load the feed.
     */
    public abstract void playFeedFromUrl(String feedUrl);

    /**
     * Parses a JSON (in String format), of a feed, and will play the last element in the list.
     * @param jsonFeed The JSON feed, in String format.
     */
    public abstract void playFeedFromJson(String jsonFeed);


    /**
     * Method that releases the resources of the player and it frees it.
     */
    public abstract void stop();

    /**
     * Pauses the video currently being played. If already paused, nothing is done.
     */
    public abstract void pause();


    /**
     * Resumes the video currently paused. If nothing is paused, nothing is done.
     */
    public abstract void resume();


    /**
     * Sets if the playback should resume automatically.
     * @param autoResume True to resume automatically.
     */
    public abstract void setAutoResume(boolean autoResume);


    /**
     * Allows to seek on the stream. This is equivalent to call {@link #pause()}, {@link #setInitialSeekingPosition(int)} and {@link #resume()}.
     * Allowed on VOD and Timeshift streams.
     * @param seekingPosition The position to start the video
     * @param seekMode The seek mode.
     */
    public abstract void seek(int seekingPosition, int seekMode);

    /**
     * On LIVE streams, returns the player to the live point of the online resource.
     * If the resource is VOD, does not do anything.
     */
    public abstract void seekToLive();

    /**
     * Sets the seek position to be played by the player. Use to resume and on video played from the beginning.
     * The position is defined in seconds, starting point being 0. This means that a position of 3 seconds seeks forward the stream, skipping the first 3 seconds.
     * 0 means no position skip.
     * @param position The position, in seconds.
     */
    public abstract void setInitialSeekingPosition(int position);


    /**
     * Forces a bitrate switch down, of one level only.
     * The player must play with a greater bitrate than the minimum level to call this operation.
     */
    public abstract void switchBitrateDown() throws Exception;


    /**
     * Forces a bitrate switch up, of one level only.
     * The player must not be already playing in the highest bitrate to call it.
     */
    public abstract void switchBitrateUp() throws Exception;


    /**
     * Sets if the bitrate switching is done manually instead of automatically.
     * @param manualSwitching True for manual switching.
     */
    public abstract void setManualSwitching(boolean manualSwitching);


    /**
     * Starts playing at the bitrate of the index passed.
     * @param index The 0 based index of the level to play
     * @throws Exception
     */
    public abstract void setBitrateToPlay(int index) throws Exception;

    // Loading/Buffering

    /**
     * Returns the percentage of video loaded in the buffer (0 to 100)
     */
    public abstract int getBufferingPercentage();

    /**
     * Returns if the stream is currently performing a seek.
     */
    public abstract boolean isSeeking();


    // PRIVATE INFORMATION (OFFLINE USAGE) ----------------------

    /**
     * Shows the information that is useful for the current state of the player, for debugging purposes.
     */
    public abstract void setDebugingActive(Boolean debugingActive);


    /**
     * Sets the log mode for the VideoPlayer log. This information will appear in Android LogCat.
     * @param logEnabled Set it to true if you want to see the log. Set it to false if you don't want to see them.
     */
    public abstract void setLogEnabled(boolean logEnabled);


    /**
     * Refreshes the view so the background is correctly cleaned, instead of just pausing the image.
     * Useful when adjusting layouts and positioning the video player.
     */
    public abstract void clearRenderBuffer();


    /**
     * Toggles to/from fullscreen mode.
     */
    public abstract void setFullScreen(boolean fullScreen);



    // SETTABLE CALLABLE INTERNAL VARIABLES --------------------

    /**
     * Indicates if the starting algorithm is going to be based on the download bandwidth (Akamai algorithm),
     * or on the audio proportion of the manifest bitrate compared to the video bitrate (Apple algorithm).
     * @param algorithm The starting algorithm.
     * @see #HLS_STARTING_ALGORITHM_AKAMAI
     * @see #HLS_STARTING_ALGORITHM_APPLE
     */
    public abstract void setHLSStartingAlgorithm(int algorithm);


    /**
     * Sets the number of seconds that the player has to have in its buffer after a
     * seek/resume operation, before the state passes to the PLAYING state.
     */
    public abstract void setRebufferingSize(int rebufferingSize);


    /**
     * Sets the mode to be used when rebuffering.
     * @param mode Set to MEDIA_REBUFFERING_MODE_MANUAL to give full control of the rebuffering to you,
     * or MEDIA_REBUFFERING_MODE_AUTOMATIC to let the SDK do it automatically.
     */
    public abstract void setRebufferingMode(int mode);


    /**
     * Sets if the RTMP player will try to adjust the timestamps of the frames,
     * instead of storing all the frames in the buffer.
     */
    public abstract void setAdjustTimestamps(boolean adjustTimestamps);

    /**
     * Sets if the RTMP player will (if the timestamps are re-processed) drop frames that are out of time.
     */
    public abstract void setDropFrames(boolean dropFrames);


    /**
     * Sets when packets with wrong timestamps are dropped, using one of the DROP_WRONG_TIMESTAMP_PACKETS constants.
     * @param ignoreAudioJumps The drop mode.
     */
    public abstract void setDropWrongTimestampPacketsMode(int ignoreAudioJumps);


    /**
     * Sets if the RTMP player is going to use multithreading or single thread for processing the data.
     * If set to false, the processing thread will do both, reading and processing the data.
     * If set to true, two threads will be created, one reading the byte stream
     * and dividing into packets, and another one, processing those packets.
     */
    public abstract void setUseMultiThread(boolean useMultiThread);


    /**
     * Sets the method of seeking to be hardware or software, for RMTP streams.
     * @param hardwarePreSeeking True to use hardware seeking.
     */
    public abstract void setHardwareSeekingProtection(boolean hardwarePreSeeking);


    /**
     * Sets if the dynamic audio feature is disabled.
     * @param isDisabled True to disable it.
     */
    public abstract void setDisableDynamicAudioFeature(boolean isDisabled);


    /**
     * Sets the default audio configuration.
     * @param sampleRate The sample rate.
     * @param channels The channels.
     */
    public abstract void setDefaultAudioConfig(int sampleRate, int channels);

    /**
     * Sets if the player must force a recreation of the video stream when switching sources.
     * @param forceIt True to force the format change.
     */
    public abstract void setForceFormatChange(boolean forceIt);


    /**
     * Sets the index of the bitrate to start playing with.
     * @param bitrate The 0 based index of the starting level.
     */
    public abstract void setStartingBitrateIndex(int bitrate);


    /**
     * Sets if the playlist parser must discard all playlists that are only audio (no video stream).
     * If you're actually loading an audio-only stream, putting this to true will cause a resource not found error,
     * so, use with care.
     * @param discardAudioOnly True to discard audio only playlists.
     */
    public abstract void setAvoidAudioOnlyStreams(boolean discardAudioOnly);


    /**
     * Sets if the playlist parser must discard all playlists whose resolution is not compatible with the
     * screen of the device.
     * @param discardCompatibleOnes True to discard incompatible resolutions.
     */
    public abstract void setAvoidIncompatibleVideoResolutions(boolean discardCompatibleOnes);


    /**
     * Sets if the playlist parser must discard all playlists whose video profile is not supported by the device.
     * This flag should be used in conjunction with setAvoidIncompatibleVideoResolutions.
     * @param discardIncompatible True to discard incompatible profiles.
     */
    public abstract void setAvoidIncompatibleVideoProfiles(boolean discardIncompatible);


    /**
     * Set the maximum bitrate to accept from the playlist.
     * @param bitrate The maximum bitrate.
     */
    public abstract void setMaxBitrate(int bitrate);


    /**
     * Sets the video quality, using one of the MEDIA_VIDEO_QUALITY constants.
     * @param video The video quality.
     */
    public abstract void setVideoQuality(int video);


    /**
     * Sets the debug URL.
     * @param streamToSavePath The debug URL.
     */
    public abstract void setDebugUrl(String streamToSavePath);


    /**
     * Sets if buffering should be used when starting the playback.
     * @param useBufferingWhenStarting True to use buffering when starting.
     */
    public abstract void setUseBufferingWhenStarting(boolean useBufferingWhenStarting);


    /**
     * Sets the mode to be used when using NetSession, indicating if the player
     * must NOT use It, will try to use but fallback if not, or NEED It.
     * @param netSessionMode One of the NETSESSION_MODE constants.
     */
    public abstract void setNetSessionMode(int netSessionMode);

    // Netsession modes.

    /**
     * Flag to indicate that NetSession player must not be used.
     */
    public static final int NETSESSION_MODE_DISABLED = 0;

    /**
     * Flag to indicate that NetSession player can be used, but if it fails,
     * the library must try to play using local player.
     */
    public static final int NETSESSION_MODE_ALLOWED = 1;

    /**
     * Flag to indicate that NetSession player is required.
     */
    public static final int NETSESSION_MODE_REQUIRED = 2;




    // Manual rebuffering
    public static final int MEDIA_REBUFFERING_MODE_MANUAL = 0;
    /**
     * These are the values for setRebufferingMode. With MANUAL the caller controls rebuffering,
     * and with AUTOMATIC the player does it. The method takes a plain int, so nothing in its
     * signature limits it to these two values.
     */
    public static final int MEDIA_REBUFFERING_MODE_AUTOMATIC = 1;

    // Starting Profile Selection
    /**
     * Starts selection of initial bitrate based on the Akamai algorithm, using the download bandwidth.
     */
    public static final int HLS_STARTING_ALGORITHM_AKAMAI = 0;

    /**
     * Starts selection of initial bitrate based on the Apple algorithm.
     */
    public static final int HLS_STARTING_ALGORITHM_APPLE = 1;






    // DROP WRONG TIMESTAMP PACKETS CONSTANTS
    /**
     * Indicates that the [RTMP] player should never drop packets with wrong timestamps.
     */
    public static final int DROP_WRONG_TIMESTAMP_PACKETS_NEVER = 0;

    /**
     * Indicates that the [RTMP] player should always drop packets with wrong timestamps.
     */
    public static final int DROP_WRONG_TIMESTAMP_PACKETS_ALWAYS = 2;

    /**
     * Indicates that the [RTMP] player should only drop packets with wrong timestamps on VOD streams.
     */
    public static final int DROP_WRONG_TIMESTAMP_PACKETS_ONLY_VOD = 1;





    // Media Constants
    public static final int MEDIA_VIDEO_QUALITY_LOW = 0;
    /**
     * These are the values for setVideoQuality, rising from LOW (0) to HIGH (2). AUTO (3) lies
     * outside that scale, so code that compares qualities numerically must treat it separately.
     */
    public static final int MEDIA_VIDEO_QUALITY_MEDIUM = 1;
    public static final int MEDIA_VIDEO_QUALITY_HIGH = 2;
    /**
     * The video quality is chosen automatically.
     */
    public static final int MEDIA_VIDEO_QUALITY_AUTO = 3;

    // Full Screen Modes
    /**
     * Fullscreen mode that does nothing.
     */
    public static final int FULLSCREEN_MODE_NONE = 1;
    /**
     * Fullscreen mode that only calculates the total size for keeping the same aspect ratio (ie: 16:9, 4:3).
     */
    public static final int FULLSCREEN_MODE_KEEP_ASPECT_RATIO = 2;
    /**
     * Fullscreen mode that takes the totality of the container, without any kind of adjustment.
     */
    public static final int FULLSCREEN_MODE_TOTAL = 3;


    // Version
    public static final String VERSION = "4.4.6";


    // Error Flags
    /**
     * Flag indicating there are no errors returned by the player.
     */
    public static final int ERROR_SUCCESS = 0;

    /**
     * Flag indicating an error during the network communication, or timeout.
     */
    public static final int ERROR_NETWORK_UNAVAILABLE = 1;

    /**
     * Flag indicating an error during the loading time of a resource, because
     * such resource doesn't exist.
     */
    public static final int ERROR_NETWORK_RESOURCE_DONT_EXIST = 2;

    /**
     * Flag indicating a security violation in the network when loading a video.
     */
    public static final int ERROR_NETWORK_SECURITY_ISSUE = 3;

    /**
     * Flag indicating an error during the loading time of a resource,
     * because it was not in a media format recognized by the library.
     */
    public static final int ERROR_FORMAT_UNKNOWN = 4;

    /**
     * Flag indicating an error during the loading time of a resource,
     * because the resource could not be accessed by the player.
     */
    public static final int ERROR_RESOURCES_ISSUE = 5;

    /**
     * Flag indicating an error during the decoding of a TS video segment.
     */
    public static final int ERROR_TS_SEGMENT_INVALID = 6;
}
