// Stand-in for com.comscore.instrumentation.InstrumentedFragmentActivity of the comScore
// analytics SDK: a plain support-v4 FragmentActivity; nothing is measured or sent.
package com.comscore.instrumentation;

import android.support.v4.app.FragmentActivity;

public class InstrumentedFragmentActivity extends FragmentActivity {
}
