/*
 * Handles clicks for several screens through one listener, with type choosing the action and
 * target and owner cast to the classes that action needs. Type 0 cancels an online reservation
 * from a confirmation dialog, and 1 expands or collapses a precaution row. Type 2 and any other
 * value geocode a nearby office's address and open NearRisDetailMapActivity at the first match.
 * The second constructor always sets type 0, while the first takes type from the caller, so the
 * holder and adapter passed in must match that type.
 */
package app.listeners

import android.app.ProgressDialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.RisApiPresenter
import app.callback.GatewayClient
import app.common.CustomMsgDialog
import java.io.IOException
import java.util.Locale
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.StartApplication
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORLoginResultActivity
import tw.gov.draronor.mydata.activity.MyBid.OnlineReservation.ORSubmitItemPrecautionActivity
import tw.gov.draronor.mydata.activity.NearRisDetailMapActivity
import tw.gov.draronor.mydata.activity.NearRisMainActivity
import tw.gov.draronor.mydata.domain.ORQueryReservationOutput

class MultiClickListener : View.OnClickListener {

    /**
     * Selects the branch in onClick, and since target and owner have no fixed type, what they hold
     * depends on it.
     */
    val type: Int
    val target: Any
    val owner: Any
    val position: Int

    constructor(target: RecyclerView.ViewHolder, owner: RecyclerView.Adapter<*>, position: Int, type: Int) {
        this.type = type
        this.target = target
        this.owner = owner
        this.position = position
    }

    constructor(target: ORLoginResultActivity, position: Int, owner: CustomMsgDialog) {
        this.type = 0
        this.target = target
        this.position = position
        this.owner = owner
    }

