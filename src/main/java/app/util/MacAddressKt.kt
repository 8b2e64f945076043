/*
 * Produces a device MAC address string by trying a fixed sequence of sources and keeping the first
 * non-blank result that is not 02:00:00:00:00:00, which every step treats as no address.
 * getDeviceMacAddress drives the sequence. It may first ask the current activity for Wi-Fi and
 * network-state permissions. It then reads the eth0 sysfs file, enumerates Java network interfaces
 * through getInterfaceMacAddress and getHexAddress, and queries WifiManager and
 * ConnectivityManager. Last, it derives an address from the Android ID. The chosen value is
 * written to AppPrefs under "mac" before it is returned in uppercase.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.EnterActivity
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import app.database.AppPrefs
import com.google.common.base.Splitter
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Locale

/**
 * Returns the MAC address for a given network interface on the system.
 *
 * @param interfaceName The name of the network interface as defined by the system.
 * @return The MAC address of the interface, or an empty string if it cannot be found.
 */
fun getInterfaceMacAddress(interfaceName: String): String {
    // Any exception from enumeration or formatting lands in the catch below, so callers only ever
    // get a formatted address or an empty string.
    try {
        val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
        // Find the interface matching the provided name
        val networkInterface = interfaces.firstOrNull { it.name.equals(interfaceName, true) }
            ?: return "" // Return empty if the interface is not found

        // Get the hardware address (MAC) of the interface
        val addressBytes = networkInterface.hardwareAddress ?: return ""
        val buf = StringBuilder()
        for (b in addressBytes) {
            // Each byte becomes two uppercase hex digits and a colon, and the Formatter treats a
            // Byte as unsigned, so 0xAB prints AB. For example, bytes 00 1A AB give "00:1A:AB:"
            // before the trailing colon is removed.
            buf.append(String.format("%02X:", b))
        }
        // Drop the trailing separator
        if (buf.isNotEmpty()) {
            // Guarded because an interface can report a zero-length hardware address, which leaves
            // nothing to delete.
            buf.deleteCharAt(buf.length - 1)
        }
        return buf.toString()

    } catch (ex: java.lang.Exception) {
        // Silently ignore errors
    }
    return ""
}

// Formats the hardware address of the named interface as colon-separated hex
private fun getHexAddress(interfaceName: String): String {
    // Only SocketException is caught here, so any other exception leaves this function.
    try {
        for (networkInterface in Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Names are compared ignoring case, and the first matching interface decides the
            // result: if its hardware address is missing, the function returns empty without
            // checking later entries.
            if (!networkInterface.name.equals(interfaceName, true)) continue
            val addressBytes = networkInterface.hardwareAddress ?: return ""
            // joinToString puts colons only between groups, so no trailing separator needs
            // trimming; bytes 0A FF give "0A:FF".
            return addressBytes.joinToString(":") { "%02X".format(it) }
        }
    } catch (ex: SocketException) {
        // Ignore this error
    }
    return ""
}

// Reads the MAC address of the interface used by the first Wi-Fi network
private fun getMacAddressForApi29AndAbove(context: Context): String {
    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    wifiManager.connectionInfo.networkId
    // Takes the first network in the list whose capabilities include Wi-Fi transport.
    // getNetworkCapabilities may return null, and the == true comparison treats that as not Wi-Fi.
    val wifiNetwork: Network? = connectivityManager.allNetworks.firstOrNull {
        connectivityManager.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }
    if (wifiNetwork != null) {
        val capabilities = connectivityManager.getNetworkCapabilities(wifiNetwork)
        // Capabilities are fetched again for the chosen network, so if they changed or disappeared
        // since the search, the result is empty.
        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            val linkProperties = connectivityManager.getLinkProperties(wifiNetwork)
            if (linkProperties != null) {
                // The link's interface name ties the Android network to a Java NetworkInterface.
                // If that name is null, no interface matches and the function returns empty.
                val interfaceName = linkProperties.interfaceName
                try {
                    for (networkInterface in NetworkInterface.getNetworkInterfaces().toList()) {
                        if (!networkInterface.name.equals(interfaceName, true)) continue
                        val addressBytes = networkInterface.hardwareAddress ?: return ""
                        return addressBytes.joinToString(":") { "%02X".format(it) }
                    }
                } catch (e: Exception) {
                    // Enumeration failures are logged and fall through to the empty result.
                    e.printStackTrace()
                }
            }
        }
    }
    return ""
}

/**
 * Retrieves the device's MAC address using multiple methods to account for
 * differences across Android versions and hardware.
 *
 * This function attempts to fetch the MAC address from various system sources,
 * including Ethernet and Wi-Fi interfaces. If it cannot find a valid MAC address,
 * it generates one from the device's Android ID.
 *
 * @param context The context used to access system services.
 * @return The device's MAC address in uppercase format, or a generated one if no actual MAC address is available.
 */
