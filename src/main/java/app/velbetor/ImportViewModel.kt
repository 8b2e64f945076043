/*
 * ViewModel exposing EPG completion and loading flags, with a content query repository passed in.
 */
package app.velbetor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.database2.ContentQueries

class ImportViewModel(val repository: ContentQueries) : ViewModel() {
    val epgStatus = MutableLiveData<Boolean>()
    val loadingStatus = MutableLiveData<Boolean>()
}
