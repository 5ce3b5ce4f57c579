package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import com.google.gson.reflect.TypeToken

/**
 * Holds List<String?> for Gson, since the element type is erased at runtime.
 */
class StringListToken : TypeToken<List<String?>?>()
