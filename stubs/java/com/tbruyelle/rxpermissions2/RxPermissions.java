// Stand-in for RxPermissions (rxpermissions2): request() emits once whether every permission is granted, asking the system through a headless Fragment.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                boolean granted = true;
                for (String permission : permissions) {
                    granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                // Fragments and permission requests belong to the main thread, whatever thread subscribed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
                        if (fragment == null) {
                            fragment = new PermissionsFragment();
                            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
                        }
                        // The fragment holds a single emitter, so a request made before the
                        // previous one is answered takes its place and the earlier subscriber gets
                        // no answer; RxPermissions itself keeps one subject per permission, so
                        // overlapping requests for a permission share its answer.
                        fragment.emitter = emitter;
                        fragment.requestPermissions(permissions, PermissionsFragment.REQUEST_CODE);
                    }
                });
            }
        });
    }

    /** Headless fragment that receives the system's answer. */
    public static class PermissionsFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            // An interrupted request comes back with no results and counts as refused.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            ObservableEmitter<Boolean> e = emitter;
            emitter = null;
            e.onNext(granted);
            e.onComplete();
        }
    }
}
