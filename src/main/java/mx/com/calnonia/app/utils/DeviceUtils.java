/*
 * Decides whether the device is a phone by negating the isTablet boolean resource.
 */
package mx.com.calnonia.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import mx.com.calnonia.app.R;

public class DeviceUtils {

    public static boolean isSmartPhone(Context ctx){
        // Stays false when the resource lookup fails, so a missing resource makes the method
        // report a phone.
        boolean tablet = false;
        try {
            tablet =  ctx.getResources().getBoolean(R.bool.isTablet);
            Log.e("DeviceUtils","tablet " + tablet);
        } catch (Resources.NotFoundException e) {
            Log.e("DeviceUtils",e.getMessage());
        }
        return !tablet;
    }

}
