/*
 * A ViewPager whose pages are UIFragment objects kept in an inner PagerAdapter. Native code adds
 * and removes pages by index and receives page events through CppCommonCallback, tagged with this
 * pager's view id. Touch handling is turned off, so pages change only through setCurrentItem. The
 * offscreen limit follows the page count, so every page stays instantiated.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.proguard.annotations.DoNotStrip;
import com.velvefen.uilib.UIFragment;
import com.velvefen.uilib.events.CppCommonCallback;

import java.util.ArrayList;
import java.util.List;

@DoNotStrip
public class YoViewPager extends ViewPager {
    private Adapter mPagerAdapter = new Adapter();

    public void setCallback(CppCommonCallback cb) {
        // Each call adds another listener; listeners added earlier stay registered.
        this.addOnPageChangeListener(new PageChangeListener(cb));
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final CppCommonCallback mCallback;
        public PageChangeListener(CppCommonCallback cb) {
            mCallback = cb;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Sends the left page index and the fraction between 0 and 1 that it has scrolled.
            this.mCallback.invoke("PageChangeListener", YoViewPager.this.getId(), position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            if (mCallback != null) {
                mCallback.invoke("onPageSelected", YoViewPager.this.getId(), position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Turns each ViewPager scroll state into a string name; any other value throws.
            String pageScrollState;
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    pageScrollState = "idle";
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    pageScrollState = "settling";
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    pageScrollState = "dragging";
                    break;
                default:
                    throw new IllegalStateException("Unsupported pageScrollState");
            }
            this.mCallback.invoke("onPageScrollStateChanged", YoViewPager.this.getId(), pageScrollState);
        }
    }


    public YoViewPager(Context context) {
        super(context);
        // The single adapter is installed here, and pages are added or removed later by changing
        // its list.
        setAdapter(mPagerAdapter);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @DoNotStrip
    public void addView(UIFragment child, int index) {
        mPagerAdapter.addView(child, index);
    }

    @DoNotStrip
    @Override
    public void removeViewAt(int index) {
        // The fragment is fetched before removal so that it can be destroyed after the adapter
        // drops it; an index out of range makes List.get throw.
        UIFragment fragment = mPagerAdapter.getViewAt(index);
        mPagerAdapter.removeViewAt(index);
        if (fragment != null)
            fragment.callDestroy();
    }

    //cancel the default touch handling
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false here and in onInterceptTouchEvent means the pager neither handles nor
        // intercepts swipes.
        return false;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    private class Adapter extends PagerAdapter {
        private final List<UIFragment> mViews = new ArrayList<>();
        /**
         * After removeAllViewsFromAdapter this is true, which makes getItemPosition return
         * POSITION_NONE for every object so ViewPager drops all its old items; setViews clears it.
         */
        private boolean mIsViewPagerInIntentionallyInconsistentState = false;

        @DoNotStrip
        void addView(UIFragment child, int index) {
            // An index of -1 adds the page at the end. Any other index inserts it there; for
            // example, adding at 0 when there are two pages moves them to 1 and 2.
            if (index == -1) {
                mViews.add(child);
            } else {
                mViews.add(index, child);
            }
            notifyDataSetChanged();
            // An offscreen limit equal to the page count keeps every page's view attached, so
            // switching pages never destroys one.
            YoViewPager.this.setOffscreenPageLimit(mViews.size());
        }

        @DoNotStrip
        void removeViewAt(int index) {
            mViews.remove(index);
            notifyDataSetChanged();
            YoViewPager.this.setOffscreenPageLimit(mViews.size());
        }

        @DoNotStrip
        void setViews(List<UIFragment> views) {
            mViews.clear();
            mViews.addAll(views);
            notifyDataSetChanged();
            mIsViewPagerInIntentionallyInconsistentState = false;
        }

        @DoNotStrip
        void removeAllViewsFromAdapter(ViewPager viewPager) {
            mViews.clear();
            viewPager.removeAllViews();
            mIsViewPagerInIntentionallyInconsistentState = true;
        }

        @DoNotStrip
        UIFragment getViewAt(int index) {
            return mViews.get(index);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // A fragment that is still present reports its current index, so ViewPager moves it
            // rather than rebuilding it; fragments that are missing get POSITION_NONE and are
            // destroyed.
            return !mIsViewPagerInIntentionallyInconsistentState && mViews.contains(object)
                    ? mViews.indexOf(object)
                    : POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final UIFragment fragment = mViews.get(position);
            // The fragment's root view is added at child index 0 with the outer pager's default
            // layout params, and the fragment itself is returned as the page key.
            container.addView(fragment.getRootView(), 0, generateDefaultLayoutParams());
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            UIFragment fragment = (UIFragment)object;
            container.removeView(fragment.getRootView());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            UIFragment fragment = (UIFragment)object;
            // A page view belongs to a key when it is that fragment's root view.
            return view == fragment.getRootView();
        }
    }
}
