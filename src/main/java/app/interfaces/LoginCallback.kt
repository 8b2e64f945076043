/*
 * The failure message is nullable, and success carries no data.
 */
package app.interfaces

/** Result of a panel login (player_api.php authentication). */
interface LoginCallback {
    fun onSuccess()
    fun onError(message: String?)
}
