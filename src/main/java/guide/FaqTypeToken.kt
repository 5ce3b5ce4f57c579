package guide

import com.google.gson.reflect.TypeToken
import tw.gov.draronor.mydata.domain.Faq

/**
 * Gson type of faq.json: a list of Faq.
 */
class FaqTypeToken : TypeToken<List<Faq>>()
