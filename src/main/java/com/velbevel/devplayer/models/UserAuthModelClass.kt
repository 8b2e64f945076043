/*
 * Gives Gson the shape of the login reply. The top object holds user_info and server_info, each
 * mapped field by field through @SerializedName. Every property defaults to null, so a missing key
 * leaves it null.
 */
package com.velbevel.devplayer.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of player_api.php?username=&password= (Xtream Codes login).
 */
@Keep
data class UserAuthModelClass(
    @SerializedName("user_info")
    var userInfo: UserInfo? = null,
    @SerializedName("server_info")
    var serverInfo: ServerInfo? = null
)

/**
 * Every parameter here and in ServerInfo has a default, so Kotlin also emits a no-argument
 * constructor. Most values are declared as strings, with auth as the one Int.
 */
@Keep
data class UserInfo(
    @SerializedName("username") var username: String? = null,
    @SerializedName("password") var password: String? = null,
    @SerializedName("message") var message: String? = null,
    /** 1 when the user name and password were accepted. */
    @SerializedName("auth") var auth: Int? = null,
    @SerializedName("status") var status: String? = null,
    @SerializedName("exp_date") var expDate: String? = null,
    @SerializedName("is_trial") var isTrial: String? = null,
    @SerializedName("active_cons") var activeCons: String? = null,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("max_connections") var maxConnections: String? = null
)

@Keep
data class ServerInfo(
    @SerializedName("url") var url: String? = null,
    @SerializedName("port") var port: String? = null,
    @SerializedName("https_port") var httpsPort: String? = null,
    @SerializedName("server_protocol") var serverProtocol: String? = null,
    @SerializedName("rtmp_port") var rtmpPort: String? = null,
    @SerializedName("timezone") var timezone: String? = null
)
