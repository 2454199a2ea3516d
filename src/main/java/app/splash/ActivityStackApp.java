/*
 * Keeps an app-wide synchronized list of live activities in creation order, so its last element is
 * treated as the top activity. The list is filled by lifecycle callbacks registered in onCreate:
 * each created activity is appended and each destroyed one is removed. Static helpers look up an
 * activity by class, finish one activity, finish every instance of a class, or finish all
 * activities and clear the list. Instance helpers read the top activity. When an NfcIntentActivity
 * is created while an NfcActivity is on top, every NfcActivity is finished before the new activity
 * is added.
 */
package app.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ml.jz.ui.activity.NfcActivity;
import com.ml.jz.ui.activity.NfcIntentActivity;
import util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理Activity的工具栈
 * 可以通过getTopActivity() 与 getTopActivityName() 获取当前Activity与当前Activity的类名
 * 也可以通过finishAll()或finishAllQuietly() 实现整个APP退出
 */
public class ActivityStackApp extends Application {


    // Activity栈
    public static List<Activity> activityStack = Collections.synchronizedList(new LinkedList<Activity>());

    /**
     * The activity is removed before finish() is called, so the later onActivityDestroyed no
     * longer finds it and returns early. A null activity or an empty list does nothing.
     */
    public static void finishActivity(Activity activity) {
        if (activityStack != null && !activityStack.isEmpty() && (activity != null)) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public static List getActivityStack() {
        return activityStack;
    }

    /**
     * 结束所有Activity，并忽略异常
     */
    public static void finishAllQuietly() {
        // Any Exception thrown by finishAll is printed and not rethrown, so callers on an exit
        // path continue.
        try {
            finishAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAll() {
        if (activityStack == null)
            return;
        // finish() only requests destruction. Clearing the list afterwards means the destroyed
        // callbacks that follow find nothing to remove.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();

    }

    /***
     * 将Activity移除集合
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /***
     * 将Activity添加到集合中
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
        Logger.debug("当前活动是：" + getTopActivityName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here means only activities created after the application starts are tracked.
        registerLifecycleCallbacks();
    }

    /**
     * 根据Activity类名找到指定Activity
     */
    public static Activity findActivity(Class<?> cls) {
        if (activityStack == null) {
            return null;
        }
        for (Activity activity : activityStack) {
            // The class must match exactly, so subclasses do not match. The earliest-added
            // matching instance is returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public static void finishActivitiesOf(Class<?> cls) {
        if (activityStack != null && !activityStack.isEmpty()) {
            // 遍历副本，finishActivity会从栈中移除
            for (Activity activity : new ArrayList<>(activityStack)) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 注册Activity生命周期回调
     */
    public final void registerLifecycleCallbacks() {

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The top is read before addActivity runs, so it is still the previous activity
                // and not the one being created.
                if ((activity instanceof NfcIntentActivity) && (getTopActivity() instanceof NfcActivity)) {
                    //新建NfcIntentActivity且栈顶是NfcActivity时，关闭所有NfcActivity
                    finishActivitiesOf(NfcActivity.class);
                }
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Activities already taken out by finishActivity or finishAll are skipped here.
                if (getActivityStack() == null || getActivityStack().isEmpty() || !getActivityStack().contains(activity)) {
                    return;
                }
                removeActivity(activity);
            }
        });
    }

    /**
     * 得到当前栈顶Activity
     */
    public Activity getTopActivity() {
        synchronized (ActivityStackApp.class) {
            // An empty list gives index -1, which returns null. With three entries, index 2 (the
            // newest) is returned.
            int index = activityStack.size() - 1;
            if (index < 0) {
                return null;
            }
            return activityStack.get(index);
        }
    }

    /**
     * 获取当前Activity类名，返回Top Activity的类名
     */
    public String getTopActivityName() {
        synchronized (ActivityStackApp.class) {
            int index = activityStack.size() - 1;
            if (index < 0) {
                return null;
            }
            Activity activity = activityStack.get(index);
            return activity.getClass().getName();
        }
    }

}
