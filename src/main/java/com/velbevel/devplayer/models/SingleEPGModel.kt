package com.velbevel.devplayer.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reply of player_api.php get_short_epg / get_simple_data_table: {"epg_listings": [...]}.
 */
@Keep
data class SingleEPGModel(
    @SerializedName("epg_listings")
    var epgListings: ArrayList<EpgListing>? = null
)
