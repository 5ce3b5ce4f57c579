/*
 * Bridges many screens to a set of HTTP gateway endpoints and turns each JSON reply into calls on
 * the screen that asked for it. Each constructor stores one screen interface and the
 * GatewayClient. The request methods build a map of form fields, most of them stamped with the
 * session uuid and login token from SessionPrefs, and pass it to HttpClient.request with a
 * per-endpoint callback that is given this presenter. Results reach handleResponse or onError with
 * an integer request code, which decides how the reply is parsed and which stored screen is told.
 * That screen must have been set by the constructor used, because every branch dereferences it
 * with !!.
 */
package app.account

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.apply.ReportLossFragment
import app.network.HttpClient
import app.callback.ApplyDeathRegisterCallback
import app.callback.ApplyDivorcementCallback
import app.callback.ApplyHouseholdRegistrationCallback
import app.callback.ApplyIdLostSendCallback
import app.callback.ApplyQueryReservationTypeIdsCallback
import app.callback.ApplyRegistrationBirthPlaceCallback
import app.callback.ApplyReservationCallback
import app.callback.CancelReservationCallback
import app.callback.GatewayClient
import app.callback.GetDisableMenuCallback
import app.callback.GetFamilyTreeCallback
import app.callback.GetNewsLetterAddressCallback
import app.callback.GetPersonDetailCallback
import app.callback.ResultCallback2A as GetPublicInfoCallback
import app.callback.ResultCallback1 as GetRisNotesCallback
import app.callback.ResultCallback3 as GetUpdateInfoNotifyCallback
import app.callback.QueryChinaResidenceApplyDataCallback
import app.callback.QueryRegistrationStatusCallback
import app.callback.QueryReservationCallback
import app.callback.QueryReservationTypeDatetimeCallback
import app.callback.QueryReservationTypeIdsCallback
import app.callback.SaveChinaResidenceApplyDataCallback
import org.json.JSONObject
import app.common.SessionPrefs
import java.net.UnknownHostException
import view.AppView
import view.ApplyResultCallback
import view.DataChangesView
import view.ErrorView
import view.FamilyView
import view.FragmentViewCallback
import view.HouseholdView
import view.IChinaResidenceView
import view.INearRisView
import view.IMyBidMainView
import view.IObRegisterView
import view.IOrQueryReservationView
import view.IOrReservationDateView
import view.IOrSubmitItemView
import view.IQueryReservationView
import view.IReservationApplyView
import view.IResidenceApplyResultView
import view.IRisPediaView
import tw.gov.draronor.mydata.activity.MyBid.OnlineBid.OBInquireInputActivity
import tw.gov.draronor.mydata.activity.MyBid.ResidencePermitSubmitActivity
import tw.gov.draronor.mydata.activity.NearRisMainActivity
import tw.gov.draronor.mydata.domain.DisableMenuOutput
import tw.gov.draronor.mydata.domain.FamilyTree
import tw.gov.draronor.mydata.domain.NearRis
import tw.gov.draronor.mydata.domain.OBRegisterInput
import tw.gov.draronor.mydata.domain.OBRegisterResult
import tw.gov.draronor.mydata.domain.OBRegistrationStatus
import tw.gov.draronor.mydata.domain.ORApplyReservationInput
import tw.gov.draronor.mydata.domain.ORApplyReservationOutput
import tw.gov.draronor.mydata.domain.ORQueryReservationOutput
import tw.gov.draronor.mydata.domain.ORReservationDate
import tw.gov.draronor.mydata.domain.PersonDetail
import tw.gov.draronor.mydata.domain.PublicInfo
import tw.gov.draronor.mydata.domain.ReportLossInput
import tw.gov.draronor.mydata.domain.ResidenceApplyInput
import tw.gov.draronor.mydata.domain.ResidenceApplyResult
import tw.gov.draronor.mydata.domain.RisNote
import tw.gov.draronor.mydata.domain.UpdateInfoNotify

/**
 * Implements ApiCallback so that each request method can hand this instance to its callback
 * object. There is no primary constructor. Every secondary constructor must assign repository
 * because it is a val, and sets one screen field (two in the query-reservation constructor), so
 * all other screen fields stay null for the life of the instance.
 */
class RisApiPresenter: ApiCallback {

