package tw.gov.draronor.mydata.activity.MyBid.OnlineReservation

import com.google.gson.reflect.TypeToken

import tw.gov.draronor.mydata.domain.ORSubmitItemPrecaution

/**
 * Holds the generic list type that Gson needs, since List<ORSubmitItemPrecaution> is erased at
 * runtime.
 */
class PrecautionListToken : TypeToken<List<ORSubmitItemPrecaution?>?>()
