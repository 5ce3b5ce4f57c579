package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import com.google.gson.reflect.TypeToken as JsonTypeToken

/**
 * Passes the full List<String> type to Gson for the message list.
 */
class StringListToken: JsonTypeToken<List<String>>() {
}