    override fun onClick(view: View?) {
        when (type)
        {
            0 ->
            {
                val activity = target as ORLoginResultActivity
                val dialog = owner as CustomMsgDialog

                // The presenter is created on first use and reused for later cancels.
                if (activity.presenter == null) {
                    activity.presenter = RisApiPresenter(activity, activity, GatewayClient(activity))
                }

                // Shows an indeterminate loading dialog that cannot be cancelled before the
                // request goes out; this listener does not dismiss it.
                activity.loadingDialog = ProgressDialog.show(
                    activity, "",
                    activity.resources.getString(R.string.data_loading_string),
                    true,
                    false
                )

                val userList = (activity.getApplication() as StartApplication).getUserList()
                var cancelKey: String
                // Reads the reservation at position, and the cast throws if that entry is not an
                // ORQueryReservationOutput.
                val statusCode = (activity.reservationList[position] as ORQueryReservationOutput).statusCode
                val assignedSiteId = (activity.reservationList[position] as ORQueryReservationOutput).assignSiteId
                val reservationTime = (activity.reservationList[position] as ORQueryReservationOutput).reservationTime
                val mainReservationId = (activity.reservationList[position] as ORQueryReservationOutput).mainId
                val settingType = (activity.reservationList[position] as ORQueryReservationOutput).settingType

                // Joins the fields with fixed markers, so mainId M, status S, time T, site A and
                // setting type Z give M_2_S_0_T_A_Z.
                cancelKey = mainReservationId + "_2_" + statusCode + "_0_" + reservationTime + "_" + assignedSiteId + "_" + settingType
                // The first stored user's id, birthday and site are used only when that user has
                // permission L3. Otherwise, including when the list is empty, the id, birthday and
                // census register come from the activity's intent extras, and a missing extra
                // throws.
                if (userList.isEmpty() || userList[0].permission != "L3") {
                    val id = activity.intent.getStringExtra("personId")!!
                    val birthday = activity.intent.getStringExtra("birthday")!!
                    val censusRegister = activity.intent.getStringExtra("censusRegister")!!
                    activity.presenter!!.cancelReservation(id, cancelKey, birthday, censusRegister)
                } else {
                    activity.presenter!!.cancelReservation(userList[0].personId, cancelKey, userList[0].birthYyymmdd, userList[0].siteId)
                }
                // The confirmation dialog closes once the cancel request has been issued.
                dialog.dismiss()
            }
            1 ->
            {
                val vh = target as ORSubmitItemPrecautionActivity.PrecautionAdapter.PrecautionViewHolder
                val adapter = owner as ORSubmitItemPrecautionActivity.PrecautionAdapter

                val layout = vh.contentLayout
                val icon = vh.statusIcon
                // Toggles the row: a visible body collapses and a hidden one expands, and the
                // adapter's listener is told only about expands.
                if (layout.visibility == View.VISIBLE) {
                    layout.visibility = View.GONE
                    icon.setImageResource(R.drawable.ic_expand_more_red)
                } else {
                    layout.visibility = View.VISIBLE
                    icon.setImageResource(R.drawable.ic_expand_less_red)
                    adapter.clickListener.onItemSelected(position)
                }
            }
            2 ->
            {
                val vh = target as NearRisMainActivity.SubAdapter.SubItemHolder
                val adapter = owner as NearRisMainActivity.SubAdapter

                // The button's context builds the Traditional Chinese geocoder and later starts
                // the map screen.
                val infoButton = vh.infoButton
                val geoCoder = Geocoder(infoButton.context, Locale.TRADITIONAL_CHINESE)
                val addressResultList: List<Address>?
                val info = adapter.items
                var address = info[position]
                        .address
                // Turns section numbers 1 to 5 before 段 into Chinese numerals before geocoding, so
                // "1段" becomes "一段". Other numbers are left as they are.
                if (address.contains("1段")) {
                    address =
                        address.replace("1段", "一段")
                }
                if (address.contains("2段")) {
                    address =
                        address.replace("2段", "二段")
                }
                if (address.contains("3段")) {
                    address =
                        address.replace("3段", "三段")
                }
                if (address.contains("4段")) {
                    address =
                        address.replace("4段", "四段")
                }
                if (address.contains("5段")) {
                    address =
                        address.replace("5段", "五段")
                }
                // Asks for up to 5 matches but uses only the first. With null or no results, or
                // when the geocoder fails (no network or service), nothing opens.
                addressResultList = try { geoCoder.getFromLocationName(
                    address, 5
                ) } catch (e: IOException) { null }
                if (addressResultList != null && addressResultList.size > 0) {
                    val latitude = addressResultList[0].latitude
                    val longitude = addressResultList[0].longitude
                    val intent = Intent(infoButton.context, NearRisDetailMapActivity::class.java)
                    intent.putExtra("lat", latitude)
                    intent.putExtra("lng", longitude)
                    // The map screen gets the coordinates plus the whole item at position.
                    intent.putExtra("info", info[position])
                    infoButton.context.startActivity(intent)
                }
            }
            else ->
            {
                val vh = target as NearRisMainActivity.MainAdapter.MainItemHolder
                val adapter = owner as NearRisMainActivity.MainAdapter

                val infoButton = vh.infoButton
                val geoCoder = Geocoder(infoButton.context, Locale.TRADITIONAL_CHINESE)
                val addressResultList: List<Address>?
                val info = adapter.items
                val address = info[position]
                    .address
                // Runs the same lookup as the sub list, but the main list's address goes in
                // unchanged.
                addressResultList = try { geoCoder.getFromLocationName(
                    address, 5
                ) } catch (e: IOException) { null }
                if (addressResultList != null && addressResultList.size > 0) {
                    val latitude = addressResultList[0].latitude
                    val longitude = addressResultList[0].longitude
                    val intent = Intent(infoButton.context, NearRisDetailMapActivity::class.java)
                    intent.putExtra("lat", latitude)
                    intent.putExtra("lng", longitude)
                    intent.putExtra("info", info[position])
                    infoButton.context.startActivity(intent)
                }
            }
        }
    }
}
