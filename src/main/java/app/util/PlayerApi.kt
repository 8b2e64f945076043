package app.util

import com.velbevel.devplayer.firebase.models.User
import com.velbevel.devplayer.models.ActivationCodeModel
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.models.UserAuthModelClass
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.ArrayList

/**
 * Retrofit service for the player API.
 */
interface PlayerApi {
    /**
     * Every endpoint except activate and getUser goes to player_api.php. The endpoints are
     * told apart by the action value and by which extra parameters are sent. With GET, the
     * username and password travel as query parameters. postShortEpg sends the same fields
     * form-encoded in the body instead. Retrofit leaves out a query parameter whose value is null,
     * so passing a null action calls the endpoint without one. The seriesId and mac parameters are
     * non-null and therefore always sent. The getShortEpgLimited limit is optional and is omitted
     * when null.
     */
    @GET("player_api.php")
    fun authenticate(
        @Query("username") username: String?,
        @Query("password") password: String?
    ): Call<UserAuthModelClass>?

    @FormUrlEncoded
    @POST("player_api.php")
    fun postShortEpg(
        @Field("username") username: String?,
        @Field("password") password: String?,
        @Field("action") action: String?,
        @Field("stream_id") streamId: String?
    ): Call<SingleEPGModel>?

    @GET("player_api.php")
    fun getCategories(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?
    ): Call<ArrayList<CategoryModel>>?

    @GET("player_api.php")
    fun getStreams(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?
    ): Call<ArrayList<StreamDataModel>>?

    @GET("player_api.php")
    fun getSeriesInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("series_id") seriesId: String
    ): Call<com.google.gson.JsonObject>?

    @GET("player_api.php")
    fun getVodInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("vod_id") vodId: String?
    ): Call<com.google.gson.JsonObject>?

    @GET("player_api.php")
    fun getPlayerInfo(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?
    ): Call<com.google.gson.JsonElement>?

    @GET("player_api.php")
    fun getShortEpg(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("stream_id") streamId: String?
    ): Call<SingleEPGModel>?

    @GET("player_api.php")
    fun getShortEpgLimited(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("stream_id") streamId: String?,
        @Query("limit") limit: Int?
    ): Call<SingleEPGModel>?

    @GET("player_api.php")
    fun getSimpleDataTable(
        @Query("username") username: String?,
        @Query("password") password: String?,
        @Query("action") action: String?,
        @Query("stream_id") streamId: String?
    ): Call<SingleEPGModel>?

    @GET("kobra_live.php")
    fun activate(
        @Query("login") login: String?,
        @Query("mac") mac: String
    ): Call<ActivationCodeModel>?

    @GET("clients/CLIENT_ID_PLACEHOLDER")
    fun getUser(@Query("key") key: String?): Call<com.velbevel.devplayer.firebase.models.User>?
}
