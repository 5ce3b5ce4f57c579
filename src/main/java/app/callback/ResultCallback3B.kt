/*
 * Forwards replies under index 3 as ResultCallback3 does. Its onError, however, takes a String
 * message and wraps it in a new Throwable before passing it on.
 */
package app.callback

import app.account.ApiCallback
import app.network.HttpClient
import app.util.DialogHelper

/**
 * Callback index=3.
 * */
class ResultCallback3B(private val callback: ApiCallback) : HttpClient.ResultListener{

    override fun onSuccess(result: String) {
        try{
            this.callback.handleResponse(3, result)
        }catch (ex: Exception){
            DialogHelper.showNoData( "No Data", this.callback, 3)
        }
    }

    override fun onError(result: String) {
        this.callback.onError(3, Throwable(result))
    }
}
