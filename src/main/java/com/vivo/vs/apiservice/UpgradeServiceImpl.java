/*
 * Connects the app's upgrade flow to UpgradeManager. initUpgrade registers a shared exit callback
 * and a per-instance listener, so it must run before any check whose progress dialog should
 * appear. The listener manages one cached CommonProgressDialog that it creates lazily and reuses.
 * Dismissing that dialog sets UpgradeManager's cancel-query flag. doStopQuery drops the cached
 * dialog, so the next showProgressDialog builds a new one from the context it is given.
 */
package com.vivo.vs.apiservice;

import android.content.Context;
import android.content.DialogInterface;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.vs.R;
import com.vivo.vs.core.apiservice.upgrade.UpgradeInterface;
import com.vivo.vs.core.unite.utils.ActivityStack;
import com.vivo.vs.core.utils.UIUtils;
import com.vivo.vs.core.widget.customdialog.CommonProgressDialog;
import com.vivo.vs.unite.upgrade.UpgradeManager;

public class UpgradeServiceImpl implements UpgradeInterface {

    /**
     * Static, so every instance hands UpgradeManager the same callback, which ends the app through
     * ActivityStack.
     */
    private static final UpgrageModleHelper.OnExitApplicationCallback exitCallback = new UpgrageModleHelper.OnExitApplicationCallback() {

        @Override
        public void OnExitApplication() {
            ActivityStack.exitApplication();
        }
    };

    /**
     * Reads and writes the progressDialog field of its enclosing instance, so each instance has
     * its own dialog.
     */
    private UpgradeManager.OnUpgradeEventListener upgradeEventListener = new UpgradeManager.OnUpgradeEventListener() {

        @Override
        public void showProgressDialog(Context context) {
            // If the cached dialog is already showing, onDismiss is called on it before show is
            // called again.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.onDismiss();
            }
            // Only a newly created dialog gets its settings and listener; a reused dialog keeps
            // the first context it was built with.
            if (progressDialog == null) {
                progressDialog = new CommonProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal of this dialog marks the running query as cancelled.
                        UpgradeManager.setCancelQuery(true);
                    }
                });
                progressDialog.setMessage(UIUtils.getString(R.string.vs_get_update_loading));
            }
            progressDialog.show();
        }

        @Override
        public void dismissProgressDialog() {
            if (progressDialog != null) {
                progressDialog.onDismiss();
            }

        }
    };

    private CommonProgressDialog progressDialog;

    @Override
    public void initUpgrade() {
        UpgradeManager.setExitCallBack(exitCallback, upgradeEventListener);
    }

    @Override
    public void versionUpgradeCheck(Context context, int from) {
        UpgradeManager.versionUpgradeCheck(context, from);
    }

    @Override
    public void doStopQuery() {
        // Dropping the reference makes the next showProgressDialog build a fresh dialog.
        progressDialog = null;
        UpgradeManager.doStopQuery();
    }
}
