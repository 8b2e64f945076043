/*
 * Creates ViewModels that share one ContentQueries repository. create builds a VelbeTorViewModel
 * or an ImportViewModel with it, checked in that order, and throws IllegalArgumentException for
 * any other requested class.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.velbetor.ImportViewModel
import app.velbetor.VelbeTorViewModel

import app.database2.ContentQueries

// ✅ Factory to inject repository in ViewModel
class ViewModelFactory(val repository: ContentQueries) :
    ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also matches when modelClass is a supertype of VelbeTorViewModel.
            modelClass.isAssignableFrom(VelbeTorViewModel::class.java) ->
                VelbeTorViewModel(repository) as T

            // Reached only when modelClass is not assignable from VelbeTorViewModel.
            modelClass.isAssignableFrom(ImportViewModel::class.java) ->
                ImportViewModel(repository) as T

            else -> throw IllegalArgumentException("ViewModelClass not found")
        }
    }
}
