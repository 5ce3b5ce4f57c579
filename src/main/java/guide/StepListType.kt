package guide

import com.google.gson.reflect.TypeToken
import tw.gov.draronor.mydata.activity.about.model.StepInfo

/**
 * Gson type of the teaching step assets: a list of StepInfo.
 */
class StepListType : TypeToken<List<StepInfo>>()
