/*
 * Hosts the app's screens as UIFragments stacked in one FrameLayout and keeps a native counterpart
 * in step with the activity lifecycle. The native side is created once, on the first onResume,
 * from the launch intent turned into JSON. It is told about lifecycle events by name and freed in
 * onDestroy, which then ends the process. The fragment methods treat the last entry of the
 * FragmentManager's list as the visible screen. They commit each transaction synchronously, so a
 * following call sees the updated list. Launch intents, from first resume or onNewIntent, go to
 * the notification monitor and then to the optional launch callback.
 */
package com.velvefen.uilib;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.facebook.proguard.annotations.DoNotStrip;
import com.jaeger.library.StatusBarUtil;
import com.velvefen.app.R;
import com.velvefen.uilib.dlg.YoPermission;
import com.velvefen.uilib.events.CppCommonCallback;
import com.velvefen.uilib.helper.YoActivityResultCallbackManager;
import com.velvefen.uilib.notification.YoNotificationManager;
import com.velvefen.uilib.notification.YoNotificationMonitor;
import com.velvefen.uilib.services.YoHibernateDetect;
import com.velvefen.uilib.utils.AppUtils;
import com.velvefen.uilib.utils.IntentUtils;
import com.velvefen.uilib.utils.NativeJson;
import com.velvefen.uilib.utils.YoApplicationContext;
import com.velvefen.uilib.utils.YoAssert;
import com.velvefen.uilib.utils.YoKeyboardUtils;
import com.velvefen.uilib.utils.YoLog;

import java.util.ArrayList;
import java.util.List;

@DoNotStrip
public class UIWindowActivity extends AppCompatActivity {
    private final static String TAG="UIWindowActivity";
    private boolean mFormCreated=false;
    /**
     * View id of the content FrameLayout; every fragment shown by showFragment is added into this
     * container.
     */
    private static int kMainContainerId=1;
    private YoActivityResultCallbackManager mActivityResultCallbackManager;
    private UIFragment mMainFragment=null;
    /**
     * Receives non-launcher intents from __onAppLaunch; while null, such intents are dropped.
     */
    private CppCommonCallback mLaunchCallback;

    public native void freeNative();
    public native void fireEventNative(String strEventName);
    public native void createNative(NativeJson jsonParam);

    private @DoNotStrip long mInstance = 0;

    /**
     * Every non-null intent passes through this monitor, both on the first resume and in
     * onNewIntent.
     */
    private YoNotificationMonitor mNotificationMonitor=new YoNotificationMonitor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YoLog.d(TAG,"before onCreate");
        // Receives the event names "onCreate", "onOpen" (each onResume) and "onClose" (each
        // onStop), in lifecycle order.
        fireEventNative("onCreate");
        YoApplicationContext.setMainActivity(this);
        //非常重要
        setTheme(R.style.AppTheme);
        if(savedInstanceState!=null) {
            // Dropping the support library's saved fragment state before super.onCreate makes the
            // FragmentManager restore no fragments after the process is recreated, so the
            // container always starts empty.
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            YoLog.d(TAG,"clear background fragment");
            YoLog.d(TAG,"recover from background");
        }

        // Every fragment is added to this FrameLayout with id kMainContainerId. It is created only
        // when no view with that id exists yet.
        if (findViewById(kMainContainerId) == null) {
            FrameLayout f = new FrameLayout(this);
            f.setId(kMainContainerId);
            setContentView(f);
        }

        // Paints the status bar white; the last argument is the alpha passed to StatusBarUtil.
        StatusBarUtil.setColor(this, Color.WHITE, 0);

