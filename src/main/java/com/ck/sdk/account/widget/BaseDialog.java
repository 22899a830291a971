/*
 * Base for the account dialogs. The constructor applies the CKAccountLoginDialogStyle style.
 * onCreate inflates the subclass layout, sets it as the content, creates a shared ProgressDialog
 * and then calls initView. Subclasses supply getLayoutId and initView, and their views and
 * progressDialog exist only after onCreate has run, which happens on the first show.
 */
package com.ck.sdk.account.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ck.sdk.account.utils.ResourceUtils;

public abstract class BaseDialog extends Dialog{

    protected Context mContext;
    protected View rootView;
    protected ProgressDialog progressDialog;

    public BaseDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "CKAccountLoginDialogStyle"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Back presses and outside taps cannot close the dialog, so subclasses must close it from
        // their own buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Inflated with no parent, so the layout comes from getLayoutId of the concrete subclass.
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);

        WindowManager m = getWindow().getWindowManager();
        m.getDefaultDisplay();

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        getWindow().setAttributes(p);


        progressDialog = new ProgressDialog(mContext);

        // Runs last so that subclasses can look up views in rootView and use progressDialog.
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();


}
