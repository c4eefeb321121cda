// Stand-in for the Flutter engine (io.flutter.embedding.android.FlutterFragment), not on any
// registry: a fragment that starts its own FlutterEngine on the initial route when attached and
// destroys it with itself. No Flutter UI can be drawn here: the fragment shows the route it runs.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {

    private static final String ARG_INITIAL_ROUTE = "initial_route";

    private FlutterEngine mEngine;

    public static NewEngineFragmentBuilder withNewEngine() {
        return new NewEngineFragmentBuilder();
    }

    @Nullable
    public FlutterEngine getFlutterEngine() {
        return mEngine;
    }

    public String getInitialRoute() {
        Bundle args = getArguments();
        return args != null ? args.getString(ARG_INITIAL_ROUTE, "/") : "/";
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (mEngine == null) {
            mEngine = new FlutterEngine(context, getInitialRoute());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("Flutter: " + getInitialRoute());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEngine != null) {
            mEngine.destroy();
            mEngine = null;
        }
    }

    /** Builds a FlutterFragment that runs a new engine. */
    public static class NewEngineFragmentBuilder {

        private String mInitialRoute = "/";

        public NewEngineFragmentBuilder initialRoute(String initialRoute) {
            mInitialRoute = initialRoute;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_INITIAL_ROUTE, mInitialRoute);
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}
