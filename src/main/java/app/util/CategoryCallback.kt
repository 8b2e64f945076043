/*
 * Turns the asynchronous result of a Retrofit category request into listener calls, tagging each
 * with type. A successful, non-null body goes to onCategoriesLoaded. A 301 or 302 redirect
 * re-sends the same request to the redirect's base URL. Every other outcome ends in onError.
 */
package app.util

import com.velbevel.devplayer.models.CategoryModel
import app.listeners.CategoryListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.database.SessionPrefs

class CategoryCallback(val listener: CategoryListener?, val type: String) :
    Callback<ArrayList<CategoryModel>> {
    override fun onFailure(call: Call<ArrayList<CategoryModel>>, t: Throwable) {
        listener?.onError(type)
    }

    override fun onResponse(
        call: Call<ArrayList<CategoryModel>>,
        response: Response<ArrayList<CategoryModel>>
    ) {
        if (response.isSuccessful) {
            val result = response.body()
            if (result != null) {
                listener?.onCategoriesLoaded(result, type)
                return
            }
        }

        // Codes are read from the raw response. These redirect codes only reach here when the HTTP
        // client did not follow them itself.
        if (response.raw().code() == 301 || response.raw().code() == 302) {
            val loc = response.raw().header("Location", null)
            if (loc != null) {
                // The base URL is the text before "/player_api.php" in Location. If that marker is
                // absent, the whole Location is used.
                val loc2 =
                    loc.split("/player_api.php")
                        .toTypedArray()
                val url = loc2[0]
                try {
                    val service =
                        ApiFactory.getClient(url).create(PlayerApi::class.java)
                    // Credentials come from SessionPrefs and fall back to empty strings when
                    // absent.
                    val username = SessionPrefs.getPrefs()
                        ?.getString("username", "") ?: ""
                    val password = SessionPrefs.getPrefs()
                        ?.getString("password", "") ?: ""
                    // A fresh CategoryCallback handles the retried request, so another redirect is
                    // handled the same way.
                    service.getCategories(username, password, type)
                        ?.enqueue(CategoryCallback(listener, type))
                } catch (ex: Exception) {
                    listener?.onError(type)
                }
            } else {
                listener?.onError(type)
            }
        } else {
            listener?.onError(type)
        }
    }
}
