/*
 * Drives the reset-password screen: a click closes it, toggles both password fields between masked
 * and plain, or validates and submits the new password. Submitting reads uni and acc from the
 * activity and the two passwords from their fields. It then hands them, with a uuid derived from
 * uni, to the presenter's accountApi, passing the presenter as the callback. The activity's
 * passwordVisible flag is shared state that each toggle flips.
 */
package app.handlers

import android.app.ProgressDialog
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.common.CustomMsgDialog
import app.account.AccountPresenter
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.activity.ResetPwActivity

/**
 * ResetPwActivity 的通用點擊監聽器
 *
 * @param activity 目標 Activity
 * @param action   操作碼：
 *                   0  = 返回關閉
 *                   1  = 顯示／隱藏密碼
 *                   其他 = 執行重設密碼
 */
class ResetPwClickListener(
    private val activity: ResetPwActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.finish()
            1 -> toggleVisibility()
            else -> performReset()
        }
    }

    /**
     * Both fields take their transformation from the same flag, so they always appear alike. While
     * passwordVisible is true they are masked and the closed eye is shown, and then the flag
     * flips.
     */
    private fun toggleVisibility() = with(activity) {
        (findCachedViewById(ViewIds.pwET) as EditText).transformationMethod =
            if (passwordVisible) PasswordTransformationMethod() else null
        (findCachedViewById(ViewIds.confirmPWET) as EditText).transformationMethod =
            if (passwordVisible) PasswordTransformationMethod() else null

        val icon = if (passwordVisible) R.drawable.icon_c_eye else R.drawable.icon_o_eye
        (findCachedViewById(ViewIds.showPwBtn) as ImageView).setImageResource(icon)
        passwordVisible = !passwordVisible

        // 移游標到最後
        val pw = findCachedViewById(ViewIds.pwET) as EditText
        // Setting a new transformation method resets the cursor, so each field puts it back after
        // its last character.
        pw.setSelection(pw.text.toString().length)
        val cpw = findCachedViewById(ViewIds.confirmPWET) as EditText
        cpw.setSelection(cpw.text.toString().length)
    }

    private fun performReset() {
        with(activity) {
            // 1. 密碼不能與帳號或統號相同
            if (acc == (findCachedViewById(ViewIds.pwET) as EditText).text.toString() ||
                uni == (findCachedViewById(ViewIds.pwET) as EditText).text.toString()) {
                CustomMsgDialog(this).apply {
                    setTitleText(getString(R.string.dialog_title_string))
                    setContentText("統號/帳號/密碼，不可以相同")
                    show()
                }
                return
            }

            // 2. 顯示載入提示
            loadingDialog = ProgressDialog.show(
                this,
                "",
                resources.getString(R.string.data_loading_string),
                true,
                false
            )

            // 3. 讀取欄位資料
            val currentPresenter = presenter!!
            val uniText   = uni
            val accText   = acc
            val pwText    = (findCachedViewById(ViewIds.pwET) as EditText).text.toString()
            val cpwText   = (findCachedViewById(ViewIds.confirmPWET) as EditText).text.toString()

            // 4. 驗證輸入
            val errorMsg = when {
                uniText.isEmpty() -> "請輸入統號"
                accText.isEmpty() -> "請輸入帳號"
                pwText.isEmpty()  -> "請輸入密碼"
                cpwText.isEmpty() -> "請輸入確認密碼"
                pwText != cpwText -> "密碼與確認密碼不一致"
                // Length is checked only after the two entries match: "abc" typed twice passes the
                // match but fails here with 3 characters, while 6 and 10 are both accepted.
                pwText.length !in 6..10 -> "請輸入6~10字密碼"
                else -> null
            }

            // Only the first failing check's message reaches resetPwView, and the API is not
            // called.
            if (errorMsg != null) {
                // 顯示錯誤
                currentPresenter.resetPwView!!.showError(errorMsg)
                return
            }

            // 5. 依統號計算參數
            val uuid   = AccountPresenter.uuidFor(uniText)

            // 6. 呼叫 API
            currentPresenter.accountApi.resetPwd(uniText, accText, pwText, uuid, currentPresenter)
        }
    }
}
