package app.callback;

import app.account.AccountPresenter;
import app.account.ApiCallback;

/**
 * Every method is void; results arrive only through the callback argument, either AccountPresenter
 * or ApiCallback depending on the method.
 */
public interface MyDataService {
    /**
     * All fields are plain strings. token is the stored device token, and the view
     * receives the outcome.
     */
    void createUser(
            String personId,
            String birthYyymmdd,
            String eMail,
            String id,
            String pwd,
            String device,
            String uuid,
            String token,
            String location,
            AccountPresenter view
    );

    void applyAccount(
            String personId,
            String email,
            String uuid,
            AccountPresenter callback
    );

    /**
     * Takes the password, the device name, the uuid, the device token and the location in addition
     * to personId and id.
     */
    void login(
            String personId,
            String id,
            String pwd,
            String device,
            String uuid,
            String token,
            String location,
            ApiCallback callback
    );

    void changeDeviceAndLogin(
            String personId,
            String id,
            String pwd,
            String device,
            String uuid,
            String token,
            String location,
            ApiCallback callback
    );

    void applyPwd(
            String personId,
            String id,
            String uuid,
            AccountPresenter callback
    );

    /**
     * The new password travels as one plain string.
     */
    void resetPwd(
            String personId,
            String id,
            String newPwd,
            String uuid,
            AccountPresenter callback
    );

    /**
     * The code is sent as qrCode. verifyYyymmdd and verifyHhmmss are passed through as given.
     */
    void verifyIdentity(
            String personId,
            String qrCode,
            String device,
            String uuid,
            String verifyYyymmdd,
            String verifyHhmmss,
            ApiCallback callback
    );
}
