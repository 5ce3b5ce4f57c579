/*
 * Finds the device's location, reverse-geocodes it into a county/city name and an area, requests
 * nearby offices for them through RisApiPresenter and shows the returned main and sub lists in two
 * RecyclerViews. onCreate shows a loading dialog and requests location permission;
 * onLocationPermissionGranted checks the network and system location, creates a LocationHelper
 * whose callback geocodes each fix and sends the request, then registers for GPS and network
 * updates. Results come back through showNearRis and showError, which stop the location updates
 * and close the loading dialog. loadingPage is shared by every path, and each ending path must
 * dismiss it.
 */
package tw.gov.draronor.mydata.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.CustomMsgDialog
import app.common.DialogActionListener
import app.common.DialogDismissListener
import app.common.LocationHelper
import app.callback.GatewayClient
import app.handlers.NearRisClickListener
import tw.gov.draronor.mydata.R.id as ViewIds
import app.listeners.MultiClickListener
import app.account.RisApiPresenter
import view.INearRisView
import tw.gov.draronor.mydata.BaseLocationActivity
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.NearRis
import tw.gov.draronor.mydata.domain.NearRis.RisInfoBean
import java.util.Locale
import java.util.Objects

class NearRisMainActivity : BaseLocationActivity(), INearRisView {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * When onActivityResult receives this request code, the permission request and the whole
     * location flow start again.
     */
    val locationRequestCode = 111
    /**
     * Assigned in onCreate before any callback can run; onLocation may replace it with a new,
     * non-cancelable dialog.
     */
    lateinit var loadingPage: ProgressDialog
    /**
     * Stays null unless onLocationPermissionGranted gets past both the network check and the
     * system location check.
     */
    var locationHelper: LocationHelper? = null

    val viewCache = LinkedHashMap<Int, View>()
    /**
     * Only used here to clear its pending callbacks in onStop.
     */
    val handler = Handler()

    /**
     * Location updates stop once a result arrives, so later fixes do not start another lookup.
     * removeUpdates is called only while a location permission is held.
     */
    override fun showNearRis(nearRis: NearRis) {
        if (null != locationHelper) {
            val lm = locationHelper!!.locationManager
            if (null != lm) {
                val context = locationHelper!!.activity
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    lm.removeUpdates(locationHelper!!)
                }
            }
        }

