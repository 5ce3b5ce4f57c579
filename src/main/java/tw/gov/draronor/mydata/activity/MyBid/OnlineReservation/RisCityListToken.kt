package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import tw.gov.draronor.mydata.domain.RisCity
import com.google.gson.reflect.TypeToken

/**
 * Gson type token keeping the List<RisCity> element type for fromJson.
 */
class RisCityListToken: TypeToken<List<RisCity>>() {
}
