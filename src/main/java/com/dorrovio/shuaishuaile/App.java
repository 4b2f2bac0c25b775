package com.dorrovio.shuaishuaile;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.dorrovio.tongchengweilaieche.view.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: a global context for the helpers, the list of open screens and the version name.
 */
public class App extends Application {

    private static App application;

    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The address picker's province/city/area lists load from assets in the background.
        PickerView.INSTANCE.initCityData();
    }

    public static App getApplication() {
        return application;
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every open screen.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
