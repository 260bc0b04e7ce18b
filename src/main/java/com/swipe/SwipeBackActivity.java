package com.swipe;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.ixneren.reader.ui.LoadingView;
import com.ixneren.reader.ui.dialog.LoadingDialog;
import com.mianfeia.book.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Base of the reader's activities: the shared swipe-back activity, plus a loading dialog and
 * runtime permission requests. A request's result calls the public method annotated with
 * @PermissionSuccess (all granted) or @PermissionFail (any refused) for its request code.
 */
public abstract class SwipeBackActivity extends com.cysanor.voicebook.common.swipe.SwipeBackActivity implements LoadingView {
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        showLoading(getString(R.string.txt_loading));
    }

    @Override
    public void showLoading(String text) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        loadingDialog = LoadingDialog.newInstance(text);
        loadingDialog.show(this);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public String getPageId() {
        return getClass().getSimpleName();
    }

    /**
     * Asks only for the permissions not yet granted; with none missing the success method runs
     * at once.
     */
    protected void requestPermission(int requestCode, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionResult(requestCode, true);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        onPermissionResult(requestCode, granted);
    }

    private void onPermissionResult(int requestCode, boolean granted) {
        for (Method method : getClass().getMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            if ((granted && success != null && success.requestCode() == requestCode)
                    || (!granted && fail != null && fail.requestCode() == requestCode)) {
                try {
                    method.invoke(this);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
