/*
 * An episode record that Gson fills from JSON and that can be passed between components as a
 * Parcelable. Unlike EpgListing, it has a no-argument primary constructor and mutable properties,
 * so the parcel constructor first calls this() and then assigns each property in turn. Reading
 * must follow writeToParcel's order exactly. Nullable Int fields go through writeValue and
 * readValue so that null survives a round trip. userId and episodeNum are non-null and fall back
 * to "" when the parcel holds null.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class EpisodeSeasonModel() : Parcelable {

    /**
     * The default is 0 rather than null, but a parcel round trip of a null id still restores null.
     */
    @SerializedName("id")
    var id: Int? = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("container_extension")
    var containerExtension: String? = null

    @SerializedName("added")
    var added: String? = null

    @SerializedName("movie_image")
    var movieImage: String? = null

    @SerializedName("plot")
    var plot: String? = null

    @SerializedName("cast")
    var cast: String? = null

    @SerializedName("releasedate")
    var releaseDate: String? = null

    @SerializedName("rating")
    var rating: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("duration")
    var duration: String? = null

    var extraInfo: String? = null

    @SerializedName("category_id")
    var categoryId: String? = null

    @SerializedName("backdrop_path")
    var backdropPath: String? = null

    /**
     * This is a non-null Long written with writeLong, so 0 stands for no watch time.
     */
    @SerializedName("watchtime")
    var watchTime: Long = 0

    @SerializedName("season")
    var season: Int? = null

    /**
     * The default is "", but it becomes null after unparcelling if null was written.
     */
    @SerializedName("series_id")
    var seriesId: String? = ""

    @SerializedName("userid")
    var userId: String = ""

    @SerializedName("episode_num")
    var episodeNum: String = ""

    /**
     * this() sets the defaults first, and each assignment below then replaces one of them in write
     * order.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        containerExtension = parcel.readString()
        added = parcel.readString()
        movieImage = parcel.readString()
        plot = parcel.readString()
        cast = parcel.readString()
        releaseDate = parcel.readString()
        rating = parcel.readString()
        name = parcel.readString()
        duration = parcel.readString()
        extraInfo = parcel.readString()
        categoryId = parcel.readString()
        backdropPath = parcel.readString()
        watchTime = parcel.readLong()
        season = parcel.readValue(Int::class.java.classLoader) as? Int
        seriesId = parcel.readString()
        // readString can return null, so the elvis keeps the non-null type; a null written value
        // becomes "" after the round trip.
        userId = parcel.readString() ?: ""
        episodeNum = parcel.readString() ?: ""
    }

    /**
     * The order here must match the parcel constructor line by line.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue, not writeInt, keeps a null id distinct from 0.
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(containerExtension)
        parcel.writeString(added)
        parcel.writeString(movieImage)
        parcel.writeString(plot)
        parcel.writeString(cast)
        parcel.writeString(releaseDate)
        parcel.writeString(rating)
        parcel.writeString(name)
        parcel.writeString(duration)
        parcel.writeString(extraInfo)
        parcel.writeString(categoryId)
        parcel.writeString(backdropPath)
        parcel.writeLong(watchTime)
        parcel.writeValue(season)
        parcel.writeString(seriesId)
        parcel.writeString(userId)
        parcel.writeString(episodeNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EpisodeSeasonModel> {
        override fun createFromParcel(parcel: Parcel): EpisodeSeasonModel {
            return EpisodeSeasonModel(parcel)
        }

        override fun newArray(size: Int): Array<EpisodeSeasonModel?> {
            return arrayOfNulls(size)
        }
    }
}
