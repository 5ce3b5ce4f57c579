/*
 * Lets the user pick a city and region. onCreate loads the city list from the risCode.json asset
 * and parses it with Gson into RisCity objects. It hands that one list to the city and region
 * picker listeners. Those listeners receive this activity, so the public selection fields below
 * are open to them. The menu and confirm buttons share one listener class, built with 0 and 1.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import tw.gov.draronor.mydata.R.id as ViewIds
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.listeners.RisSelectCityClickListener
import app.listeners.RisSelectClickListener
import com.google.gson.Gson
import java.io.IOException
import java.nio.charset.Charset
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.RisCity

class ORRisSelectActivity : AppCompatActivity() {

    /**
     * Both indexes start at DEFAULT_VALUE (0), siteId at -1 and the names empty; nothing in
     * onCreate changes them.
     */
    var selectedCityIndex = DEFAULT_VALUE
    var selectedRegionIndex = DEFAULT_VALUE

    var selectedCity: String = ""
    var selectedRegion: String = ""
    var siteId: Int = -1

    private val viewCache = HashMap<Int, View>()
    /**
     * Looks the view up once and keeps it; a missing id is not cached.
     */
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_orris_select)
        val leftMenuBtn = findViewById<ImageView>(ViewIds.leftMenuBtn)
        leftMenuBtn.setOnClickListener(RisSelectClickListener(this, DEFAULT_VALUE))

        // A read failure is only logged. jsonString then becomes null, Gson returns null for it,
        // and both picker listeners get a null list.
        val jsonString = try {
            val input = assets.open("risCode.json")
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            buffer.toString(Charset.defaultCharset())
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }

        val gson = Gson()
        // Gives Gson the element type at runtime, which a plain List loses to erasure, so the
        // items come back as RisCity.
        val listType = RisCityListToken().type
        val risCodeList = gson.fromJson<List<RisCity>>(jsonString, listType)

        val cityBtn = findViewById<TextView>(ViewIds.cityPickerBtn)
        cityBtn.setOnClickListener(RisSelectCityClickListener(risCodeList, this))

        val regionBtn = findViewById<TextView>(ViewIds.regionPickerBtn)
        regionBtn.setOnClickListener(RisSelectCityClickListener(this, risCodeList))

        val confirmBtn = findViewById<TextView>(ViewIds.confirmBtn)
        confirmBtn.setOnClickListener(RisSelectClickListener(this, 1))
    }
}
