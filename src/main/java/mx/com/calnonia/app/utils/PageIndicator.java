/*
 * Declares an indicator that is itself a ViewPager page-change listener, binds to a pager, and can
 * pass page changes on to another listener.
 */
package mx.com.calnonia.app.utils;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void notifyDataSetChanged();

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
