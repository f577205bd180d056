/*
 * Empty fragment with only a public no-argument constructor and no behaviour of its own.
 */
package mx.com.calnonia.app.fragment;

import android.support.v4.app.Fragment;

public class SplashFragment extends Fragment {

    public SplashFragment() {}

}
