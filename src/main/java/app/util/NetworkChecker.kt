/*
 * Reports whether the device currently has a usable network connection, using the
 * ConnectivityManager obtained from AppActivity.appContext and choosing the API by platform
 * version.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.velbevel.devplayer.activities.AppActivity

object NetworkChecker {

    fun isNetworkAvailable(): Boolean {
        val cm = AppActivity.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager

        // From Android M on, the active network's capabilities are checked; the result is true if
        // any one listed capability or transport is present, so the order of the branches does not
        // change the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = cm.getNetworkCapabilities(cm.activeNetwork)
            return when {
                // No active network, or no capabilities available for it, gives false.
                activeNetwork == null -> {
                    false
                }

                activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) -> {
                    true
                }

                activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> {
                    true
                }

                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    true
                }

                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    true
                }

                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    true
                }

                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> {
                    true
                }

                activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                    true
                }

                else -> {
                    // A network with none of the listed capabilities or transports, for example a
                    // Bluetooth network without the internet capability, counts as unavailable.
                    false
                }
            }
        } else {
            // Older versions use the deprecated NetworkInfo and count only a connected active
            // network.
            @Suppress("DEPRECATION")
            val activeNetwork = cm.activeNetworkInfo
            val isNetAvailable = activeNetwork?.isConnected == true
            return isNetAvailable
        }
    }
}