    /**
     * Receives request code 8 replies. The constructor fills it from a ReportLossFragment, so that
     * fragment type must implement IChinaResidenceView for the assignment to compile.
     */
    var reportLossView : IChinaResidenceView? = null
    /**
     * Receives request code 1, the note list, through onDataLoaded or onNetworkError.
     */
    var risPediaView : IRisPediaView? = null
    /**
     * Receives request code 3, including the login-expired path.
     */
    var dataChangesView : DataChangesView? = null
    /**
     * Receives request code 6 replies and the special timeout notice in onError.
     */
    var certificateApplyView : ApplyResultCallback? = null
    /**
     * Receives request code 20, the list of function codes.
     */
    var myBidMainView : IMyBidMainView? = null
    /**
     * Receives request code 5, the parsed family tree.
     */
    var myFamilyView : FamilyView? = null
    /**
     * Receives request code 4, the parsed person detail.
     */
    var myHouseholdView : HouseholdView? = null
    /**
     * Receives request code 17, where only "AW-0637-S" counts as success.
     */
    var reservationApplyView: IReservationApplyView? = null
    /**
     * Receives request code 18. It is set only together with outputMsgView.
     */
    var queryReservationView: IOrQueryReservationView? = null
    /**
     * Receives request code 19 through onLoginTimeout, onActionSuccess or onError.
     */
    var outputMsgView: ErrorView? = null
    /**
     * Receives request code 16, the reservation date list.
     */
    var reservationDateView: IOrReservationDateView? = null
    /**
     * Receives both request codes 15 and 21, which share one branch.
     */
    var submitItemView: IOrSubmitItemView? = null
    /**
     * Receives request code 2; only the url of the reply is passed on.
     */
    var publicInfoView: FragmentViewCallback? = null
    /**
     * Receives request codes 11, 12 and 13, which all parse to OBRegisterResult.
     */
    var obRegisterView: IObRegisterView? = null
    /**
     * Receives request code 10.
     */
    var residenceApplyResultView: IResidenceApplyResultView? = null
    /**
     * Receives request code 14. It is filled from an OBInquireInputActivity, which must therefore
     * implement IQueryReservationView.
     */
    var obInquireActivity: IQueryReservationView? = null
    /**
     * Receives request code 9. It is filled from a ResidencePermitSubmitActivity, which must
     * therefore be an AppView.
     */
    var residencePermitActivity: AppView? = null
    /**
     * Receives request code 7. It is filled from a NearRisMainActivity, which must therefore
     * implement INearRisView.
     */
    var nearRisActivity: INearRisView? = null
    /**
     * Only its config is read. Each request method passes config.client to HttpClient.request, so
     * all calls share whatever client the repository holds at call time.
     */
    val repository: GatewayClient

    /**
     * The view may be null. In that case a later request code 8 result has no target, and the !!
     * in that branch throws.
     */
    constructor(view: ReportLossFragment?, repository: GatewayClient) {
        reportLossView = view
        this.repository = repository
    }

    constructor(iRisPediaView: IRisPediaView, repository: GatewayClient) {
        risPediaView = iRisPediaView
        this.repository = repository
    }

    constructor(iDataChangesInquireView: DataChangesView, repository: GatewayClient) {
        dataChangesView = iDataChangesInquireView
        this.repository = repository
    }

    constructor(view: ApplyResultCallback?, repository: GatewayClient) {
        certificateApplyView = view
        this.repository = repository
    }

    constructor(iMyBidMainView: IMyBidMainView, repository: GatewayClient) {
        myBidMainView = iMyBidMainView
        this.repository = repository
    }

    constructor(iMyFamilyView: FamilyView, repository: GatewayClient, context: Context) {
        myFamilyView = iMyFamilyView
        this.repository = repository
    }

    constructor(iMyHouseholdView: HouseholdView, repository: GatewayClient) {
        myHouseholdView = iMyHouseholdView
        this.repository = repository
    }

    constructor(view: IReservationApplyView?, repository: GatewayClient) {
        reservationApplyView = view
        this.repository = repository
    }

    /**
     * The only constructor that sets two screens. Query results (code 18) go to the first and
     * action outcomes (code 19) to the second, so one instance can serve both.
     */
    constructor(iOrQueryReservationView: IOrQueryReservationView, iOutputMsgView: ErrorView, repository: GatewayClient) {
        queryReservationView = iOrQueryReservationView
        outputMsgView = iOutputMsgView
        this.repository = repository
    }

    constructor(iOrReservationDateView: IOrReservationDateView, repository: GatewayClient) {
        reservationDateView = iOrReservationDateView
        this.repository = repository
    }

    constructor(iOrSubmitItemView: IOrSubmitItemView, repository: GatewayClient) {
        submitItemView = iOrSubmitItemView
        this.repository = repository
    }

    constructor(iPublicInfoView: FragmentViewCallback, repository: GatewayClient) {
        publicInfoView = iPublicInfoView
        this.repository = repository
    }

    /**
     * The view may be null. Codes 11 to 13 then have no target.
     */
    constructor(view: IObRegisterView?, repository: GatewayClient) {
        obRegisterView = view
        this.repository = repository
    }

    constructor(iResidenceApplyResultView: IResidenceApplyResultView, repository: GatewayClient) {
        residenceApplyResultView = iResidenceApplyResultView
        this.repository = repository
    }

    constructor(activity: OBInquireInputActivity?, repository: GatewayClient) {
        obInquireActivity = activity
        this.repository = repository
    }

    constructor(activity: ResidencePermitSubmitActivity?, repository: GatewayClient) {
        residencePermitActivity = activity
        this.repository = repository
    }

    constructor(activity: NearRisMainActivity?, repository: GatewayClient) {
        nearRisActivity = activity
        this.repository = repository
    }

