package com.obretro.core.user.login;

import com.obretro.core.data.UserInfo;

/**
 * What the login screen (LoginActivity) and its presenter (LoginPresenterImpl) ask of each other.
 */
public class LoginContract {

    public interface LoginView {
        void showToast(String content);

        void showToastRes(int resID);

        void showLoading(boolean flag);

        /** The session is saved by the time this is called. */
        void onLoginSuccess(UserInfo userInfo);
    }

    public interface LoginPresenter {
        /** Shows why and answers false when the phone or the password cannot be sent. */
        boolean isLoginInputValid(String phone, String pwd);

        boolean isPhoneValid(String phone);

        void login(String phone, String pwd);

        /** Asks the server to send the account's password to the phone by SMS. */
        void sendSmsCode(String phone);
    }
}