fun getDeviceMacAddress(context: Context): String {
    // Attempt to retrieve the MAC address using manual methods
    // Handle runtime permissions for Android M (API 23) and above
    try {
        // requestPermissions exists on Activity only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Get the Activity to request permissions
            val activity: Activity? = when (context) {
                is EnterActivity -> context
                is StreamActivity -> context
                is StreamLivePlayerActivity -> context
                is IJKLivePlayerActivity -> context
                is BackUpActivity -> context
                else -> null
            }
            // Only these activity types get a permission request; any other context, including the
            // application context, goes straight to the lookups.
            activity?.let { // Proceed only if the context is one of the supported activities
                val wifiStatePermission = ContextCompat.checkSelfPermission(it, "android.permission.ACCESS_WIFI_STATE")
                val networkStatePermission = ContextCompat.checkSelfPermission(it, "android.permission.ACCESS_NETWORK_STATE")
                // Determine missing permissions
                val permissionsToRequest = ArrayList<String>()
                if (wifiStatePermission != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add("android.permission.ACCESS_WIFI_STATE")
                }
                if (networkStatePermission != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add("android.permission.ACCESS_NETWORK_STATE")
                }
                // Request missing permissions
                if (permissionsToRequest.isNotEmpty()) {
                    // The request is asynchronous, and its answer arrives later in the activity's
                    // permission callback with request code 111. So every lookup below runs with
                    // whatever permissions are already granted.
                    it.requestPermissions(permissionsToRequest.toTypedArray(), 111)
                }
            }
        }
    } catch (ex : Exception) {
        // Ignore this error
        ex.printStackTrace()
    }
    var macAddress = ""
    // Attempt to fetch MAC address from the Ethernet interface
    val buf = StringBuffer(1000)
    try {
        // Reads the whole eth0 sysfs address file in 1024-character chunks. A missing file or a
        // read error leaves buf empty, and the next source is tried.
        val reader = BufferedReader(FileReader("/sys/class/net/eth0/address"))
        var len: Int
        val cbuf = CharArray(1024)
        while (reader.read(cbuf).also { len = it } != -1) {
            buf.append(cbuf, 0, len)
        }
        reader.close()
    } catch (fe: FileNotFoundException) {
        fe.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    // trim drops surrounding whitespace such as the trailing newline, so the value compares and
    // stores without it.
    if (buf.toString().trim() == "02:00:00:00:00:00") {
        macAddress = ""
    } else {
        macAddress = buf.toString().trim()
    }
    // Each block below runs only while no address has been found, so the first source with a
    // usable value wins and later sources are never queried.
    if (macAddress.isBlank()) {
        val addr_eth = getInterfaceMacAddress("eth0")
        if (addr_eth == "02:00:00:00:00:00") {
            macAddress = ""
        } else {
            macAddress = addr_eth
        }
    }
    if (macAddress.isBlank()) {
        val addr_wlan = getInterfaceMacAddress("wlan0")
        if (addr_wlan == "02:00:00:00:00:00") {
            macAddress = ""
        } else {
            macAddress = addr_wlan
        }
    }
    // Repeats the wlan0 lookup with getHexAddress's own formatting and exception handling.
    if (macAddress.isBlank()) {
        val hex = getHexAddress("wlan0")
        if (hex == "02:00:00:00:00:00") {
            macAddress = ""
        } else {
            macAddress = hex
        }
    }
    if (macAddress.isBlank()) {
        val wifiManager =
            AppActivity.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Uses AppActivity's shared application context rather than the context argument, and a
        // null address from WifiManager becomes empty.
        macAddress = wifiManager.connectionInfo.macAddress ?: ""
        if (macAddress == "02:00:00:00:00:00") {
            macAddress = ""
        }
    }
    if (macAddress.isBlank()) {
        // From API 31 the interface is found through ConnectivityManager link properties; earlier
        // versions read WifiManager connection info through the given context.
        val addr_network_wifi: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // For Android 12 and above
                getMacAddressForApi29AndAbove(context)
            } else {
                // Below Android 12
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiManager.connectionInfo.macAddress ?: ""
            }
        if (addr_network_wifi == "02:00:00:00:00:00") {
            macAddress = ""
        } else {
            macAddress =addr_network_wifi
        }
    }
    if (macAddress.isBlank()) {
        var br: BufferedReader? = null
        try {
            br = BufferedReader(FileReader("/sys/class/net/eth0/address"))
            // Reads only the first line and uppercases it. The finally block closes the reader
            // whether or not reading succeeded.
            macAddress = br.readLine().uppercase(Locale.ROOT)
        } catch (e: IOException) {
            e.printStackTrace()
            macAddress = ""
        } finally {
            if (br != null) {
                try {
                    br.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (macAddress == "02:00:00:00:00:00") {
            macAddress = ""
        }
    }
    if (macAddress.isBlank()) {
        val wifiManager =
            AppActivity.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // BSSID is the address of the access point the device is connected to, so this value
        // identifies the network rather than this device.
        macAddress = wifiManager.connectionInfo.bssid ?: ""
        if (macAddress == "02:00:00:00:00:00") {
            macAddress = ""
        }
    }
    if (macAddress.isBlank()) {
        // Derive an address from the Android ID, two characters per group
        val splitter = Splitter.fixedLength(2)
        // substring needs an Android ID of at least 12 characters, and those first 12 become six
        // two-character groups.
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            .substring(0, 12)

        val strB = StringBuilder()
        // For an ID starting "a1b2c3d4e5f6", the loop builds "a1:b2:c3:d4:e5:f6:" and the next
        // step drops the final colon. The uppercase call at the end then gives
        // "A1:B2:C3:D4:E5:F6".
        for (part in splitter.split(id)) {
            strB.append(part).append(":")
        }
        var mac = strB.toString()
        mac = if (mac.isNotEmpty()  && mac[mac.length - 1] == ':') {
            mac.substring(0, mac.length - 1)
        } else {
            mac
        }
        if (mac == "02:00:00:00:00:00") {
            macAddress = ""
        } else {
            macAddress = mac
        }
    }
    if (macAddress.isBlank()) {
        // Falls back to the value rejected everywhere above, so the function never returns blank.
        macAddress = "02:00:00:00:00:00"
    }
    // The stored copy keeps the case of its source, and only the returned value is uppercased. If
    // AppPrefs.editor is null, nothing is saved.
    AppPrefs.editor?.putString("mac",macAddress)
    AppPrefs.editor?.apply()
    return macAddress.uppercase(Locale.ROOT)
}
