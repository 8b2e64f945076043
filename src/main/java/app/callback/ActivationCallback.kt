/*
 * onSuccess may receive a null model, while onError always gets a non-null text.
 */
package app.callback

import com.velbevel.devplayer.models.ActivationCodeModel

/** Result of an activation-code request (kobra_live.php). */
interface ActivationCallback {
    fun onSuccess(model: ActivationCodeModel?)
    fun onError(error: String)
}
