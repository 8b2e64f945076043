/*
 * Turns the Retrofit result of the activation request into the two outcomes of ActivationCallback.
 * A successful HTTP status with a non-null body goes to onSuccess. Every other case, including a
 * network failure, reports the same generic error text.
 */
package app.util

import com.velbevel.devplayer.models.ActivationCodeModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.callback.ActivationCallback

class ActivationResponseHandler(
    val callback: ActivationCallback
) : Callback<ActivationCodeModel> {

    override fun onResponse(
        call: Call<ActivationCodeModel>,
        response: Response<ActivationCodeModel>
    ) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                callback.onSuccess(body)
                return
            } else {
                callback.onError("Something went wrong, Please try again")
                return
            }
        }
        // Reached only for a non-2xx status, because both branches above return.
        callback.onError("Something went wrong, Please try again")
    }

    override fun onFailure(
        call: Call<ActivationCodeModel>,
        t: Throwable
    ) {
        callback.onError("Something went wrong, Please try again")
    }
}