    // requestCode tells which request the response belongs to and so which view gets it
    override fun handleResponse(requestCode:Int, value:Any) {
         // Gson maps the whole reply onto RisNote. Either "success" or "AW-0600-S" counts as
         // success, and only risNodesInfo is passed on. A null parse, which Gson gives for an
         // empty string, or any other code shows the fixed busy text. Unlike later branches there
         // is no try, so malformed JSON is not turned into that text here.
         if(requestCode == 1) {
            var risNote: RisNote? = Gson().fromJson(value as String, RisNote::class.java)
            if(null != risNote && (risNote.code.equals("success") || risNote.code.equals("AW-0600-S"))) {
                var list = risNote.risNodesInfo
                risPediaView!!.onDataLoaded(list)
            } else {
                risPediaView!!.onNetworkError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 2) {
            var publicInfo: PublicInfo? = Gson().fromJson(value as String, PublicInfo::class.java)
            // Uses the same two success codes as code 1, but only the url field reaches the
            // screen.
            if(null != publicInfo && ("success" == publicInfo.code || "AW-0600-S" == publicInfo.code)) {
                publicInfoView!!.onUrlLoaded(publicInfo.url)
            } else {
                publicInfoView!!.onLoadError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 3) {
            var updateInfoNotify: UpdateInfoNotify? = Gson().fromJson(value as String, UpdateInfoNotify::class.java)
            if(null != updateInfoNotify && ("success" == updateInfoNotify.code || "AW-0600-S" == updateInfoNotify.code)) {
                // On success only the detail part of the reply is forwarded. The whole
                // UpdateInfoNotify object is not.
                dataChangesView!!.onUpdateInfoLoaded(updateInfoNotify.updateInfoNotifyDetail)
            } else {
                // The session code is matched by substring, so any code containing "AW-0699-E"
                // goes to onLoginExpired. It returns before the generic error.
                if(null != updateInfoNotify && updateInfoNotify.code.contains("AW-0699-E")) {
                    dataChangesView!!.onLoginExpired(updateInfoNotify.message)
                    return
                }
                // The server's own message is shown when the reply parsed. The fixed text is used
                // only when parsing gave null or the message is null.
                dataChangesView!!.showError(updateInfoNotify?.message ?: "系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 4) {

            try {
                // The reply is read twice: first with org.json for cheap checks on message and
                // code, then with Gson for the full object. The checks run first, so an expired
                // session or error reply never reaches the Gson mapping. Example:
                // {"code":"AW-0699-E","message":"x"} calls onLoginExpired("x") and parses nothing
                // more.
                var inputObj = JSONObject(value as String)

                // && binds tighter than ||, so this reads as (message has 逾時) or (code has
                // "AW-0699-E"). Either one sends the message text to onLoginExpired and skips
                // parsing.
                if(inputObj.has("message") && inputObj.optString("message").contains("逾時") || inputObj.has("code") && inputObj.optString("code").contains("AW-0699-E")) {

                    myHouseholdView!!.onLoginExpired(inputObj.optString("message"))
                } else {
                    if(inputObj.has("message")) {
                        var message = inputObj.optString("message")
                        // A message containing 錯誤 replaces the server text with the fixed busy
                        // text, so the user never sees that message.
                        if(message.contains("錯誤")) {
                            myHouseholdView!!.showError("系統忙碌中，請稍後再試")
                            return
                        }
                    }

                    // value needs no cast here, because the as String above smart-casts it to
                    // String for the rest of this block.
                    var jsonObject = JsonParser.parseString(value).asJsonObject
                    var personDetail: PersonDetail = Gson().fromJson(jsonObject, PersonDetailToken().type)

                    myHouseholdView!!.showPersonDetail(personDetail)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                myHouseholdView!!.showError("系統忙碌中，請稍後再試")
            }

        } else if(requestCode == 5) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject
                var familyTree: FamilyTree = Gson().fromJson(jsonObject, FamilyTreeToken().type)
                // The session test (逾時 in message or AW-0699-E in code) runs before the 錯誤 test. A
                // reply matching both is therefore treated as expired, not as an error.
                if(familyTree.message.contains("逾時") || familyTree.code.contains("AW-0699-E")) {
                    myFamilyView!!.onSessionExpired(familyTree.message)
                    return
                } else if(familyTree.message.contains("錯誤")) {
                    myFamilyView!!.showError("系統忙碌中，請稍後再試")
                    return
                }
                myFamilyView!!.onFamilyTreeLoaded(familyTree)
            } catch (e: Exception) {
                e.printStackTrace()
                myFamilyView!!.showError("系統忙碌中，請稍後再試")
            }


        } else if(requestCode == 6) {
            try {
                var inputObj = JSONObject(value as String)
                // optString returns "" for a missing key. An absent code therefore falls through
                // to showError, and an absent message counts as empty.
                var code = inputObj.optString("code")
                var message = inputObj.optString("message")

                // Three codes count as success. An empty message is replaced with a default
                // success text. Example: {"code":"AW-0606-S"} calls onSubmitSuccess with that
                // default.
                if(code == "success" || code == "AW-0600-S" || code == "AW-0606-S") {
                    certificateApplyView!!.onSubmitSuccess(if(message.isEmpty()) "申請成功" else message)
                } else if(code.contains("AW-0699-E")) {
                    certificateApplyView!!.onSessionExpired(message)
                } else {

                    certificateApplyView!!.showError(if(message.isEmpty()) "系統忙碌中，請稍後再試" else message )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                certificateApplyView!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 7) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject
                var nearRis: NearRis = Gson().fromJson(jsonObject, NearRisToken().type)
                nearRisActivity!!.showNearRis(nearRis)
            } catch (e: Exception) {
                e.printStackTrace()
                nearRisActivity!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 8) {
            try {
                var inputObj = JSONObject(value as String)
                var code = inputObj.optString("code")
                var message = inputObj.optString("message")

                // Result kind 0 means a plain success with a message. Kind 1 below carries data
                // instead.
                if(code == "AW-0600-S" || code == "AW-0601-S" || code == "AW-0607-S") {
                    reportLossView!!.onReportResult(0, if(message.isEmpty()) "申請成功" else message)
                } else if(code == "AW-0603-S" || code == "AW_0603-S") {
                    reportLossView!!.onReportResult(1, inputObj.optString("idLostVOs"))
                } else if(code == "AW-0699-E") {
                    reportLossView!!.showSessionExpired(message)
                } else {
                    // With no message, the raw reply text itself is shown as the error.
                    reportLossView!!.showError( if(message.isEmpty()) value as String else message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                reportLossView!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 9) {
            var inputObj = JSONObject(value as String)
            var code = inputObj.optString("code")
            var message = inputObj.optString("message")

            // Only AW-0614-S is success. The session test accepts 逾時 in the message or AW-0699-E
            // anywhere in the code. Any other reply shows its message, or the raw reply when the
            // message is empty.
            if(code == "AW-0614-S") {
                residencePermitActivity!!.showMessage(if(message.isEmpty()) "申請成功" else message)
            } else if(message.contains("逾時") || code.contains("AW-0699-E")) {
                residencePermitActivity!!.showSessionExpired(message)
            } else {
                residencePermitActivity!!.showErrorDialog(if(message.isEmpty()) value as String else message)
            }
        } else if(requestCode == 10) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject
                var residenceApplyResult: ResidenceApplyResult = Gson().fromJson(jsonObject, ResidenceApplyResultToken().type)
                // The exact session code is tested before the broader "E" test. Otherwise
                // AW-0699-E, which contains E, would be shown as a plain error.
                if(residenceApplyResult.code.equals("AW-0699-E")) {
                    residenceApplyResultView!!.showSessionExpired(residenceApplyResult.message)
                } else if(residenceApplyResult.code.contains("E")) {
                    residenceApplyResultView!!.showError(residenceApplyResult.message)
                } else {
                    residenceApplyResultView!!.showApplyResults(residenceApplyResult)
                }
            } catch (e: Exception) {
                residenceApplyResultView!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 11 || requestCode == 12 || requestCode == 13) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject

                // All three tokens resolve to OBRegisterResult, so the when only picks among
                // equivalent types. The result is then classified the same way for death, divorce
                // and birthplace replies.
                var orRegisterResult: OBRegisterResult = Gson().fromJson(jsonObject,
                when(requestCode) {
                    11 -> DeathRegisterResultToken().type
                    12 -> DivorcementResultToken().type
                    else -> BirthPlaceResultToken().type
                })
                // The session code is tested first, because it also contains E and would otherwise
                // reach showError.
                if(orRegisterResult.code.contains("AW-0699-E")){
                    obRegisterView!!.onSessionExpired(orRegisterResult.message)
                } else if(orRegisterResult.code.contains("E")) {
                    obRegisterView!!.showError(orRegisterResult.message)
                } else {
                    obRegisterView!!.onRegisterSuccess(orRegisterResult)
                }
            } catch (e: Exception) {
                obRegisterView!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 14) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject
                // The list is parsed before code is checked. A queryData that cannot map to the
                // list therefore fails the whole branch, even for a session reply. Gson returns
                // null for a null element, so a missing queryData gives a null list.
                var queryDataObj: JsonElement? = jsonObject.get("queryData")
                var obRegistrationStatusList = Gson().fromJson<ArrayList<OBRegistrationStatus>>(queryDataObj, RegistrationStatusListToken().type)
                // code must be present and a string. Otherwise asString or the null get throws,
                // and the catch shows the fixed busy text.
                var code = jsonObject.get("code").asString
                // RX-0000-I is treated as a message to show as an error, not as results, and is
                // tested before the session code.
                if(code.equals("RX-0000-I")) {
                    obInquireActivity!!.showError(jsonObject.get("message").asString)
                } else if(code.contains("AW-0699-E")){
                    obInquireActivity!!.showSessionExpired(jsonObject.get("message").asString)
                } else {
                    obInquireActivity!!.showResults(obRegistrationStatusList)
                }
            } catch (e: Exception) {
                obInquireActivity!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 15 || requestCode == 21) {
            try {
                var inputObj = JSONObject(value as String)
                var message = inputObj.optString("message")
                var generalSiteName = inputObj.optString("generalSiteName")
                var holidaySiteName = inputObj.optString("holidaySiteName")
                var messages = inputObj.optString("messages")

                // Success is decided by the two site names, not by any code. A non-empty name on
                // either side is enough. Example: general "" and holiday "X" calls
                // onDataLoaded("", "X", messages). The plural messages key goes to the screen,
                // while the singular message is used only for errors.
                if(generalSiteName.isNotEmpty() || holidaySiteName.isNotEmpty()) {
                    submitItemView!!.onDataLoaded(generalSiteName, holidaySiteName, messages)
                } else {
                    submitItemView!!.showError(message)
                }
            } catch (e: Exception) {
                submitItemView!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 16) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject
                // Both code and message must be present strings. A missing one throws and shows
                // the fixed busy text, not the date list.
                var code = jsonObject.get("code").asString
                var message = jsonObject.get("message").asString
                var reservationDateObj: JsonElement? = jsonObject.get("reservationDateArray")
                var reservationDateList = Gson().fromJson<ArrayList<ORReservationDate>>(reservationDateObj, ReservationDateListToken().type)

                // Only the session code is filtered. Every other code, including error codes,
                // shows the parsed date list, which is null when reservationDateArray is absent.
                if(code.contains("AW-0699-E")){
                    reservationDateView!!.showSessionExpired(message)
                } else {
                    reservationDateView!!.showReservationDates(reservationDateList)
                }
            } catch (e: Exception) {
                reservationDateView!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 17) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject
                var orApplyReservationOutput: ORApplyReservationOutput = Gson().fromJson(jsonObject, ApplyReservationOutputToken().type)
                if(orApplyReservationOutput.code.contains("AW-0699-E")){
                    reservationApplyView!!.showSessionExpired(orApplyReservationOutput.message)
                } else if(orApplyReservationOutput.code == "AW-0637-S") {
                    reservationApplyView!!.showResult(orApplyReservationOutput)
                } else {
                    reservationApplyView!!.showError(orApplyReservationOutput.message)
                }
            } catch (e: Exception) {
                reservationApplyView!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 18) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject
                var code = jsonObject.get("code").asString
                var message = jsonObject.get("message").asString
                var queryDataObj: JsonElement? = jsonObject.get("queryData")
                // The declared element type is nullable, but it erases to the same runtime type as
                // the token, so Gson fills it the same way.
                var orQueryReservationOutputList = Gson().fromJson<ArrayList<ORQueryReservationOutput?>>(queryDataObj, QueryReservationListToken().type)

                if(code.contains("AW-0699-E")){
                    queryReservationView!!.showSessionExpired(message)
                } else if(code == "AW-0630-S") {
                    queryReservationView!!.showReservations(orQueryReservationOutputList)
                } else {
                    queryReservationView!!.showError(message)
                }
            } catch (e: Exception) {
                queryReservationView!!.showError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 19) {
            try {
                var jsonObject = JsonParser.parseString(value as String).asJsonObject
                var code = jsonObject.get("code").asString
                var message = jsonObject.get("message").asString
                if(code.contains("AW-0699-E")){
                    outputMsgView!!.onLoginTimeout(message)
                } else if(code == "AW-0632-S") {
                    outputMsgView!!.onActionSuccess(message)
                } else {
                    outputMsgView!!.onError(message)
                }
            } catch (e: Exception) {
                outputMsgView!!.onError("系統忙碌中，請稍後再試")
            }
        } else if(requestCode == 20) {
            // No code is checked. Any reply that parses to a non-null object forwards its
            // functionCodeArray, even an error reply whose array is absent.
            var disableMenuOutput: DisableMenuOutput? = Gson().fromJson(value as String, DisableMenuOutput::class.java)
            if(null != disableMenuOutput) {
                var codeList = disableMenuOutput.functionCodeArray
                myBidMainView!!.onMenuListReceived(codeList)
            } else {
                myBidMainView!!.onLoadFinished("系統忙碌中，請稍後再試")
            }

        }
    }

    /**
     * Maps a transport failure for the same request codes as handleResponse onto the same screens.
     * Codes outside 1 to 21 are ignored in both methods.
     */
    override fun onError(requestCode:Int, error:Throwable) {

        // Only an UnknownHostException, a failed host lookup, gets the network text. Every other
        // throwable gets the busy text.
        var message = if(error is UnknownHostException) "網路異常，請稍後再試" else "系統忙碌中，請稍後再試"
        if(requestCode == 1) {
            risPediaView!!.onNetworkError(message)
        } else if(requestCode == 2) {
            publicInfoView!!.onLoadError(message)
        } else if(requestCode == 3) {
            dataChangesView!!.showError(message)
        } else if(requestCode == 4) {
            myHouseholdView!!.showError(message)
        } else if(requestCode == 5) {
            myFamilyView!!.showError(message)
        } else if(requestCode == 6) {
            var errorMessage = error.message
            // The test is case-sensitive and matches only the substring "timeout". A message such
            // as "Read timed out" does not match and gets the generic text. A match shows the
            // submitted-please-wait notice instead of an error.
            if(errorMessage != null && errorMessage.contains("timeout"))
                certificateApplyView!!.showError("已提出申請，請等候通知。")
            else
                certificateApplyView!!.showError(message)
        } else if(requestCode == 7) {
            nearRisActivity!!.showError(message)
        } else if(requestCode == 8) {
            reportLossView!!.showError(message)
        } else if(requestCode == 9) {
            // Unlike the other screens, this one shows the failure in a dialog.
            residencePermitActivity!!.showErrorDialog(message)
        } else if(requestCode == 10) {
            residenceApplyResultView!!.showError(message)
        } else if(requestCode == 11 || requestCode == 12 || requestCode == 13) {
            obRegisterView!!.showError(message)
        } else if(requestCode == 14) {
            obInquireActivity!!.showError(message)
        } else if(requestCode == 15 || requestCode == 21) {
            submitItemView!!.showError(message)
        } else if(requestCode == 16) {
            reservationDateView!!.showError(message)
        } else if(requestCode == 17) {
            reservationApplyView!!.showError(message)
        } else if(requestCode == 18) {
            queryReservationView!!.showError(message)
        } else if(requestCode == 19) {
            outputMsgView!!.onError(message)
        } else if(requestCode == 20) {
            myBidMainView!!.onLoadFinished(message)
        }
    }

    /**
     * Sends no parameters and no session values. The callback is handed this presenter so the
     * outcome can return to it.
     */
    fun getRisNotes() {
        var callback = GetRisNotesCallback(this)
        var config = repository.config
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/risNotes/getRisNotes", null, callback)
    }

    fun getPublicInfo(publicInfoType: String) {
        var callback = GetPublicInfoCallback(this)
        var config = repository.config
        // publicInfoType is appended to the path as-is, with no encoding. It must already be a
        // valid path segment.
        var url = "https://www.draronor.gov.tw/mydata-appGateway/app/publicInfo/" + publicInfoType
        HttpClient.request(config.client, url, null, callback)
    }

    fun getUpdateInfoNotify(personId: String?) {
        // Token and uuid are read fresh from SessionPrefs on every call. Nothing is cached in the
        // presenter.
        var loginToken = getLoginToken()
        var uuid = getUuid()
        var callback = GetUpdateInfoNotifyCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["personId"] = personId
        map["uuid"] = uuid
        map["loginToken"] = loginToken
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/updateInfoNotify/getUpdateInfoNotify", map, callback)
    }

    /**
     * Unlike getUpdateInfoNotify, the uuid comes from the caller instead of SessionPrefs.
     */
    fun getPersonDetail(personId: String?, uuid: String?) {
        var loginToken = getLoginToken()
        var callback = GetPersonDetailCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["personId"] = personId
        map["uuid"] = uuid
        map["loginToken"] = loginToken
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/personDetail/getPersonDetail", map, callback)
    }

    fun getFamilyTree(personId: String?, uuid: String?) {
        var loginToken = getLoginToken()
        var callback = GetFamilyTreeCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["personId"] = personId
        map["uuid"] = uuid
        map["loginToken"] = loginToken
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/personDetail/getFamilyTree", map, callback)
    }

    /**
     * Sends the password and the other person's id alongside the session token and uuid.
     * othersPersonId may be null and is still put into the map.
     */
    fun applyHouseholdRegistration(personId: String?, applyType: String, pwd: String, othersPersonId: String?) {
        var loginToken = getLoginToken()
        var uuid = getUuid()
        var callback = ApplyHouseholdRegistrationCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["personId"] = personId
        map["applyType"] = applyType
        map["pwd"] = pwd
        map["othersPersonId"] = othersPersonId
        map["loginToken"] = loginToken
        map["uuid"] = uuid
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/householdReg/applyHouseholdRegistration", map, callback)
    }

    /**
     * Needs no login. Only the two location values are sent.
     */
    fun getNewsLetterAddress(location1: String?, location2: String?) {
        var callback = GetNewsLetterAddressCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["location1"] = location1
        map["location2"] = location2
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/newsLetterAddress/getNewsLetterAddress", map, callback)
    }

    fun applyIdLostSend(applyData: ReportLossInput) {
        // Writes the uuid into the caller's object. loginToken is used as the caller set it and is
        // not refreshed from SessionPrefs here, unlike the later apply methods.
        applyData.uuid = getUuid()
        var callback = ApplyIdLostSendCallback(this)
        var config = repository.config
        var map = HashMap<String, String>()
        map["type"] = applyData.type
        map["personId"] = applyData.personId
        map["uuid"] = applyData.uuid
        map["loginToken"] = applyData.loginToken
        map["birthYyymmdd"] = applyData.birthYyymmdd
        map["tel"] = applyData.tel
        map["cityName"] = applyData.cityName
        map["address"] = applyData.address
        map["email"] = applyData.email
        map["parentName"] = applyData.parentName
        map["parentType"] = applyData.parentType
        map["pwd"] = applyData.pwd
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/idCardChange/applyIdLostSend", map, callback)
    }

    fun saveChinaResidenceApplyData(applyData: ResidenceApplyInput) {
        // Overwrites the caller's token and uuid with the current session values before copying.
        // The object passed in is changed as a side effect.
        applyData.loginToken = getLoginToken()
        applyData.uuid = getUuid()
        var callback = SaveChinaResidenceApplyDataCallback(this)
        var config = repository.config
        var map = HashMap<String, String>()
        map["loginToken"] = applyData.loginToken
        map["uuid"] = applyData.uuid
        map["applyPersonId"] = applyData.applyPersonId
        map["applyDate"] = applyData.applyDate
        map["applyTime"] = applyData.applyTime
        map["phoneNumber1"] = applyData.phoneNumber1
        map["phoneNumber2"] = applyData.phoneNumber2
        map["phoneNumber3"] = applyData.phoneNumber3
        map["applyCellPhone"] = applyData.applyCellPhone
        map["applyEmail"] = applyData.applyEmail
        // The two images travel as string fields of the same map as the text fields.
        map["img1"] = applyData.img1
        map["img2"] = applyData.img2
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/chinaResidence/saveChinaResidenceApplyData", map, callback)
    }

    fun queryChinaResidenceApplyData(applyPersonId: String?) {
        var loginToken = getLoginToken()
        var uuid = getUuid()
        var callback = QueryChinaResidenceApplyDataCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["loginToken"] = loginToken
        map["uuid"] = uuid
        map["applyPersonId"] = applyPersonId
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/chinaResidence/queryChinaResidenceApplyData", map, callback)
    }

    fun applyDeathRegister(applyData: OBRegisterInput) {
        // Each OBRegisterInput method stamps fresh session values into the shared input object, so
        // one object reused across calls keeps the latest token.
        applyData.loginToken = getLoginToken()
        applyData.uuid = getUuid()
        var callback = ApplyDeathRegisterCallback(this)
        var config = repository.config
        var map = HashMap<String, String>()
        map["loginToken"] = applyData.loginToken
        map["uuid"] = applyData.uuid
        map["applyPersonId"] = applyData.applyPersonId
        map["applyDate"] = applyData.applyDate
        map["applyTime"] = applyData.applyTime
        map["phoneNumber"] = applyData.phoneNumber
        map["applyCellPhone"] = applyData.applyCellPhone
        map["applyEmail"] = applyData.applyEmail
        map["relationship"] = applyData.relationship
        map["deadPersonId"] = applyData.deadPersonId
        map["deathCertificateOrg"] = applyData.deathCertificateOrg
        map["nhiFlag"] = applyData.nhiFlag
        map["liaFlag"] = applyData.liaFlag
        map["bliFlag"] = applyData.bliFlag
        // The six bank and upload fields are sent only when bliFlag is exactly "1". With "0" the
        // map holds 14 keys; with "1" it holds 20.
        if(applyData.bliFlag.equals("1")) {
            map["bliAreaCode"] = applyData.bliAreaCode
            map["bliStreetDoorplate"] = applyData.bliStreetDoorplate
            map["bliTransferType"] = applyData.bliTransferType
            map["bliBankCode"] = applyData.bliBankCode
            map["bliAccountNo"] = applyData.bliAccountNo
            map["uploadFileStr"] = applyData.uploadFileStr
        }
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/registration/applyDeathRegister_", map, callback)
    }

    fun applyDivorcement(applyData: OBRegisterInput) {
        applyData.loginToken = getLoginToken()
        applyData.uuid = getUuid()
        var callback = ApplyDivorcementCallback(this)
        var config = repository.config
        var map = HashMap<String, String>()
        map["loginToken"] = applyData.loginToken
        map["uuid"] = applyData.uuid
        map["applyPersonId"] = applyData.applyPersonId
        map["applyDate"] = applyData.applyDate
        map["applyTime"] = applyData.applyTime
        map["phoneNumber"] = applyData.phoneNumber
        map["applyCellPhone"] = applyData.applyCellPhone
        map["applyEmail"] = applyData.applyEmail
        // Apart from the common applicant fields, only the spouse id and documentary are sent.
        map["spousePersonId"] = applyData.spousePersonId
        map["documentary"] = applyData.documentary
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/registration/applyDivorcement", map, callback)
    }

    fun applyRegistrationBirthPlace(applyData: OBRegisterInput) {
        applyData.loginToken = getLoginToken()
        applyData.uuid = getUuid()
        var callback = ApplyRegistrationBirthPlaceCallback(this)
        var config = repository.config
        var map = HashMap<String, String>()
        map["loginToken"] = applyData.loginToken
        map["uuid"] = applyData.uuid
        map["applyPersonId"] = applyData.applyPersonId
        map["applyDate"] = applyData.applyDate
        map["applyTime"] = applyData.applyTime
        map["phoneNumber"] = applyData.phoneNumber
        map["applyCellPhone"] = applyData.applyCellPhone
        map["applyEmail"] = applyData.applyEmail
        // Both the chosen birthplace and the free-text other value are sent, whether or not the
        // other value is used.
        map["applyBirthPlace"] = applyData.applyBirthPlace
        map["applyBirthPlaceOther"] = applyData.applyBirthPlaceOther
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/registration/applyRegistrationBirthPlace", map, callback)
    }

    fun queryRegistrationStatus(queryData: OBRegisterInput) {
        queryData.loginToken = getLoginToken()
        queryData.uuid = getUuid()
        var callback = QueryRegistrationStatusCallback(this)
        var config = repository.config
        var map = HashMap<String, String>()
        map["loginToken"] = queryData.loginToken
        map["uuid"] = queryData.uuid
        map["applyPersonId"] = queryData.applyPersonId
        map["applyDate"] = queryData.applyDate
        map["applyTime"] = queryData.applyTime
        // Sends the date, time and status filter along with the applicant id to narrow the status
        // search.
        map["verifyStatus"] = queryData.verifyStatus
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/registration/queryRegistrationStatus", map, callback)
    }

    /**
     * Shares its parameters with queryReservationTypeIds but calls a different endpoint with a
     * different callback. Neither sends a login token.
     */
    fun applyQueryReservationTypeIds(siteId: String?) {
        var uuid = getUuid()
        var callback = ApplyQueryReservationTypeIdsCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["uuid"] = uuid
        map["siteId"] = siteId
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/reservation/applyQueryReservationTypeIds", map, callback)
    }

    fun queryReservationTypeIds(siteId: String?) {
        var uuid = getUuid()
        var callback = QueryReservationTypeIdsCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["uuid"] = uuid
        map["siteId"] = siteId
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/reservation/queryReservationTypeIds", map, callback)
    }

    /**
     * settingType is the only non-null parameter. siteId and typeIds may be null and are put into
     * the map as they are.
     */
    fun queryReservationTypeDatetime(siteId: String?, typeIds: String?, settingType: String) {
        var uuid = getUuid()
        var callback = QueryReservationTypeDatetimeCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["uuid"] = uuid
        map["siteId"] = siteId
        map["typeIds"] = typeIds
        map["settingType"] = settingType
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/reservation/queryReservationTypeDatetime", map, callback)
    }

    fun applyReservation(applyData: ORApplyReservationInput) {
        // The token and uuid are written into the caller's object first. The map then copies 24
        // fields, including separate man and woman fields for joint applications.
        applyData.loginToken = getLoginToken()
        applyData.uuid = getUuid()
        var callback = ApplyReservationCallback(this)
        var config = repository.config
        var map = HashMap<String, String>()
        map["loginToken"] = applyData.loginToken
        map["uuid"] = applyData.uuid
        map["siteId"] = applyData.siteId
        map["personId"] = applyData.personId
        map["relationship"] = applyData.relationship
        map["censusRegister"] = applyData.censusRegister
        map["bypersonId"] = applyData.bypersonId
        map["bycensusRegister"] = applyData.bycensusRegister
        map["applyName"] = applyData.applyName
        map["birthday"] = applyData.birthday
        map["contactNumber"] = applyData.contactNumber
        map["contactNumber2"] = applyData.contactNumber2
        map["contactEmail"] = applyData.contactEmail
        map["settingType"] = applyData.settingType
        map["typeIds"] = applyData.typeIds
        map["reservationDate"] = applyData.reservationDate
        map["reservationTime"] = applyData.reservationTime
        map["manPersonId"] = applyData.manPersonId
        map["manNationality"] = applyData.manNationality
        map["byManCensusRegister"] = applyData.byManCensusRegister
        map["bymanContactNumber"] = applyData.bymanContactNumber
        map["womanPersonId"] = applyData.womanPersonId
        map["womanNationality"] = applyData.womanNationality
        map["byWomanCensusRegister"] = applyData.byWomanCensusRegister
        map["byWomanContactNumber"] = applyData.byWomanContactNumber
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/reservation/applyReservation", map, callback)
    }

    /**
     * Sends the session values with the person's id, birthday and census register. Replies are
     * classified by handleResponse under request code 18.
     */
    fun queryReservation(personId: String, birthday:String, censusRegister:String) {
        var loginToken = getLoginToken()
        var uuid = getUuid()
        var callback = QueryReservationCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["loginToken"] = loginToken
        map["uuid"] = uuid
        map["personId"] = personId
        map["birthday"] = birthday
        map["censusRegister"] = censusRegister
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/reservation/queryReservation", map, callback)
    }

    /**
     * cancelSeq identifies the reservation and is required. The other identity fields may be null.
     */
    fun cancelReservation(personId: String?, cancelSeq:String, birthday:String?, censusRegister:String?) {
        var loginToken = getLoginToken()
        var uuid = getUuid()
        var callback = CancelReservationCallback(this)
        var config = repository.config
        var map = HashMap<String, String?>()
        map["loginToken"] = loginToken
        map["uuid"] = uuid
        map["personId"] = personId
        map["cancelSeq"] = cancelSeq
        map["birthday"] = birthday
        map["censusRegister"] = censusRegister
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/reservation/cancelReservation", map, callback)
    }

    /**
     * Needs no session values. The reply's function code list is what the menu screen receives.
     */
    fun getDisableMenu() {
        var callback = GetDisableMenuCallback(this)
        var config = repository.config
        HttpClient.request(config.client, "https://www.draronor.gov.tw/mydata-appGateway/app/menu/getDisableMenu", null, callback)
    }

    /**
     * TypeToken subclasses capture their type argument at runtime. For non-generic targets like
     * this one the result equals the plain class.
     */
    class FamilyTreeToken: TypeToken<FamilyTree>()

    class NearRisToken: TypeToken<NearRis>() {

    }

    class PersonDetailToken: TypeToken<PersonDetail>() {

    }

    class ResidenceApplyResultToken: TypeToken<ResidenceApplyResult>() {

    }

    class DeathRegisterResultToken: TypeToken<OBRegisterResult>() {

    }

    class DivorcementResultToken: TypeToken<OBRegisterResult>() {

    }

    class BirthPlaceResultToken: TypeToken<OBRegisterResult>() {

    }

    /**
     * The token is needed for lists, because ArrayList::class alone loses the element type to
     * erasure and Gson could not build OBRegistrationStatus items.
     */
    class RegistrationStatusListToken: TypeToken<ArrayList<OBRegistrationStatus>>() {

    }

    class ReservationDateListToken: TypeToken<ArrayList<ORReservationDate>>() {

    }

    class ApplyReservationOutputToken: TypeToken<ORApplyReservationOutput>() {

    }

    /**
     * Element type is non-null here while the call site declares nullable elements. Both erase to
     * the same runtime type.
     */
    class QueryReservationListToken: TypeToken<ArrayList<ORQueryReservationOutput>>() {

    }

    companion object {
        /**
         * In the companion, so it is callable without an instance. It reads the SessionPrefs
         * singleton on every call.
         */
        fun getUuid(): String{
            return SessionPrefs.getInstance().uuid
        }
    }

    /**
     * Returns the stored login token key as read now. It may be null, and callers put that null
     * straight into their request maps.
     */
    fun getLoginToken(): String? {
        return SessionPrefs.getLoginTokenKey()
    }

}
