package app.account;

/**
 * Sends a login request. login goes through account/changeDeviceAndDoLogin, register through
 * account/doLogin; both take the ID, account, password and location.
 */
public interface LoginService {
    void login(String uni, String acc, String passwd, String loc);

    void register(String uni, String acc, String passwd, String loc);
}
