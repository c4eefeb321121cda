// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), which no registry serves:
// asks for runtime permissions through the Android permission API (from a small headless fragment
// that receives the answer) and emits one Boolean: true when every permission asked for is granted.
// Granted permissions are not asked again. A request still open when the screen comes back to the
// front after being covered (the permission dialog closed) is answered from the permissions as they
// then stand.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

public class RxPermissions {

    static final String FRAGMENT_TAG = "RxPermissionsStandIn";

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once all the permissions are granted, false when any is refused; then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            fragment().ask(missing.toArray(new String[0]), granted -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(granted);
                    emitter.onComplete();
                }
            });
        });
    }

    @SuppressWarnings("deprecation")
    private PermissionFragment fragment() {
        FragmentManager manager = mActivity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof PermissionFragment) {
            return (PermissionFragment) fragment;
        }
        PermissionFragment created = new PermissionFragment();
        manager.beginTransaction().add(created, FRAGMENT_TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        return created;
    }

    interface Answer {
        void granted(boolean granted);
    }

    /** Headless fragment that asks for permissions and receives the answers. */
    @SuppressWarnings("deprecation")
    public static class PermissionFragment extends Fragment {

        private final Map<Integer, String[]> mAsked = new HashMap<>();
        private final Map<Integer, Answer> mAnswers = new HashMap<>();
        private final Set<Integer> mCoveredSinceAsked = new HashSet<>();
        private int mNextCode = 1;

        void ask(String[] permissions, Answer answer) {
            int code = mNextCode++;
            mAsked.put(code, permissions);
            mAnswers.put(code, answer);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Answer answer = mAnswers.remove(requestCode);
            mAsked.remove(requestCode);
            mCoveredSinceAsked.remove(requestCode);
            if (answer == null) {
                return;
            }
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            answer.granted(all);
        }

        @Override
        public void onPause() {
            super.onPause();
            mCoveredSinceAsked.addAll(mAnswers.keySet());
        }

        @Override
        public void onResume() {
            super.onResume();
            for (Integer code : new ArrayList<>(mCoveredSinceAsked)) {
                mCoveredSinceAsked.remove(code);
                boolean all = true;
                for (String permission : mAsked.get(code)) {
                    all &= getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
                mAsked.remove(code);
                mAnswers.remove(code).granted(all);
            }
        }
    }
}
