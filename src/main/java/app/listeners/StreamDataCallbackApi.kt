/*
 * onStreamClick gets one model; onStreamsLoaded gets the chosen stream and category, both
 * nullable, a non-null stream list and a flag for whether everything was loaded.
 */
package app.listeners

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/** Clicks on a live stream list: a stream's options, or playing the chosen stream. */
interface StreamDataCallbackApi {
    fun onStreamClick(model: StreamDataModel)
    fun onStreamsLoaded(
        streamDataModel: StreamDataModel?,
        categoryModel: CategoryModel?,
        streamDataModelList: ArrayList<StreamDataModel>,
        isAllLoaded: Boolean
    )
}
