/*
 * Click handler that switches the app to the live environment by clearing Constant.IS_TEST, then
 * closes the selection dialog.
 */
package vn.com.elmevik.dialog;

import android.view.View;

import vn.com.elmevik.common.Constant;

class SelectEnvLiveListener implements View.OnClickListener {

    final SelectEnvDialog dialog;
    SelectEnvLiveListener(SelectEnvDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Constant.IS_TEST = false;
        dialog.dismiss();
    }
}
