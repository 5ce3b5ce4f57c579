package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import com.google.gson.reflect.TypeToken

/**
 * Gson type token keeping the List<String> element type for fromJson.
 */
class StringListToken: TypeToken<List<String>>() {
}
