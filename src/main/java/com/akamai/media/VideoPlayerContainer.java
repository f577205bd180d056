package com.akamai.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.akamai.model.ConfigModel;
import com.akamai.utils.AMPConfig;
import com.akamai.utils.LogManager;
import com.akamai.utils.Utils;

/**
 * Depending on the mode that is set for the container, chooses the version of the video player to use.
 */
public class VideoPlayerContainer extends ViewGroup
{
    /**
     * Holds the one player view that is currently a child. It is null until a mode is applied, and
     * is set back to null while a mode switch tears the old player down.
     */
    private VideoPlayerView mVideoPlayerObject = null;
    /**
     * Stays MODE_NONE until the first setMode call, and getVideoPlayer relies on that value to
     * know no player exists yet. After that it only ever holds a concrete decoding mode, never
     * MODE_AUTOMATIC.
     */
    private int mCurrentMode = MODE_NONE;

    /**
     * Software decoding mode. The library decodes the video using software approach. This mode is suggested for devices with more than one core in its CPU.
     */
    public static final int MODE_SOFTWARE = 1;
    /**
     * Hardware decoding mode. The library decodes the video using the hardware 2.x approach. This mode is suggested for devices with running Android 3.x or below,
     * or with only one core in the CPU.
     */
    public static final int MODE_HARDWARE = 2;

    /**
     * Advanced hardware decoding mode. The library decodes the video using hardware advanced approach.
     * This mode is suggested for devices with Android 4.x or above. If the device does not support hardwareAdvaced decoder, use hardware decoding.
     */
    public static final int MODE_HARDWARE_ADVANCED = 3;

    /**
     * Basic native hardware decoding mode. The library decodes the video using native hardware approach.
     * It is used for streams that are not HLS.
     */
    public static final int MODE_NATIVE_BASIC = 4;

    /**
     * Dummy mode, meant ONLY to handle the internal state when the container is created. Do NOT use it on your code.
     */
    public static final int MODE_NONE = 0;

    /**
     * Automatic decoding mode. The library decides which decoder to use depending on the current device.
     */
    public static final int MODE_AUTOMATIC = 10;


    /**
     * Creates a new video player container ready to be inflated in a view.
     * @param context The context.
     */
    public VideoPlayerContainer(Context context)
    {
        // No player is created here. The first call to getVideoPlayer, setMode or loadConfig
        // creates it.
        super(context);
    }

    /**
     * Creates a new video player container ready to be inflated in a view.
     * @param context The context.
     * @param attrs The XML attributes of the view used to define the container.
     */
    public VideoPlayerContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * Loads a player configuration and selects the decoding mode that fits the stream.
     * @param config The config containing the full player initialization object.
     */
    public void loadConfig(AMPConfig config)
    {
        // The config must be stored in ConfigModel before the HLS check below, because that check
        // queries ConfigModel rather than the argument.
        ConfigModel.getInstance().loadConfig( config );
        if (ConfigModel.getInstance().isHLSStream())
            setMode(MODE_AUTOMATIC); //10 AUTOMATIC for HLS Streams
        else
            setMode(MODE_NATIVE_BASIC); //4 Native Basic for other streams

        // set base url Media Analytics if exists
        if (config.getMediaAnalyticsBeaconUrl() != null)
        {
            // Either setMode call above leaves a player in place, newly created or kept because
            // the mode was unchanged, so the reference is set here.
            mVideoPlayerObject.setMediaAnalyticsConfigUrl(config.getMediaAnalyticsBeaconUrl());
        }
    }


