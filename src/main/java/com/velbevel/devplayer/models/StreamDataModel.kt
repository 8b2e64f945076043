/*
 * Describes one stream entry that Gson fills from panel JSON through the @SerializedName keys and
 * that screens pass to each other in Intents as a Parcelable. The Parcel constructor and
 * writeToParcel walk all 34 fields in one fixed order. Three of them (num, position, sortIndex)
 * are Int and the rest are strings, so any added field has to be placed at the same spot in both.
 * isPlayable decides whether the live player builds an ExoPlayer for the entry.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One live channel, movie or series of the panel (get_live_streams, get_vod_streams, get_series,
 * get_vod_info) or of an M3U playlist, as stored in the stream tables. backdrop_path comes as an
 * array or a string, so the callers parse it themselves into extra (no Gson key here).
 */
class StreamDataModel() : Parcelable {
    /**
     * Shown before the name in the live player's title, as in 12-News for num 12.
     */
    @JvmField @SerializedName("num") var num: Int = 0
    /**
     * May be null; the live title then shows only the number and a dash.
     */
    @JvmField @SerializedName("name") var name: String? = null
    @JvmField @SerializedName("stream_type") var streamType: String? = null
    /**
     * Never null. In m3u login mode the live player plays this value itself as the URL and derives
     * the EPG id from it.
     */
    @JvmField @SerializedName("stream_id") var streamId: String = ""
    /**
     * Never null: it defaults to "" and a null read from a parcel also becomes "", so callers can
     * compare it without null checks.
     */
    @JvmField @SerializedName("series_id") var seriesId: String = ""
    /**
     * The live player loads this into the channel logo and falls back to the app logo when it is
     * null or empty.
     */
    @JvmField @SerializedName("stream_icon") var streamIcon: String? = null
    @JvmField @SerializedName("epg_channel_id") var epgChannelId: String? = null
    @JvmField @SerializedName("added") var added: String? = null
    /**
     * The live player keeps an intent category of "-3" instead of this one; otherwise this id
     * picks the category whose streams are loaded.
     */
    @JvmField @SerializedName("category_id") var categoryId: String? = null
    @JvmField @SerializedName("category_name") var categoryName: String? = null
    @JvmField @SerializedName("tv_archive") var tvArchive: String? = null
    @JvmField @SerializedName("container_extension") var containerExtension: String? = null
    /**
     * Passed on as the cover when series info is requested and as the single image of the episode
     * list.
     */
    @JvmField @SerializedName("cover") var cover: String? = null
    @JvmField @SerializedName("cover_big") var coverBig: String? = null
    @JvmField @SerializedName("movie_image") var movieImage: String? = null
    @JvmField @SerializedName("plot") var plot: String? = null
    @JvmField @SerializedName("description") var description: String? = null
    @JvmField @SerializedName("cast") var cast: String? = null
    @JvmField @SerializedName("actors") var actors: String? = null
    @JvmField @SerializedName("director") var director: String? = null
    @JvmField @SerializedName("genre") var genre: String? = null
    /**
     * Gson reads either key spelling into this field and writes it back as "releaseDate".
     */
    @JvmField @SerializedName(value = "releaseDate", alternate = ["releasedate"]) var releaseDate: String? = null
    @JvmField @SerializedName("rating") var rating: String? = null
    @JvmField @SerializedName("rating_5based") var rating5Based: String? = null
    @JvmField @SerializedName("youtube_trailer") var youtubeTrailer: String? = null
    @JvmField @SerializedName("duration") var duration: String? = null
    @JvmField @SerializedName("last_modified") var lastModified: String? = null

    /** Backdrop image URLs, comma separated. */
    @JvmField var extra: String? = null
    @JvmField var playlistCategoryId: String? = null
    /**
     * Defaults to "" and stays non-null after a parcel round trip.
     */
    @JvmField @SerializedName("userid") var userId: String = ""
    /** Saved play position (ms) of a recently watched stream. */
    @JvmField var watchtime: String? = null
    /** Package the stream rows were stored for (from the "endpart" preference). */
    @JvmField var packageName: String? = null
    /** Recently watched series: episode id and season of the last episode. */
    @JvmField var position: Int = 0
    @JvmField var sortIndex: Int = 0

    /** A stream plays only when it was stored for this app's package. */
    fun isPlayable(): Boolean = packageName == "com.player.classicoplu"

    /**
     * Reads in exactly writeToParcel's order. An Int read where a string was written, or one field
     * out of place, shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        num = parcel.readInt()
        name = parcel.readString()
        streamType = parcel.readString()
        streamId = parcel.readString() ?: ""
        seriesId = parcel.readString() ?: ""
        streamIcon = parcel.readString()
        epgChannelId = parcel.readString()
        added = parcel.readString()
        categoryId = parcel.readString()
        categoryName = parcel.readString()
        tvArchive = parcel.readString()
        containerExtension = parcel.readString()
        cover = parcel.readString()
        coverBig = parcel.readString()
        movieImage = parcel.readString()
        plot = parcel.readString()
        description = parcel.readString()
        cast = parcel.readString()
        actors = parcel.readString()
        director = parcel.readString()
        genre = parcel.readString()
        releaseDate = parcel.readString()
        rating = parcel.readString()
        rating5Based = parcel.readString()
        youtubeTrailer = parcel.readString()
        duration = parcel.readString()
        lastModified = parcel.readString()
        extra = parcel.readString()
        playlistCategoryId = parcel.readString()
        userId = parcel.readString() ?: ""
        watchtime = parcel.readString()
        packageName = parcel.readString()
        position = parcel.readInt()
        sortIndex = parcel.readInt()
    }

    /** Order must match the Parcel constructor. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(num)
        parcel.writeString(name)
        parcel.writeString(streamType)
        parcel.writeString(streamId)
        parcel.writeString(seriesId)
        parcel.writeString(streamIcon)
        parcel.writeString(epgChannelId)
        parcel.writeString(added)
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(tvArchive)
        parcel.writeString(containerExtension)
        parcel.writeString(cover)
        parcel.writeString(coverBig)
        parcel.writeString(movieImage)
        parcel.writeString(plot)
        parcel.writeString(description)
        parcel.writeString(cast)
        parcel.writeString(actors)
        parcel.writeString(director)
        parcel.writeString(genre)
        parcel.writeString(releaseDate)
        parcel.writeString(rating)
        parcel.writeString(rating5Based)
        parcel.writeString(youtubeTrailer)
        parcel.writeString(duration)
        parcel.writeString(lastModified)
        parcel.writeString(extra)
        parcel.writeString(playlistCategoryId)
        parcel.writeString(userId)
        parcel.writeString(watchtime)
        parcel.writeString(packageName)
        parcel.writeInt(position)
        parcel.writeInt(sortIndex)
    }

    /**
     * 0: the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so it compiles to the static CREATOR field Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<StreamDataModel> {
        override fun createFromParcel(parcel: Parcel): StreamDataModel = StreamDataModel(parcel)

        override fun newArray(size: Int): Array<StreamDataModel?> = arrayOfNulls(size)
    }
}
