/*
 * Builds the request beans for the verification-code and share-cancel calls and hands each one to
 * HttpDataModel, so no result comes back here. HttpUrl.VERSION_TYPE decides whether the account
 * goes into the E field or the M field, and the other field is set to an empty string.
 */
package com.elladex.ezviewer.presenter;

import android.content.Context;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.presenter.BasePresenter;
import com.elladex.base.utils.DialogUtil;
import com.elladex.ezviewer.model.http.bean.CancelSharedEquipment;
import com.elladex.ezviewer.model.http.bean.CheckVerificationCodeBean;
import com.elladex.ezviewer.model.http.bean.VerificationCodeBean;

public class UserInfoPresenter extends BasePresenter {

    /**
     * 获取验证码
     */
    public static void getVerificationCode(String account,Context context,boolean isRegister){
        // Cf carries "true" for registration and "false" otherwise; T is "Vertify" and C stays
        // empty because no code exists yet.
        VerificationCodeBean codeBean = new VerificationCodeBean();
       /*ef*/
        if(isRegister){
            codeBean.setCf("true");
        } else {
            codeBean.setCf("false");
        }

        /*m e*/
        if(HttpUrl.VERSION_TYPE == 0){
            // VERSION_TYPE 0 puts the account in E, and any other value puts it in M.
            codeBean.setE(account);
            codeBean.setM("");
        } else {
            codeBean.setM(account);
            codeBean.setE("");
        }
        codeBean.setT("Vertify");
        codeBean.setC("");
        HttpDataModel.getInstance(context).getVetificationCod(codeBean);
    }

    /**
     * 校验验证码
     */

    public static void checkVerificationCode(String account,String code,Context context){
        // Uses the same fields as the code request, with Cf fixed to "false" and C holding the
        // entered code.
        CheckVerificationCodeBean codeBean = new CheckVerificationCodeBean();
        /*ef*/
        codeBean.setCf("false");
        /*m e*/
        if(HttpUrl.VERSION_TYPE == 0){
            codeBean.setE(account);
            codeBean.setM("");
        } else {

            codeBean.setM(account);
            codeBean.setE("");
        }
        codeBean.setT("Vertify");
        codeBean.setC(code);
        // A progress dialog is shown before the check request is sent; nothing in this class
        // closes it.
        DialogUtil.showProgressDialog(context, null, context.getString(R.string.dialog_message_please_waiting));
        HttpDataModel.getInstance(context).checkVetificationCod(codeBean);
    }

    /**
     * Maps un to N, of to Of, st to St, p to P and u to U, sets T to "ShareCancel", and shows the
     * same progress dialog before sending.
     */
    public static void cancelEquipmentShared(String un,String of,Context context,String st,String p,String u){
        CancelSharedEquipment codeBean = new CancelSharedEquipment();
        codeBean.setN(un);
        codeBean.setOf(of);
        codeBean.setP(p);
        codeBean.setSt(st);
        codeBean.setT("ShareCancel");
        codeBean.setU(u);
        DialogUtil.showProgressDialog(context, null, context.getString(R.string.dialog_message_please_waiting));
        HttpDataModel.getInstance(context).cancelEquipmentShared(codeBean);
    }
}
