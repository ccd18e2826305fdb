// Stand-in for androidx.viewpager.widget.PagerAdapter (not served here).
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Has no notifyDataSetChanged or getItemPosition, which the AndroidX PagerAdapter provides.
 */
public abstract class PagerAdapter {
    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("instantiateItem");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public void startUpdate(ViewGroup container) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