        YoLog.d(TAG,"life:onCreate");
    }

    private void __onFragmentChanged(){
        // Hides the soft keyboard whenever the visible fragment changes, so it does not stay open
        // over the next screen.
        YoKeyboardUtils.hide(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        YoLog.d(TAG,"life:onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Guards the one-time native creation; onDestroy clears the flag, so later resumes of the
        // same instance skip this block.
        if(!mFormCreated){
            mFormCreated=true;
            //窗体初始化
            Intent intent =getIntent();
            NativeJson json=IntentUtils.toJsonObject(intent);
            createNative(json);

            if(intent!=null){
                YoLog.d(TAG,"onResume:doWhenIntentFromRemote:"+intent);
                mNotificationMonitor.doWhenIntentFromRemote(intent);
            }

            if(intent!=null){
                // Posting delays __onAppLaunch until after onResume has returned, so the launch
                // callback runs once the window is resumed and the native side is created.
                Handler handler=new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        __onAppLaunch(intent);
                    }
                });
            }
            YoHibernateDetect.checkHibernate(new Runnable() {
                @Override
                public void run() {
                    __doWhenInHibernate();
                }
            });
        }
        super.onResume();

        fireEventNative("onOpen");
        YoLog.d(TAG,"life:onResume");
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "Maker" with model "Maker Z2" gives "Maker Z2",
        // while model "Z2" gives "Maker Z2" too.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private void __doWhenInHibernate(){
        String did=getDeviceName();
        // The device name is sent as the did query parameter of the guide page.
        YoNotificationManager.displayWebUrl("http://www.mailapp.example/guide/android_hibernate.html?did="+did);
    }
    @Override
    protected void onStop() {
        super.onStop();
        fireEventNative("onClose");
        YoLog.d(TAG,"life:onStop");
    }

    @Override
    protected void onDestroy() {
        mFormCreated=false;
        freeNative();
        YoApplicationContext.setMainActivity(null);
        super.onDestroy();

        YoLog.e(TAG,"life:onDestroy");

        // Runs last, after the native instance is freed and the main-activity reference is
        // cleared.
        AppUtils.killSelf();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        YoLog.d(TAG,"life:onSaveInstanceState:"+outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        YoLog.e(TAG,"life:onRestoreInstanceState:"+savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        YoLog.d(TAG,"onNewIntent:"+intent);
        super.onNewIntent(intent);

        if(intent!=null){
            // Same handling as the first launch, but __onAppLaunch runs at once here instead of
            // being posted.
            mNotificationMonitor.doWhenIntentFromRemote(intent);
        }

        if(intent!=null){
            __onAppLaunch(intent);
        }
    }
    private FragmentManager __getFM(){
        return getSupportFragmentManager();
    }

    private UIFragment __getCurrentFragment(){
        FragmentManager fm=__getFM();
        List<Fragment> fList=fm.getFragments();
        // The last fragment in the manager's list counts as the top screen; the result is null
        // when the list is empty or that top entry is not a UIFragment.
        if(fList.isEmpty()) return null;
        Fragment f=fList.get(fList.size()-1);
        return (f instanceof UIFragment) ? (UIFragment)f : null;
    }



    @DoNotStrip
    public void showFragment(UIFragment f,boolean bAnim){
        __onFragmentChanged();
        String fid=f.getUniqueId();
        FragmentManager fm=__getFM();
        // A fragment that is not yet added is put into the container with its unique id as tag; an
        // added one, possibly hidden by hideFragment, is shown again.
        FragmentTransaction ft = fm.beginTransaction();
        if(bAnim)
            ft.setCustomAnimations(R.anim.slide_left_in,R.anim.slide_left_out);
        else
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);

        if(!f.isAdded()){
            __getCurrentFragment();
            ft.add(kMainContainerId, f, fid);
        }else {
            __getCurrentFragment();
            ft.show(f);

        }
        // Commits synchronously and without throwing if state was already saved, so the change is
        // visible to the next call even from the background.
        ft.commitNowAllowingStateLoss();
    }

    @DoNotStrip
    public void setMainForm(UIFragment f){
        mMainFragment=f;
    }

    @DoNotStrip
    public void removeFragment(UIFragment f){
        // Removing the main form closes the whole activity rather than removing a fragment.
        if(mMainFragment == f) {
            finish();
        }else {
            __onFragmentChanged();
            FragmentManager fm = __getFM();
            FragmentTransaction ft=fm.beginTransaction();
            Fragment cur=__getCurrentFragment();
            // Only removing the top screen needs to reveal another: with [A, B, C], removing C
            // also shows B, while removing B just drops it.
            if(cur!=f){
                ft.remove(f);
            }else {
                Fragment prev_f = null;
                List<Fragment> fList = fm.getFragments();
                if (fList.size() >= 2) {
                    prev_f = fList.get(fList.size() - 2);
                }
                ft.remove(f);
                if (prev_f != null)
                    ft.show(prev_f);
            }
            ft.commitNowAllowingStateLoss();
        }
    }

    public void removeAllFragments(){
        FragmentManager fm = __getFM();
        FragmentTransaction ft=fm.beginTransaction();
        List<Fragment> fList=fm.getFragments();
        if(!fList.isEmpty()){
            List<Fragment> fList2=new ArrayList<>();
            // Iterates over a copy of the manager's list while queuing removals, then closes the
            // activity after the commit.
            fList2.addAll(fList);
            for(Fragment f:fList2){
                ft.remove(f);
            }
        }
        ft.commitNowAllowingStateLoss();
        finish();
    }

    public void hideFragment(UIFragment f){
        if(f.isAdded()) {
            YoAssert.jassert(f.isAdded());
            FragmentManager fm = __getFM();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(f);
            ft.commitNowAllowingStateLoss();
        }
    }

    @DoNotStrip
    public void showModal(UIFragment f,boolean bAnim){
        // A modal is a normal fragment push with swipe-back turned off.
        f.enabledSwipeBack(false);
        showFragment(f, bAnim);
    }
    @DoNotStrip
    public void popup(UIFragment f){
        // Wraps the fragment in a UIPopupFragment shown through the same FragmentManager with no
        // tag; closePopup finds it again through the fragment's pop host.
        UIPopupFragment df = new UIPopupFragment();
        df.setFragment(f);
        df.show(__getFM(), null);
    }

    @DoNotStrip
    public void endEdit() {
        YoKeyboardUtils.hide(this);
    }

    @DoNotStrip
    void closePopup(UIFragment f) {
        UIPopupFragment df = (UIPopupFragment)f.getPopHost();
        // Does nothing if the fragment has no pop host.
        if(df != null)
            df.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager exists only after getActivityResultCallbackManager has been called; when it
        // reports the result as handled, the default handling is skipped.
        if(mActivityResultCallbackManager!=null) {
            boolean bHandled = mActivityResultCallbackManager.onActivityResult(requestCode, resultCode, data);
            if (bHandled) return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        UIFragment cur=__getCurrentFragment();
        if(cur!=null){
            // The top fragment gets the first chance; otherwise a single remaining fragment closes
            // the activity and a deeper stack pops the top through removeFragment, which reveals
            // the one beneath.
            if(cur.onBackPressed()) {
                YoLog.d(TAG, "onBackPressed handled by fragment:" + cur.toString());
            }else{
                FragmentManager fm=__getFM();
                YoLog.d(TAG,"BackStackEntryCount="+fm.getBackStackEntryCount());
                List<Fragment> fList=fm.getFragments();
                if(fList.size()==1){
                    finish();
                } else if(fList.size()>1){
                    removeFragment(cur);
                }else{
                    throw new RuntimeException("Fragment empty,can not happen.");
                }
            }
        }else {
            // When the top entry is not a UIFragment or there is none, the default back behavior
            // applies.
            super.onBackPressed();
        }
    }

    private void __onAppLaunch(Intent intent){
        YoLog.d(TAG,"__onAppLaunch:"+intent);

        String action=intent.getAction();
        // A null action, ACTION_MAIN, or the launcher category string used as an action means a
        // plain launch and is ignored.
        if(action==null
                || action.equalsIgnoreCase(Intent.ACTION_MAIN)
                || action.equalsIgnoreCase(Intent.CATEGORY_LAUNCHER)
                ) {
        } else {
            if(mLaunchCallback != null) {
                final String json= IntentUtils.toJson(intent);
                // ACTION_SENDTO is forwarded at once; every other action is forwarded through
                // YoPermission.runCallback, both with the intent as JSON.
                if(action.equalsIgnoreCase(Intent.ACTION_SENDTO)){
                   //提百打开的是邮件地址
                   mLaunchCallback.invoke("onAppLaunch",action,json);
                }else {
                    YoPermission.runCallback(this, new Runnable() {
                        @Override
                        public void run() {
                            mLaunchCallback.invoke("onAppLaunch", action, json);
                        }
                    });
                }
            }
        }
    }

    public void setAppLaunchCallback(CppCommonCallback cb){
        mLaunchCallback=cb;
    }

    public YoActivityResultCallbackManager getActivityResultCallbackManager(){
        // Created lazily on first request and kept for the activity's lifetime.
        if(mActivityResultCallbackManager==null ){
            mActivityResultCallbackManager=new YoActivityResultCallbackManager();
        }
        return mActivityResultCallbackManager;
    }
}
