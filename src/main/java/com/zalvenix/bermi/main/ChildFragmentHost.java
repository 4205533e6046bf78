/*
 * Hosts one child fragment inside R.id.child_fragment_container so the child can be swapped
 * without replacing the host. of() or replaceChild sets the child, and onCreateView places it in
 * the container. onSaveInstanceState records the child's class and arguments so that, after
 * recreation, onCreateView can build a fresh child from them. Connectivity changes and the
 * visibility hint are passed on to child fragments.
 */
package com.zalvenix.bermi.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.BaseFragment;
import com.zalvenix.bermi.common.collections.FragmentExtKt;
import com.zalvenix.bermi.common.network.ConnectivityReceiver;
import com.zalvenix.bermi.common.util.CrashLogger;

public class ChildFragmentHost<T extends Fragment & MainActivity.MainActivityCallbacks> extends Fragment implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Saved-state key for the child's Class; childArgsKey holds its arguments Bundle.
     */
    static String childClazzKey = "CHILD_FRAGMENT_CLAZZ";
    static String childArgsKey = "CHILD_FRAGMENT_ARGS";
    /**
     * Set by of() on first creation and by replaceChild; after recreation it is null until onCreateView rebuilds it
     * from saved state.
     */
    private T child;

    /**
     * Only stores the child; it enters the child fragment manager later, when onCreateView runs.
     */
    static <T extends Fragment & MainActivity.MainActivityCallbacks>
    ChildFragmentHost of(T child) {
        ChildFragmentHost<T> host = new ChildFragmentHost<>();
        host.child = child;
        return host;
    }

    /**
     * BaseFragment children supply their own tag; any other fragment gets a tag from getUniqueTag.
     */
    private String tagFor(T f) {
        return f instanceof BaseFragment
                ? ((BaseFragment) f).getInstanceTag() : FragmentExtKt.getUniqueTag(f);
    }

    @Override
    public void onDisconnected() {
        // Passes the event to every child fragment that listens, not only the one in the
        // container.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof ConnectivityReceiver.ConnectivityListener)
                ((ConnectivityReceiver.ConnectivityListener)f).onDisconnected();
        }
    }

    @Override
    public void onConnected() {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof ConnectivityReceiver.ConnectivityListener)
                ((ConnectivityReceiver.ConnectivityListener)f).onConnected();
        }
    }

    /**
     * commit runs later, so getChildFragment can still return the old child for a moment, while
     * the child field changes at once.
     */
    public void replaceChild(T child) {
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.child_fragment_container, child, tagFor(child));
        t.commit();
        this.child = child;
    }

    public T getChildFragment() {
        // Reads the container; null before onCreateView adds a child.
        return (T) getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_single_fragment_container,
                container, false);
        // Recreate the child from its saved class and arguments
        if (child == null && savedInstanceState != null) {
            // Reads back the Class and Bundle written by onSaveInstanceState; newInstance needs a
            // public no-argument constructor.
            Class<T> clazz = (Class<T>) savedInstanceState.getSerializable(childClazzKey);
            Bundle childArgs = savedInstanceState.getBundle(childArgsKey);
            try {
                child = clazz.newInstance();
                child.setArguments(childArgs);
            } catch (Exception e) {
                // If the child cannot be built, the logged error leaves the view with an empty
                // container.
                CrashLogger.logException(e);
                return v;
            }
        }

        // Runs on first creation and after recreation; replace drops whatever the container held.
        // commitAllowingStateLoss lets this commit go through even after state has been saved.
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.child_fragment_container, child, tagFor(child));
        t.commitAllowingStateLoss();
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the child from of(), from restore, or the one added later by replaceChild.
        outState.putSerializable(childClazzKey, child.getClass());
        // The arguments may be null when the child was created without any.
        outState.putBundle(childArgsKey, child.getArguments());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the host is added, its child fragment manager cannot be used, so the hint is only
        // stored by super.
        if (!isAdded()) return;
        Fragment f = getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
        if (f != null) {
            // Only the fragment in the container receives the hint.
            f.setUserVisibleHint(isVisibleToUser);
        }
    }
}
