package app.callback;

import app.account.AccountPresenter;
import app.account.ApiCallback;

/**
 * Every method is void; results arrive only through the callback argument, either AccountPresenter
 * or ApiCallback depending on the method.
 */
public interface MyDataService {
    /**
     * All fields are plain strings. confirmPassword is sent alongside password, and the view
     * receives the outcome.
     */
    void submitRegistration(
            String name,
            String idNo,
            String address,
            String birthDate,
            String phone,
            String password,
            String confirmPassword,
            String gender,
            String countryCode,
            AccountPresenter view
    );

    void queryRecord(
            String appId,
            String appToken,
            String category,
            AccountPresenter callback
    );

    /**
     * Takes lastSyncTime, an ID-number hash, a device ID and the app version in addition to appId
     * and appToken.
     */
    void syncRecords(
            String appId,
            String appToken,
            String category,
            String lastSyncTime,
            String idNoHash,
            String deviceId,
            String appVersion,
            ApiCallback callback
    );

    void updateRecord(
            String appId,
            String appToken,
            String authState,
            String dataType,
            String fieldId,
            String value,
            String validPeriod,
            ApiCallback callback
    );

    void deleteRecord(
            String appId,
            String appToken,
            String category,
            AccountPresenter callback
    );

    /**
     * File content travels as one Base64 string.
     */
    void uploadFile(
            String appId,
            String appToken,
            String fileName,
            String fileContentBase64,
            AccountPresenter callback
    );

    /**
     * The file is named by fileKey. signature and signValueInfo are passed through as given.
     */
    void downloadFile(
            String appId,
            String appToken,
            String fileKey,
            String reserveHeader,
            String signature,
            String signValueInfo,
            ApiCallback callback
    );
}
