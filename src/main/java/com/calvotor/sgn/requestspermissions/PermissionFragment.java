/*
 * Asks at runtime for the permissions in REQUIRED_PERMISSIONS (here the camera) for a
 * PermissionRequester, and reports the outcome through PermissionRequester.instance().onComplete.
 * The requester adds this fragment, and building its view triggers checkThemePermissions, which
 * requests only the permissions not yet granted. The system's answer arrives in
 * onRequestPermissionsResult, which reports success only if every entry is granted.
 * mAskedPermission limits the request to one run per fragment instance.
 */
package com.calvotor.sgn.requestspermissions;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PermissionFragment extends Fragment {
	private static final String[] REQUIRED_PERMISSIONS = {
	    Manifest.permission.CAMERA
    };
	public static final int PERMISSION_REQUEST_CODE = 1000;
    private boolean mAskedPermission = false;

    public PermissionFragment(){}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base onCreateView returns null, so the fragment has no view and exists only to run
        // this check and receive the answer.
        checkThemePermissions();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void checkThemePermissions(){
        // Below API 23 permissions come with the install, so success is reported without asking; a
        // second call, once mAskedPermission is set, also reports success at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mAskedPermission){
            ArrayList<String> requestPermissions = new ArrayList<>();
            for (String perm : REQUIRED_PERMISSIONS) {
                int permissionState = getActivity().checkSelfPermission(perm);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(perm);
                }
            }

            if(requestPermissions.size() > 0){
                for (String perm : requestPermissions){
                    if(this.shouldShowRequestPermissionRationale(perm)) {
                        break;
                    }
                }
                // The answer returns through onRequestPermissionsResult with
                // PERMISSION_REQUEST_CODE; any other request code is just passed on to super
                // there.
                requestPermissions(requestPermissions.toArray(new String[requestPermissions.size()]), PERMISSION_REQUEST_CODE);
            }
            else{
                PermissionRequester.instance().onComplete(true);
            }
        }
        else{
            PermissionRequester.instance().onComplete(true);
        }
        mAskedPermission = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Success needs every entry granted. An empty grantResults array (a cancelled request)
        // is a failure.
        if(requestCode == PERMISSION_REQUEST_CODE){
            boolean complete = grantResults.length > 0;
            for (int res : grantResults){
                if(res != PackageManager.PERMISSION_GRANTED){
                    complete = false;
                    break;
                }
            }
            PermissionRequester.instance().onComplete(complete);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
