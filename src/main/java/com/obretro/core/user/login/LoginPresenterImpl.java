/*
 * Checks the input, then asks UserService to log in or to send the password, and turns each reply
 * status into a toast on the view. After a successful login it writes the user's fields into
 * Cfgman and saves them before it tells the view. It holds the concrete LoginActivity, which acts
 * both as the contract's view and as the Context for UserService, Cfgman and AreaHelper.
 */
package com.obretro.core.user.login;

import com.obretro.Cfgman;
import com.obretro.R;
import com.obretro.core.client.UserService;
import com.obretro.core.data.UserInfo;
import com.obretro.core.helper.AreaHelper;
import com.obretro.core.helper.AsynHelper;

/**
 * Logs in and finds the password through core.client.UserService, keeping the session in Cfgman
 * as the older login screen (ui.activity.LoginActivity) does.
 */
public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    private final LoginActivity view;

    public LoginPresenterImpl(LoginActivity view) {
        this.view = view;
    }

    @Override
    public boolean isLoginInputValid(String phone, String pwd) {
        // The phone is checked before the password, so a call shows at most one message.
        if (!isPhoneValid(phone)) {
            return false;
        }
        if (pwd.length() <= 0) {
            view.showToastRes(R.string.login_pwd_notempty);
            return false;
        }
        return true;
    }

    @Override
    public boolean isPhoneValid(String phone) {
        // Only the length is checked, so any string of 11 or more characters passes, for example
        // 12 digits, and a null phone throws.
        if (phone.length() < 11) {
            view.showToastRes(R.string.login_number_error);
            return false;
        }
        return true;
    }

    @Override
    public void login(final String phone, String pwd) {
        view.showLoading(true);
        UserService.getInstance(view).login(phone, pwd, new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam param) throws Exception {
                // The spinner is hidden before any branch runs, so every reply status ends the
                // loading state.
                view.showLoading(false);
                UserInfo info = (UserInfo) param.GetData();
                // A status of 1 that comes without a UserInfo falls through to the general failure
                // message, so no session is saved.
                if (param.mStatus == 1 && info != null) {
                    saveSession(phone, info);
                    view.onLoginSuccess(info);
                } else if (param.mStatus == -1004) {
                    view.showToastRes(R.string.login_pwd_error);
                } else if (param.mStatus == -1005) {
                    view.showToastRes(R.string.login_no);
                } else {
                    view.showToastRes(R.string.login_fail);
                }
            }
        });
    }

    @Override
    public void sendSmsCode(String phone) {
        UserService.getInstance(view).findPwd(phone, new AsynHelper.OnResultListener() {
            @Override
            public void OnResult(AsynHelper.AsynRequestParam param) throws Exception {
                // No loading indicator is shown for this request. Status -1023 has its own
                // message, and any other status except 1 gets the general failure message.
                if (param.mStatus == 1) {
                    view.showToastRes(R.string.login_code);
                } else if (param.mStatus == -1023) {
                    view.showToastRes(R.string.login_edit_accout);
                } else {
                    view.showToastRes(R.string.login_code_fail);
                }
            }
        });
    }

    /** The same fields as the older login keeps; did is a city or a town, iCity always a city. */
    private void saveSession(String phone, UserInfo info) {
        Cfgman cfg = Cfgman.Instance(view);
        AreaHelper area = AreaHelper.Instance(view);
        cfg.uid = info.getUid();
        cfg.uCell = phone;
        cfg.iCity = area.isCityById(info.getDid()) ? info.getDid()
                : Integer.valueOf(area.getCityIDByTownID(info.getDid()));
        cfg.uType = info.getKind();
        cfg.uLogo = info.getLogo();
        cfg.userRealID = info.getId();
        cfg.userNickName = info.getName();
        cfg.uKind = info.getType();
        cfg.UserSec = info.getCode();
        cfg.isAdmin = info.getAdminrole() == 1;
        cfg.SaveConfig();
    }
}
