/*
 * Both calls return nothing, so any login outcome reaches the caller some other way than a return
 * value.
 */
package app.account;

/**
 * Sends a login request. changeDeviceAndLogin goes through account/changeDeviceAndDoLogin, login
 * through account/doLogin; both take the ID, account, password and location.
 */
public interface LoginService {
    void changeDeviceAndLogin(String uni, String acc, String passwd, String loc);

    void login(String uni, String acc, String passwd, String loc);
}
