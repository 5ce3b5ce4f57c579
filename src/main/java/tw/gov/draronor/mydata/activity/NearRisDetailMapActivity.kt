/*
 * Shows one RisInfoBean's contact fields and note as text, then puts a single marker on a map at
 * coordinates taken from the intent extras. onCreate reads the serialized "info" extra, fills the
 * text views and asks the map fragment for its map asynchronously. onMapReady later uses the
 * stored info and the "lat"/"lng" extras to add the marker, center the camera and attach the
 * navigation button's listener, so that button has no listener until the map is ready. All view
 * lookups go through findCachedView.
 */
package tw.gov.draronor.mydata.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import app.lanrovo.BackClickListener
import app.common.DialogActionListener
import tw.gov.draronor.mydata.R.id as ViewIds
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.NearRis.RisInfoBean
import java.util.LinkedHashMap

class NearRisDetailMapActivity : AppCompatActivity(), OnMapReadyCallback {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set only in onCreate from the "info" extra; onMapReady returns early while it is still null.
     */
    var info: RisInfoBean? = null
    var googleMap: GoogleMap? = null
    var mapFragment: SupportMapFragment? = null
    /**
     * Maps a view id to its view, filled lazily by findCachedView.
     */
    val viewCache = LinkedHashMap<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_near_ris_detail_map)
        findCachedView(ViewIds.backBtn)!!.setOnClickListener(BackClickListener(this, 4))

        // With no extras at all, no text is filled and the map is never requested, so onMapReady
        // never runs.
        intent.extras?.run {
            // Every info!! below throws if the "info" extra is absent or not set.
            info = getSerializable("info") as RisInfoBean?

            (findCachedView(ViewIds.nameTV) as TextView).text = info!!.getUnitcode()
            (findCachedView(ViewIds.addrTV) as TextView).text = info!!.getAddress()
            (findCachedView(ViewIds.faxTV) as TextView).text = info!!.getFax()
            (findCachedView(ViewIds.telTV) as TextView).text = info!!.getTelephone()
            (findCachedView(ViewIds.webUrlTV) as TextView).text = info!!.getWebsite()
            (findCachedView(ViewIds.mailTV) as TextView).text = info!!.getEmail()

            val noteStr: String = info!!.getNote()
            // Turns full-width escape sequences in the note into real line breaks, e.g. "A＼ｎB"
            // becomes "A" and "B" on two lines, before the fixed prefix is added.
            val text = "詳細資訊：${noteStr.replace("＼ｎ", "\n").replace("＼ｒ", "\r")}"
            (findCachedView(ViewIds.noteTV) as TextView).text = text

            // Ensures getMapAsync is requested only while no fragment has been stored; the
            // non-null cast throws if R.id.map does not hold a SupportMapFragment.
            if (mapFragment == null) {
                val fm = supportFragmentManager
                mapFragment = fm.findFragmentById(R.id.map) as SupportMapFragment
                mapFragment!!.getMapAsync(this@NearRisDetailMapActivity)
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        if (info == null) return
        if (intent.extras == null) return
        this@NearRisDetailMapActivity.googleMap = googleMap
        val address = info!!.getAddress()

        // Bundle.getDouble returns 0.0 for a missing key, so absent coordinates put the marker at
        // latitude 0, longitude 0.
        val loc = LatLng(
            intent.extras!!.getDouble("lat"),
            intent.extras!!.getDouble("lng")
        )

        val options = MarkerOptions()
        options.position(loc)
        options.title("目標位置")
        this@NearRisDetailMapActivity.googleMap!!.addMarker(options)

        // newLatLng only recenters the camera and keeps the map's current zoom.
        this@NearRisDetailMapActivity.googleMap!!.moveCamera(CameraUpdateFactory.newLatLng(loc))

        findCachedView(ViewIds.navigationBtn)!!.setOnClickListener(
            DialogActionListener(3, address, this)
        )
    }

    /**
     * Returns the cached view if there is one, otherwise calls findViewById and caches only a
     * non-null result, so an id that is not found is looked up again on every call.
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
}
