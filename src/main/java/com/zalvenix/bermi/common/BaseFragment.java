/*
 * Base for the app's fragments. It inflates the subclass layout, optionally wrapped in a
 * SwipeRefreshLayout, then runs initViews and afterViewCreated. After the first layout pass it
 * launches the next activity from a "sequence_page" list carried in the arguments. On attach it
 * resolves parentListener, the FragmentCallbacks host it navigates through, preferring a parent
 * fragment over the activity. Lifecycle steps are reported to CrashLogger, and the three
 * permission methods are empty hooks that hosts pass results into.
 */
package com.zalvenix.bermi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvenix.bermi.common.util.CrashLogger;

import java.util.ArrayList;
import java.util.UUID;

public abstract class BaseFragment<M extends FragmentCallbacks> extends Fragment {

    protected abstract void initViews(View view);

    protected abstract int getLayoutResId();

    private final String instanceId = UUID.randomUUID().toString();

    protected SwipeRefreshLayout refreshLayout;

    /**
     * The host this fragment calls to navigate. It is set in onAttach, and its type M erases to
     * FragmentCallbacks.
     */
    protected M parentListener;
    protected ItemAdapter adapter = new ItemAdapter();

    protected RecyclerView.LayoutManager createLayoutManager(ItemAdapter adapter) {
        return createLayoutManager(adapter, -1);
    }

    protected RecyclerView.LayoutManager createLayoutManager(ItemAdapter adapter, int spanOverride) {
        BermBasicGridLayoutManager manager = new BermBasicGridLayoutManager(getContext(), 840);
        manager.setSpanSizeLookup(new GridSpanSizeLookup(adapter));
        manager.setSpanOverride(spanOverride);
        return manager;
    }

    /**
     * The class name plus a random UUID, so two instances of one class get distinct tags; the
     * hosts register this fragment in their fragment managers under that tag.
     */
    public String getInstanceTag() {
        return this.getClass().getName() + instanceId;
    }

    public void navigateBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Called by ViewLayoutListener after the first layout. A subclass can veto the launch through
     * shouldLaunchNext, and nothing happens when the sequence is absent or empty.
     */
    protected void launchNextSequencePage() {

        if (shouldLaunchNext()) {
            Class<? extends Activity> next = popSequenceClass();
            if (next != null) {
                startNextActivity(next, getArguments());
            }
        }
    }

    protected boolean shouldLaunchNext() {
        return true;
    }

    protected Class<? extends Activity> popSequenceClass() {

        if (getArguments() == null) {
            return null;
        }

        Class<? extends Activity> seqPage = null;
        // The cast checks only that the stored value is an ArrayList, and a value of any other
        // type fails here with ClassCastException; element types go unchecked.
        ArrayList<Class<? extends Activity>> seqPages = (ArrayList<Class<? extends Activity>>)
                getArguments().getSerializable("sequence_page");

        if (seqPages != null && !seqPages.isEmpty()) {
            // Takes the head and writes the shortened list back: with [A, B] this returns A and
            // leaves [B] in the arguments for the next page.
            seqPage = seqPages.remove(0);
            getArguments().putSerializable("sequence_page", seqPages);
        }

        return seqPage;
    }

    protected void afterViewCreated() {
    }

    protected void startNextActivity(Class nextPage, Bundle bundle) {
        Intent intent = new Intent(getContext(), nextPage);
        // The whole argument bundle, including what remains of the sequence list, goes to the next
        // activity as the "deep_link_data" extra.
        intent.putExtra("deep_link_data", bundle);

        startActivity(intent);
        // Cleared after the launch, so a later call on this fragment finds no sequence. It needs
        // non-null arguments, which hold on the launchNextSequencePage path because a class was
        // just popped from them.
        getArguments().putSerializable("sequence_page", null);
    }

    /**
     * Valid only when usesSwipeRefresh returned true, since only that branch of onCreateView
     * creates refreshLayout.
     */
    protected void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() != null) {
            try {
                // After erasure the cast checks FragmentCallbacks; a parent fragment that does not
                // implement it is skipped and the activity is used instead.
                parentListener = (M) getParentFragment();
            } catch (ClassCastException e) {
            }
        }

        if (parentListener == null)
            parentListener = (M) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashLogger.logPageFlow(getClass(), "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashLogger.logPageFlow(getClass(), "onCreateView()");

        if (usesSwipeRefresh()) {
            refreshLayout = new SwipeRefreshLayout(getContext());
            refreshLayout.setProgressViewOffset(false, 100, 200);
            // With attachToRoot true, inflate returns the root, so the fragment's view is the
            // refresh layout wrapping the content; the two offsets place the spinner's start and
            // end in pixels.
            return inflater.inflate(getLayoutResId(), refreshLayout, true);
        } else {
            return inflater.inflate(getLayoutResId(), container, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashLogger.logPageFlow(getClass(), "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.logPageFlow(getClass(), "onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        CrashLogger.logPageFlow(getClass(), "onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        CrashLogger.logPageFlow(getClass(), "onStop()");
    }

    protected boolean usesSwipeRefresh() {
        return false;
    }

    protected void onRefresh() {
    }

    /**
     * Return true when the back press was consumed. FragmentHostActivity asks the fragment in its
     * container first and skips its own back handling when this returns true.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CrashLogger.logPageFlow(getClass(), "onViewCreated()");
        if (usesSwipeRefresh()) {
            // refreshLayout exists here because the same usesSwipeRefresh check created it in
            // onCreateView, provided the override gives the same answer both times.
            refreshLayout.setOnRefreshListener(this::onRefresh);
        }

        initViews(view);

        afterViewCreated();

        // Registered last, so the subclass views are set up before the layout pass triggers
        // launchNextSequencePage.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, view));
    }

    public void onPermissionsGranted(int requestCode, String[] perms) {

    }

    public void onPermissionsDenied(int requestCode, String[] perms) {

    }

    public void onPermissionsUpdated(int requestCode, String[] perms) {
    }
}
