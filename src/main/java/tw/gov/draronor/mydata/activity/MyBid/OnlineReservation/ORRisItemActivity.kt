/*
 * Lets the user pick a city and a registration office, then query, using the city and office table
 * read from the risCode.json asset. The same parsed list goes to both picker buttons through the
 * two RisItemCityClickListener constructors, told apart by argument order. The back button passes
 * 0 to ORRisItemClickListener and the query button passes 1. The public fields hold the selection,
 * starting at index 0, siteId -1 and empty names.
 */
package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import tw.gov.draronor.mydata.R.id as ViewIds
import java.io.IOException
import java.nio.charset.Charset
import app.listeners.ORRisItemClickListener
import app.listeners.RisItemCityClickListener
import tw.gov.draronor.mydata.R
import tw.gov.draronor.mydata.domain.RisCity

class ORRisItemActivity : AppCompatActivity() {

    var cityIndex = 0
    var regionIndex = 0
    var siteId=-1

    var selectedCity=""
    var selectedRegion=""

    private val viewCache = HashMap<Int, View>()
    /**
     * Looks the view up once and keeps it; a missing id is not cached.
     */
    fun findCachedViewById(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    companion object {
        const val DEFAULT_INT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_orris_item)

        val backBtn = findViewById<ImageView>(ViewIds.leftMenuBtn)
        backBtn.setOnClickListener(ORRisItemClickListener(this, 0))

        // 讀入json
        var json: String? = null
        try {
            val input = this.getAssets().open("risCode.json")
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            // On IOException json stays null, and Gson then yields a null list for both listeners.
            json = String(buffer, Charset.defaultCharset())
        } catch (e: IOException) {
            e.printStackTrace()
        }


        val cityList= Gson().fromJson<List<RisCity>>(json, RisCityListToken().type)
        val cityPickerBtn = findViewById<TextView>(ViewIds.cityPickerBtn)
        cityPickerBtn.setOnClickListener(RisItemCityClickListener(cityList, this))

        val regionPickerBtn = findViewById<TextView>(ViewIds.regionPickerBtn)
        regionPickerBtn.setOnClickListener(RisItemCityClickListener(this, cityList))

        val queryBtn = findViewById<TextView>(ViewIds.submitBtn)
        queryBtn.setOnClickListener(ORRisItemClickListener(this, 1))

    }

}
