/*
 * Click handler that switches the app to the test environment by setting Constant.IS_TEST, then
 * closes the selection dialog.
 */
package vn.com.elmevik.dialog;

import android.view.View;

import vn.com.elmevik.common.Constant;

class SelectEnvTestListener implements View.OnClickListener {

    final SelectEnvDialog dialog;
    SelectEnvTestListener(SelectEnvDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Constant.IS_TEST = true;
        dialog.dismiss();
    }
}