        // Each result creates fresh layout managers and adapters, replacing whatever lists were
        // shown before.
        val mainLinearLayoutManager = LinearLayoutManager(this)
        mainLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(ViewIds.mainRecyclerView) as RecyclerView).layoutManager = mainLinearLayoutManager

        // The main list is only set when present, while the sub list is passed to SubAdapter as
        // returned.
        if (nearRis.getMainRisInfo() != null) {
            (findCachedView(ViewIds.mainRecyclerView) as RecyclerView).adapter =
                    MainAdapter(
                            nearRis.getMainRisInfo()
                    )
        }
        val subLinearLayoutManager = LinearLayoutManager(this)
        subLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(ViewIds.subRecyclerView) as RecyclerView).layoutManager = subLinearLayoutManager
        (findCachedView(ViewIds.subRecyclerView) as RecyclerView).adapter =
                SubAdapter(
                        nearRis.getSubRisInfo()
                )
        loadingPage.dismiss()
        (findCachedView(ViewIds.nestedScrollView) as NestedScrollView).scrollTo(0, 0)
    }

    override fun showError(message: String) {
        // Stops the updates, so the error ends the lookup instead of letting the next fix send
        // another request.
        locationHelper?.let { it.locationManager?.removeUpdates(it) }
        loadingPage.dismiss()
        val dialog = CustomMsgDialog(this)
        dialog.setTitleText(getString(R.string.dialog_title_string))
        dialog.setContentText(message)
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_near_ris_main)
        findCachedView(ViewIds.leftMenuBtn)!!.setOnClickListener(
                NearRisClickListener(this, 0)
        )
        findCachedView(ViewIds.officeInfoBtn)!!.setOnClickListener(
                NearRisClickListener(this, 1)
        )

        // The two trailing flags make the dialog indeterminate and cancelable, so the user can
        // dismiss it while waiting.
        loadingPage =
                ProgressDialog.show(this, "", resources.getString(R.string.data_loading_string), true, true)

        // The loading dialog stays up until a permission outcome, a result or an error dismisses
        // it.
        requestLocationPermission()
    }

    override fun onLocationPermissionGranted() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeInfo = connectivityManager.activeNetworkInfo
        // Stays true unless no provider can be used; when true the method returns and leaves the
        // loading dialog up for the location callback.
        var locationGain = true
        val message: String
        // activeNetworkInfo is null with no network at all, which leads to the network error
        // message.
        if (activeInfo != null && activeInfo.isConnected) {
            var location: Location? = null
            // With system location off, shows a dialog, closes the loading dialog and returns
            // before any LocationHelper is created.
            if (!LocationHelper.isLocationEnabled(this@NearRisMainActivity, null)) {
                val dialog = CustomMsgDialog(this@NearRisMainActivity)
                dialog.setTitle(R.string.dialog_title_string)
                dialog.setContentText("未開啟系統定位")
                dialog.setConfirmListener(
                    DialogActionListener(
                        4,
                        this@NearRisMainActivity, dialog
                    )
                )
                dialog.setCancelAction(DialogDismissListener(dialog, 6))
                dialog.show()
                loadingPage.dismiss()
                return
            }

            // 取得系統定位服務的地理位置
            locationHelper = LocationHelper(
                    this@NearRisMainActivity,
                    object : LocationHelper.LocationCallback {
                        override fun onLocation(location: Location?) {
                            // Null fixes are ignored, and the loading dialog stays as it is.
                            if (location != null) {
                                try {
                                    val geocoder =
                                        Geocoder(this@NearRisMainActivity, Locale.TRADITIONAL_CHINESE)
                                    // Asks for at most one address; the call can throw, which the
                                    // catch below handles.
                                    val addresses = geocoder.getFromLocation(
                                        location.latitude,
                                        location.longitude,
                                        1
                                    )
                                    if (addresses != null && !addresses!!.isEmpty()) {
                                        // Shows the loading dialog again, non-cancelable this
                                        // time, if an earlier failure or the user closed it.
                                        if (!loadingPage.isShowing) {
                                            loadingPage = ProgressDialog.show(
                                                this@NearRisMainActivity,
                                                "",
                                                resources.getString(R.string.data_loading_string),
                                                true,
                                                false
                                            )
                                        }
                                        // 縣市名稱統一使用「臺」
                                        val address = (addresses!!.get(0)?.adminArea ?: addresses!!.get(0)?.subAdminArea ?: "").replace(
                                            "台",
                                            "臺"
                                        )
                                        // Prefers locality, then subAdminArea, then adminArea; if
                                        // all three are null, assigning to a non-null String
                                        // throws, and the catch below handles it.
                                        val area: String =
                                                addresses!!.get(0).locality ?: addresses!!.get(0).subAdminArea
                                                ?: addresses!!.get(0).adminArea
                                        // A new presenter is built for each fix, with this
                                        // activity passed as the INearRisView that receives the
                                        // outcome.
                                        val risApiPresenter = RisApiPresenter(
                                            this@NearRisMainActivity,
                                                GatewayClient(this@NearRisMainActivity)
                                        )
                                        // Every fix that arrives before updates are removed sends
                                        // another request with that fix's address and area.
                                        risApiPresenter.getNewsLetterAddress(
                                            address,
                                            area
                                        )
                                    } else {
                                        // An empty geocoder result only shows a toast; updates
                                        // keep running, so a later fix can still succeed.
                                        Toast.makeText(
                                                this@NearRisMainActivity,
                                            "請開啟GPS定位功能",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                } catch (exception: Exception) {
                                    // Any geocoder or request failure ends here and closes the
                                    // loading dialog; a later fix tries again.
                                    Toast.makeText(this@NearRisMainActivity, "無法取得位置，請稍後再試", Toast.LENGTH_SHORT)
                                            .show()
                                    loadingPage.dismiss()
                                }
                            }
                        }
                    })

            // 檢查權限
            val hasPermission =
                    ContextCompat.checkSelfPermission(this@NearRisMainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this@NearRisMainActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            val lm = locationHelper!!.locationManager
            // getProviders(true) lists only enabled providers, and it is not called at all without
            // a location permission.
            val allProviders = if (hasPermission && null != lm) lm.getProviders(true) else null
            // No location manager, no permission or no enabled provider all clear locationGain,
            // which ends in the toast and dialog dismissal at the bottom.
            if (null == lm || null == allProviders || allProviders.size == 0) {
                locationGain = false
            } else {
                // 使用最新的有效位置
                for (provider in allProviders) {
                    // The last known fix can be null for a provider that has none, and such
                    // providers are skipped.
                    val currentLocation = lm.getLastKnownLocation(provider)

                    // 是否為最新的資料
                    if (currentLocation == null) {
                        continue
                    } else if (location == null) {
                        location = currentLocation
                        continue
                    }
                    // Example: a current fix at time 200000 ms against a chosen fix at 50000 ms
                    // gives 150000, above two minutes, so the newer fix wins without comparing
                    // accuracy.
                    val timeDelta = currentLocation.time - location.time
                    val isSignificantlyNewer = timeDelta > 120000L
                    val isSignificantlyOlder = timeDelta < -120000L
                    val isNewer = timeDelta > 0L

                    // 若距離前次資料超過 2 分鐘則直接採用新資料
                    if (isSignificantlyNewer) {
                        location = currentLocation
                        continue
                        // 若距離前次資料超過 2 分鐘則捨棄新資料
                    } else if (isSignificantlyOlder) {
                        continue
                    }

                    // 若準確度更好則採用
                    val accuracyDelta = (currentLocation.accuracy - location.accuracy).toInt()
                    val isLessAccurate = accuracyDelta > 0
                    val isMoreAccurate = accuracyDelta < 0
                    val isSignificantlyLessAccurate = accuracyDelta > 200
                    val isFromSameProvider = Objects.equals(currentLocation.provider, location.provider)
                    // 若新資料的準確度較前次資料佳，則直接採用。
                    // 若新資料的準確度較前次資料差，則捨棄新資料。
                    // 若新資料的準確度較前次資料只差一點點，則判斷資料是否由同一個 provider 產生。
                    if (isMoreAccurate) {
                        location = currentLocation
                    } else if (isNewer && !isLessAccurate) {
                        location = currentLocation
                    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                        location = currentLocation
                    }
                }

                // Registers the helper with each enabled provider among GPS and network, with a
                // minimum of 1000 ms and 20 m between updates.
                var providers = arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                for (provider in providers) {
                    if (LocationHelper.isLocationEnabled(this@NearRisMainActivity, provider)) {
                        lm.requestLocationUpdates(provider, 1000L, 20f, locationHelper!!)
                    }
                }
            }
            // On this path the loading dialog stays up until onLocation leads to a result or an
            // error.
            if (locationGain) {
                return
            }
            message = "無法取得位置，請稍後再試"
        } else {
            message = "網路異常，請稍後再試"
        }
        Toast.makeText(this@NearRisMainActivity, message, Toast.LENGTH_SHORT).show()
        loadingPage.dismiss()
    }

    override fun showPermissionDeniedToast() {
        super.showPermissionDeniedToast()
        // Closes the loading dialog after the base class shows its toast, because no lookup will
        // follow.
        loadingPage.dismiss()
    }

    override fun showNeverAskToast() {
        super.showNeverAskToast()
        loadingPage.dismiss()
    }

    /**
     * Binds each office's unit code, address and telephone to a row, and attaches a
     * MultiClickListener built with code 3 to the row's info button.
     */
    class MainAdapter(
            val items: List<RisInfoBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_near_ris_main, parent, false)
            return MainItemHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val mainItemHolder = holder as MainItemHolder

            val name = items!!.get(position).getUnitcode()
            mainItemHolder.nameView.text =
                    name
            val address = items!!.get(position).getAddress()
            mainItemHolder.addrView.text =
                    address
            val tel = items!!.get(position).getTelephone()
            mainItemHolder.telView.text =
                    tel

            // A new listener is made on each bind, so it carries the position this holder
            // currently shows.
            mainItemHolder.infoButton.setOnClickListener(
                    MultiClickListener(
                            mainItemHolder, this, position, 3
                    )
            )
        }

        /**
         * Resolved once per holder; the !! on infoButton throws at creation if the row layout
         * lacks mainInfoBtn.
         */
        inner class MainItemHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameView = view.findViewById<TextView>(ViewIds.mainNameTV)
            val addrView = view.findViewById<TextView>(ViewIds.mainAddrTV)
            val telView = view.findViewById<TextView>(ViewIds.mainTelTV)
            val infoButton = view.findViewById<RelativeLayout>(ViewIds.mainInfoBtn)!!
        }
    }

    /**
     * Same binding as MainAdapter but with the sub row layout, listener code 2 and a divider
     * between rows.
     */
    class SubAdapter(
            val items: List<RisInfoBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_near_ris_sub, parent, false)
            return SubItemHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val subItemHolder = holder as SubItemHolder

            val name = items!!.get(position).getUnitcode()
            subItemHolder.nameView.text = name
            val address = items!!.get(position).getAddress()
            subItemHolder.addrView.text = address
            val tel = items!!.get(position).getTelephone()
            subItemHolder.telView.text = tel

            subItemHolder.infoButton.setOnClickListener(
                    MultiClickListener(
                            subItemHolder, this, position, 2
                    )
            )

            // Hides the divider only on the last row, e.g. with 3 items position 2 has none and
            // positions 0 and 1 show it.
            subItemHolder.dividerView.visibility = if (position == items!!.size - 1) View.GONE else View.VISIBLE
        }

        inner class SubItemHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameView = view.findViewById<TextView>(ViewIds.nameTV)
            val addrView = view.findViewById<TextView>(ViewIds.addrTV)
            val telView = view.findViewById<TextView>(ViewIds.telTV)
            /**
             * The !! throws when the holder is created if the sub row layout lacks infoBtn.
             */
            val infoButton = view.findViewById<RelativeLayout>(ViewIds.infoBtn)!!
            val dividerView = view.findViewById<View>(ViewIds.dividerLine)
        }
    }

    /**
     * Caches only views that are found, so a missing id is looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == locationRequestCode) {
            // Running the permission request again restarts the flow, so system location settings
            // changed in the meantime are checked again.
            requestLocationPermission()
        }
    }

    override fun onStop() {
        super.onStop()
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving before a result arrives stops the location updates too.
        locationHelper?.let { it.locationManager?.removeUpdates(it) }
    }
}