    /**
     * Adjust the size to the biggest video component.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Log.d("VideoPlayerContainer", "onMeasure widthMeasureSpec: " + widthMeasureSpec + " heightMeasureSpec: " + heightMeasureSpec);

        // getSize drops the mode bits, so these are plain pixel sizes whatever the spec's mode.
        int specSizeW = View.MeasureSpec.getSize(widthMeasureSpec);
        int specSizeH = View.MeasureSpec.getSize(heightMeasureSpec);

        if (getChildCount() > 0)
        {
            int maxWidth = 0;
            int maxHeight = 0;

            for (int i = 0; i < getChildCount(); i++)
            {
                View v = this.getChildAt(i);

                int x_mode = widthMeasureSpec;
                int y_mode = heightMeasureSpec;

                x_mode |= specSizeW;
                y_mode |= specSizeH;

                // Every child is measured, including invisible and gone ones, but only visible
                // children count toward the container's size.
                v.measure(x_mode, y_mode);
                if (v.getVisibility() == View.VISIBLE)
                {
                    int childWidth = v.getMeasuredWidth();
                    int childHeight = v.getMeasuredHeight();

                    if (childWidth > maxWidth)
                    {
                        maxWidth = childWidth;
                    }
                    if (childHeight > maxHeight)
                    {
                        maxHeight = childHeight;
                    }
                }
            }

            Log.d("VideoPlayerContainer", "onMeasure widthMeasureSpec: " + maxWidth + " heightMeasureSpec: " + maxHeight);
            // Width and height are the largest among the visible children and may come from
            // different children. For example, children of 1280x720 and 640x960 give 1280x960.
            // With children present but none visible, the container measures 0x0.
            this.setMeasuredDimension(maxWidth, maxHeight);
        }
        else
        {
            // With no children, the container takes the sizes offered by the parent's specs.
            this.setMeasuredDimension(specSizeW, specSizeH);
        }
    }

    /**
     * Operates the layout of the different views in the video player container, in order to center them in the middle of the view.
     */
    @Override
    protected void onLayout(boolean changed, int lft, int top, int right, int bottom)
    {
        Log.d("onMeasure - VideoPlayerContainer", "Onlayout L: " + lft + " R: " + right + " T: " + top + " B: " + bottom);
        // Children are repositioned on every layout pass, so a player added by a mode switch is
        // placed even when the container's bounds stay the same.
        if (getChildCount() > 0)
        {
            // useful for centering views inside
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE)
                {
                    int child_measuredWidth = child.getMeasuredWidth();
                    int child_measuredHeight = child.getMeasuredHeight();

                    // Centers each visible child in the measured area. For example, a width of
                    // 1280 and a 640-wide child give l = 320, r = 960. Integer division leaves an
                    // odd leftover pixel on the right or bottom side.
                    int l = (width - child_measuredWidth) / 2;
                    int r = l + child_measuredWidth;
                    int t = (height - child_measuredHeight) / 2;
                    int b = t + child_measuredHeight;
                    Log.d("onMeasure - VideoPlayerContainer", "L: " + l + " R: " + r + " T: " + t + " B: " + b);
                    Log.d("onMeasure - VideoPlayerContainer", "W: " + child_measuredWidth + " H: " + child_measuredHeight);
                    child.layout(l, t, r, b);
                }
            }
        }
    }

    /**
     * Returns the video player object.
     * @return The video player view.
     */
    public VideoPlayerView getVideoPlayer()
    {
        // if no mode was set before, use AUTOMATIC
        if (mCurrentMode == MODE_NONE)
        {
            // Falls back to AUTOMATIC so callers get a player even if no mode was ever set. Once
            // mCurrentMode is set, later calls skip this.
            setMode(MODE_AUTOMATIC);
        }
        return mVideoPlayerObject;
    }


    /**
     * Sets the mode, using one of the mode contants defined in this class.
     * @param newMode The mode of decoding
     */
    public void setMode(int newMode)
    {
        // MODE_NONE is only the internal starting value, so a request for it is treated as
        // AUTOMATIC.
        if (newMode == MODE_NONE)
        {
            LogManager.error("Incorrect NONE mode selected: setting to AUTOMATIC");
            newMode = MODE_AUTOMATIC;
        }

        // Resolves AUTOMATIC and HARDWARE_ADVANCED to a concrete mode before the comparison with
        // the current one. On Android 4.0 or above both become HARDWARE_ADVANCED. Below it,
        // HARDWARE_ADVANCED falls back to HARDWARE, and AUTOMATIC picks SOFTWARE with more than
        // one CPU core and HARDWARE otherwise.
        if ( (newMode == MODE_AUTOMATIC) || (newMode == MODE_HARDWARE_ADVANCED) )
        {
            if (Utils.isAndroid40rAbove())
            {
                newMode = MODE_HARDWARE_ADVANCED;
            }
            else
            {
                if (newMode == MODE_HARDWARE_ADVANCED)
                {
                    newMode = MODE_HARDWARE;
                }
                else
                {
                    int cpus = Utils.getCPUCores();
                    if (cpus  > 1)
                    {
                        newMode = MODE_SOFTWARE;
                    }
                    else
                    {
                        newMode = MODE_HARDWARE;
                    }
                }
            }
        }
        // The comparison uses the resolved mode, so repeating setMode(MODE_AUTOMATIC) keeps the
        // existing player instead of rebuilding it.
        if (newMode == mCurrentMode)
        {
            Log.d("VideoPlayerContainer","Player already running in the selected mode");
            return;
        }
        else
        {
            // destroy current player object
            if (mVideoPlayerObject != null)
            {
                // The old player is stopped before its view is removed and the reference dropped,
                // so playback ends while the view is still attached.
                mVideoPlayerObject.stop();
                removeVideoViews();
                mVideoPlayerObject = null;
            }
        }

        if (newMode == MODE_SOFTWARE)
        {
            setSoftwareDecoding();
        }
        else if (newMode == MODE_HARDWARE)
        {
            setHardwareDecoding();
        }
        else if (newMode == MODE_NATIVE_BASIC)
        {
            setNativeBasic();
        }
        else if (newMode == MODE_HARDWARE_ADVANCED)
        {
            setHardwareAdvancedDecoding();
        }
        // Both calls make the next pass measure and lay out the newly added player view.
        requestLayout();
        forceLayout();
    }

    /**
     * Removes only children that are VideoPlayerView instances. Any other child of the container
     * stays.
     */
    private void removeVideoViews()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            View v = getChildAt(i);
            if (v instanceof VideoPlayerView)
            {
                this.removeViewAt(i);
            }
        }
    }

    /**
     * Returns the mode that is currently being used.
     */
    public int getMode()
    {
        // Returns the resolved mode (SOFTWARE, HARDWARE, NATIVE_BASIC or HARDWARE_ADVANCED), never
        // AUTOMATIC. It returns MODE_NONE until a player has been created.
        return mCurrentMode;
    }

    private void setSoftwareDecoding()
    {
        // Each of these builders records the mode and adds the new player as a child. The cast is
        // needed because VideoPlayerView is an interface and addView takes a View, so every
        // implementation added here must be a View.
        mCurrentMode = MODE_SOFTWARE;
        mVideoPlayerObject = new VideoPlayerViewSoftware(getContext());
        this.addView((VideoPlayerViewSoftware) mVideoPlayerObject);
        Log.d("VideoPlayerContainer","Created Software version of the player");
    }

    private void setHardwareDecoding()
    {
        mCurrentMode = MODE_HARDWARE;
        mVideoPlayerObject = new VideoPlayerViewHardware(getContext());
        this.addView((VideoPlayerViewHardware) mVideoPlayerObject);
        Log.d("VideoPlayerContainer","Created Hardware version of the player");
    }

    private void setNativeBasic()
    {
        mCurrentMode = MODE_NATIVE_BASIC;
        mVideoPlayerObject = new VideoPlayerViewNativeBasic(getContext());
        this.addView((VideoPlayerViewNativeBasic) mVideoPlayerObject);
        Log.d("VideoPlayerContainer","Created Native Basic version of the player");
    }

    private void setHardwareAdvancedDecoding()
    {
        mCurrentMode = MODE_HARDWARE_ADVANCED;
        mVideoPlayerObject = new VideoPlayerViewHardwareAdvanced(getContext());
        this.addView((VideoPlayerViewHardwareAdvanced) mVideoPlayerObject);
        Log.d("VideoPlayerContainer","Created Hardware Advanced version of the player");
    }
}
