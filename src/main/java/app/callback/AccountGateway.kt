/*
 * Sends the account requests of MyDataService to the app gateway, each as one HttpClient.post of
 * string fields whose reply goes to a listener from this package. The listener tags the reply with
 * a fixed index before handing it to the caller's callback. For every request, the first two
 * fields go through DialogHelper.buildParams together with the shared ApiConfig, and the remaining
 * fields are added to the returned map with put. The methods share only that config.
 */
package app.callback

import android.content.Context
import app.account.AccountPresenter
import app.account.ApiCallback
import app.config.ApiConfig
import app.network.HttpClient
import app.util.DialogHelper

class AccountGateway(context: Context) : MyDataService {

    /**
     * Built once per gateway; its context is what every post receives, and the config itself is
     * handed to buildParams.
     */
    private val client = ApiConfig(context, 1)

    /**
     * Posts the new user's fields; CreateUserCallback reports the reply under index 2, or shows a
     * No Data dialog under that index if handling throws.
     */
    override fun createUser(
        personId: String,
        birthYyymmdd: String,
        eMail: String,
        id: String,
        pwd: String,
        device: String,
        uuid: String,
        token: String,
        location: String,
        callback: AccountPresenter
    ) {
        HttpClient.post(
            this.client.context,
            "https://gateway.example/mydata-appGateway/app/account/doCreateUser",
            DialogHelper.buildParams(
                client, "personId", personId,
                "birthYyymmdd", birthYyymmdd
            ).apply {
                put("eMail", eMail)
                put("id", id)
                put("pwd", pwd)
                put("device", device)
                put("uuid", uuid)
                put("token", token)
                put("location", location)
                // The system field is sent with the fixed value C here, and likewise in
                // changeDeviceAndLogin, verifyIdentity and login.
                put("system", "C")
            },
            CreateUserCallback(callback)
        )
    }

    /**
     * ApplyAccountCallback reports under index 6; the key here is email, whereas createUser sends
     * eMail.
     */
    override fun applyAccount(
        personId: String,
        email: String,
        uuid: String,
        callback: AccountPresenter
    ) {
        HttpClient.post(
            this.client.context,
            "https://gateway.example/mydata-appGateway/app/account/doApplyAccount",
            DialogHelper.buildParams(
                client, "personId", personId,
                "email", email
            ).apply {
                put("uuid", uuid)
            },
            ApplyAccountCallback(callback)
        )

    }

    /**
     * Sends the same keys as login to a different endpoint, with pw under the key pwd.
     * ChangeDeviceLoginCallback reports under index 1, as LoginCallback does, so a callback used
     * for both calls cannot tell their replies apart by index.
     */
    override fun changeDeviceAndLogin(
        personId: String,
        id: String,
        pw: String,
        device: String,
        uuid: String,
        token: String,
        location: String,
        callback: ApiCallback
    ) {
        HttpClient.post(
            client.context,
            "https://gateway.example/mydata-appGateway/app/account/changeDeviceAndDoLogin",
            DialogHelper.buildParams(
                client, "personId", personId,
                "id", id
            ).apply {
                put("pwd", pw)
                put("device", device)
                put("uuid", uuid)
                put("token", token)
                put("location", location)
                put("system", "C")
            },
            ChangeDeviceLoginCallback(callback)
        )
    }

    /**
     * ApplyPwdCallback reports the reply under index 4.
     */
    override fun applyPwd(
        personId: String,
        id: String,
        uuid: String,
        callback: AccountPresenter
    ) {
        HttpClient.post(
            client.context,
            "https://gateway.example/mydata-appGateway/app/account/doApplyPwd",
            DialogHelper.buildParams(
                client, "personId", personId,
                "id", id
            ).apply {
                put("uuid", uuid)
            },
            ApplyPwdCallback(callback)
        )
    }

    /**
     * Here uuid, not id, is the second pair given to buildParams, and id and newPwd are put
     * afterwards; ResetPwdCallback reports under index 5.
     */
    override fun resetPwd(
        personId: String,
        id: String,
        newPwd: String,
        uuid: String,
        callback: AccountPresenter
    ) {
        HttpClient.post(
            client.context,
            "https://gateway.example/mydata-appGateway/app/account/doResetPwd",
            DialogHelper.buildParams(
                client, "personId", personId,
                "uuid", uuid
            ).apply {
                put("id", id)
                put("newPwd", newPwd)
            },
            ResetPwdCallback(callback)
        )
    }

    /**
     * The verification date and time travel as two separate strings, passed through unchanged;
     * VerifyIdentityCallback reports under index 3.
     */
    override fun verifyIdentity(
        personId: String,
        qrCode: String,
        device: String,
        uuid: String,
        verifyYyymmdd: String,
        verifyHhmmss: String,
        callback: ApiCallback
    ) {
        HttpClient.post(
            client.context,
            "https://gateway.example/mydata-appGateway/app/account/doVerifyIdentity",
            DialogHelper.buildParams(
                client, "personId", personId,
                "qrCode", qrCode
            ).apply {
                put("system", "C")
                put("device", device)
                put("uuid", uuid)
                put("verifyYyymmdd", verifyYyymmdd)
                put("verifyHhmmss", verifyHhmmss)
            },
            VerifyIdentityCallback(callback)
        )
    }

    /**
     * LoginCallback reports under index 1; this takes a plain ApiCallback rather than an
     * AccountPresenter.
     */
    override fun login(
        personId: String,
        id: String,
        pw: String,
        device: String,
        uuid: String,
        token: String,
        location: String,
        callback: ApiCallback
    ) {
        HttpClient.post(
            client.context,
            "https://gateway.example/mydata-appGateway/app/account/doLogin",
            DialogHelper.buildParams(
                client,
                "personId",
                personId,
                "id",
                id
            ).apply {
                put("pwd", pw)
                put("device", device)
                put("uuid", uuid)
                put("token", token)
                put("location", location)
                put("system", "C")
            },
            LoginCallback(callback)
        )
    }

}
