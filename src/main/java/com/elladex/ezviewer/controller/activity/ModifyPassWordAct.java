/*
 * Lets a signed-in user change the account password. clickDetermine reads the old, new and confirm
 * fields and checks the network, empty fields, a matching confirmation and AbInputRules. It then
 * sends MD5 hashes of both passwords in a ModifyPasswordBean through HttpDataModel, with a
 * progress dialog showing. The reply arrives as an APIMessage in onEventMainThread. On success it
 * toasts, posts VIEW_MESSAGE_MODIFY_SUCCESS, writes islogin false and finishes. ModifyPassWordAct_
 * fills the view fields and wires the click and checkbox listeners before calling main.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbMd5;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.http.bean.ModifyPasswordBean;
import com.elladex.ezviewer.utils.ThemeUtil;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MODIFY_PASSWORD;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_MODIFY_SUCCESS;

/**
 *   修改账号密码
 */
public class ModifyPassWordAct extends FragActBase implements
		AppConster {
	/**
	 * Passed to KLog.i in onEventMainThread, which logs every incoming APIMessage.
	 */
	private static final boolean debug = true;

	View mAmpBack;

	EditText etNewPass;

	EditText etConfirmPass;

	EditText etOldPass;


	CheckBox pwDisplaySwtich;


	View mAmpDetermine;

	View mRelative1;

	View mTextView1;


	void clickBack() {
		 finish();
	}

	/**
	 * Only the confirm field is toggled; the old and new password fields keep their own
	 * transformation. After each switch the selection is moved to the end of the text, so the
	 * cursor stays after the last character.
	 */
	void checkedPass(CompoundButton button, boolean checked) {

		// 选中时确认密码框为密文，未选中时为明文
		if(checked) {

				etConfirmPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				etConfirmPass.setSelection(etConfirmPass.getText().toString().length());
		}else {

				etConfirmPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				etConfirmPass.setSelection(etConfirmPass.getText().toString().length());

		}

	}

	/**
	 * Checks run in this order: network, then all four values non-empty, then new equals confirm,
	 * then the confirm password passes AbInputRules. For example, new "x1" with confirm "x2" stops
	 * with reg_error_twice and sends nothing. All three fields are trimmed, so surrounding spaces
	 * never count.
	 */
	void clickDetermine() {
		String userName, pass, confirmPass, old_pass;
		old_pass = etOldPass.getText().toString().trim();
		pass = etNewPass.getText().toString().trim();
		confirmPass = etConfirmPass.getText().toString().trim();
		// The stored user name is also required to be non-empty below; an empty one shows
		// reg_error even when all fields are filled.
		userName = StringUtils.getUserName(mContext);

		if(!NetworkUtil.isConnect(mContext) ){
			ToastUtil.shortShow(mContext, R.string.net_none);
		} else {
			// Both hashes are computed before validation but used only when every check passes;
			// the request carries only these hashes, never the plain text.
			String md5NewPassword = AbMd5.MD5(pass);
			String md5OldPassword = AbMd5.MD5(old_pass);

			if (StringUtils.isEmpty(old_pass) || StringUtils.isEmpty(pass)|| StringUtils.isEmpty(confirmPass)
					 || StringUtils.isEmpty(userName) ) {
				ToastUtil.shortShow(mContext, R.string.reg_error);
			} else {
				if(!pass.equals(confirmPass)){
					ToastUtil.shortShow(mContext, R.string.reg_error_twice);
				}else   if (!AbInputRules.isCorectPassWord(confirmPass)) {
					ToastUtil.shortShow(mContext, R.string.reg_error_count);
				} else {
					ModifyPasswordBean bean = new ModifyPasswordBean();
					bean.setT("Register");
					bean.setCf("false");
                    bean.setNp(md5NewPassword);
					bean.setP(md5OldPassword);
					bean.setU(userName);
					// Stays visible until onEventMainThread receives a reply, which dismisses it
					// for success and failure alike.
					DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_modifying));
					HttpDataModel.getInstance(mContext).modifyPassWord(bean);
				}
			}
		}
	}



	/**
	 * A successful reply for another event type is ignored apart from dismissing the dialog; any
	 * failure shows its description in a long toast.
	 */
	@Override
	public void onEventMainThread(APIMessage apiMessage) {
		KLog.i(debug, KLog.wrapKeyValue("apiMessage",apiMessage));
		if (apiMessage.success) {
			switch (apiMessage.event) {
				case APIEVENT_MODIFY_PASSWORD:
					ToastUtil.shortShow(mContext, apiMessage.description);
					EventBusUtil.getInstance().post(new ViewMessage(VIEW_MESSAGE_MODIFY_SUCCESS, "success"));//退出登陆
					// Written after the success message is posted and before finish, so the stored
					// login flag is false once this screen closes.
					SharedXmlUtil.getInstance(mContext).write ("islogin", false);
					finish();
					break;

			}
		} else {
			ToastUtil.longShow(mContext, apiMessage.description);
		}
		// Runs for every APIMessage this screen receives, so the progress dialog from
		// clickDetermine is always closed once a reply arrives.
		DialogUtil.dismissProgressDialog();
	}

	/**
	 * 在onCreate中被调用，用以初始化主函数
	 */
	void main() {
		// Checking the box masks the confirm field. If this changes the box's state, the listener
		// attached earlier in ModifyPassWordAct_ applies the mask.
		pwDisplaySwtich.setChecked(true);
		// All three password fields are set to the same sans-serif face.
		etOldPass.setTypeface(Typeface.SANS_SERIF);
		etConfirmPass.setTypeface(Typeface.SANS_SERIF);
		etNewPass.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	public void setSubClassContext() {

		// mContext is what the toasts, dialogs, network check and HttpDataModel calls here
		// receive.
		mContext = this;
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public void iniTheme() {

		// Loads named theme resources into the header, title text, back button and confirm button;
		// each view must already be bound when this runs.
		ThemeUtil.loadResourceToView(this, "global_color", mRelative1, 0);

		ThemeUtil.loadResourceToView(this, "global_text_color", mTextView1, 0);

		ThemeUtil.loadResourceToView(this, "back", mAmpBack, 0);

		ThemeUtil.loadResourceToView(this, "gray_btn_selector", mAmpDetermine,
				0);

	}

	@Override
	public void refreshUI() {

	}


}
