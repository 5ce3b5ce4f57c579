package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import tw.gov.draronor.mydata.domain.ORSubmitItemPrecaution
import com.google.gson.reflect.TypeToken

/**
 * Gson type token keeping the List<ORSubmitItemPrecaution> element type for fromJson.
 */
class PrecautionListToken: TypeToken<List<ORSubmitItemPrecaution>>() {
}
