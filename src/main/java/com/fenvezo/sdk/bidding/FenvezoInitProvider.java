/*
 * Captures the Application when the provider is created and tracks whether any activity is
 * visible. onCreate registers activity lifecycle callbacks that count started activities. When
 * that count falls to zero they report a switch to background, and when it rises from zero again
 * they report a return to foreground, through the static stateListener. getAppContext gives other
 * code the captured Application's context. The query, insert, update, delete and getType methods
 * do nothing and return null or zero.
 */
package com.fenvezo.sdk.bidding;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;

public class FenvezoInitProvider extends ContentProvider {
    private static Application application;

    public FenvezoInitProvider() {
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Registration happens before the application field is set, and only when the provider's
        // context is itself an Application; otherwise no foreground or background events are ever
        // sent.
        if(context != null){
            registerLifecycle(context);
        }
        application = (Application) getContext().getApplicationContext();
        // Falls back to reflection when the context yields no Application.
        if(application == null) {
            application = findApplication();
        }
        return true;
    }

    /**
     * Reads the Application through ActivityThread.currentActivityThread().getApplication() by
     * reflection. Any of the four caught reflection exceptions is printed and then, like a null
     * result, ends in a NullPointerException.
     */
    private static Application findApplication() {
        try {
            Class<?> sf = Class.forName("android.app.ActivityThread");
            Object thread = sf.getMethod("currentActivityThread").invoke(null);
            Object app = sf.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("you should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("you should init first");
    }

    @Nullable
    @Override
    public Cursor query(
            @NonNull Uri uri,
            @Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selction, @Nullable String[] args) {
        return 0;
    }

    @Override
    public int update(
            @NonNull Uri uri,
            @Nullable ContentValues values,
            @Nullable String selection,
            @Nullable String[] selectionArgs) {

        return 0;
    }

    /**
     * Changed only by the lifecycle callbacks; counts activities that have started and not yet
     * stopped.
     */
    private int activityCount = 0;
    /**
     * Starts false, so the very first activity start is not reported as a foreground event.
     */
    private boolean inBackground = false;

    private void notifyBackground(){
        if(stateListener != null){
            stateListener.onBackground();
        }
    }
    private void notifyForeground(){
        if(stateListener != null){
            stateListener.onForeground();
        }
    }

    public static Context getAppContext() {
        // Requires onCreate to have run, because application is null before that.
        return application.getApplicationContext();
    }

    private void registerLifecycle(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                public void onActivityStarted(Activity activity) {
                    // Example: start A (count 1), start B (2), stop A (1), stop B (0, background
                    // reported). Starting A again sees count 0 with inBackground true, so it
                    // reports foreground and the count becomes 1.
                    if(activityCount == 0 && inBackground){
                        inBackground = false;
                        notifyForeground();
                    }
                    activityCount++;
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    if(activityCount == 0 && !inBackground){
                        inBackground = true;
                        notifyBackground();
                    }
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /**
     * Static and shared by all provider instances, while the counters belong to each instance;
     * when it is null, transitions are still tracked but not reported.
     */
    public static AppStateListener stateListener;

    public interface AppStateListener{
        void onForeground();
        void onBackground();
    }
}
