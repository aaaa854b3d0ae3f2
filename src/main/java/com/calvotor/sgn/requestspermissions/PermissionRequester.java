/*
 * Starts a permission check from an activity and hands the outcome to a Listener. The constructor
 * makes itself the static instance and adds a view-less PermissionFragment tagged "perm_fragment";
 * that fragment finds the requester through instance() and calls onComplete. onComplete forwards
 * the result, then removes the fragment.
 */
package com.calvotor.sgn.requestspermissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class PermissionRequester {

    public interface Listener{
        public void onComplete(boolean isSuccess);
    }

    public static PermissionRequester mInstance = null;
    public static PermissionRequester instance(){
        return mInstance;
    }

    private Activity mActivity;
    private Listener mListener;
    private PermissionFragment mFragment;

    /**
     * The transaction commits asynchronously, so the fragment's check runs only after this
     * constructor has returned and set mInstance.
     */
    public PermissionRequester(final Activity activity, final Listener listener){
        mInstance = this;
        mActivity = activity;
        mListener = listener;
        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        PermissionFragment fragment = new PermissionFragment();
        mFragment = fragment;
        transaction.add(fragment, "perm_fragment");
        transaction.commit();
    }

    public void onComplete(boolean isSuccess){
        mListener.onComplete(isSuccess);
        // Once reported, the fragment is removed and instance() lets go of this requester, unless
        // the listener has made a newer one.
        mActivity.getFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        if(mInstance == this){
            mInstance = null;
        }
    }
}
