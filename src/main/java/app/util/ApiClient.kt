package app.util

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one Retrofit factory: a Retrofit (Gson) per panel base URL, all on one OkHttp client
 * (UnsafeClientFactory: two-minute timeouts, system trust). Redirects are not followed here: a
 * 301/302 reaches the callbacks, which retry on the Location base through getClient.
 */
object ApiClient {
    /**
     * Logs each call's method, path (no query: it holds the credentials) and status code. The
     * maker's activation service (kobra_live.php) and remote config (clients/...) are not
     * available: they are answered 503 here, without a network call, so those callers take their
     * refusal path.
     */
    @JvmField
    val interceptor: Interceptor = Interceptor { chain ->
        val request = chain.request()
        // encodedPath has no query string, so both the match and the log see only the path.
        val path = request.url().encodedPath()
        // Matches either a path ending or a "/clients/" segment anywhere in the path.
        // chain.proceed is never called for these, so nothing is sent; the empty body has no media
        // type.
        if (path.endsWith("/kobra_live.php") || path.contains("/clients/")) {
            return@Interceptor okhttp3.Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1)
                .code(503).message("Service Unavailable").body(okhttp3.ResponseBody.create(null, "")).build()
        }
        val response = chain.proceed(request)
        // Logged only after a response arrives; a call that throws in proceed is not logged.
        android.util.Log.d("ApiClient", request.method() + " " + request.url().encodedPath() + " -> " + response.code())
        response
    }

    /** For callers that write ApiClient.instance.x. */
    @JvmStatic
    val instance: ApiClient get() = this

    /**
     * Built once, on first use, so every cached Retrofit shares its connection pool and timeouts.
     */
    private val client: OkHttpClient by lazy {
        UnsafeClientFactory.createUnsafeClient().newBuilder()
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
    }

    /**
     * Guarded by its own monitor in getClient and never emptied, so each distinct base URL keeps
     * one entry for the life of the process.
     */
    private val retrofits = HashMap<String, Retrofit>()

    /** The Retrofit for a base URL ("/" is added when missing, as after a Location split). */
    @JvmStatic
    fun getClient(baseUrl: String?): Retrofit {
        // Normalising first gives one cache key with or without the trailing slash. Null or blank
        // input becomes "", which Retrofit's baseUrl rejects with an IllegalArgumentException.
        val url = normalizeServerUrl(baseUrl)
        synchronized(retrofits) {
            // getOrPut runs inside the lock, so two threads asking for a new URL build only one
            // Retrofit.
            return retrofits.getOrPut(url) {
                Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread, as Retrofit does on Android (its JVM default is
                    // the OkHttp thread): the callbacks set LiveData and open screens.
                    .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
                    .build()
            }
        }
    }

    /**
     * Each call creates a new service proxy; only the Retrofit itself is cached.
     */
    @JvmStatic
    fun getPlayerApi(baseUrl: String?): PlayerApi = getClient(baseUrl).create(PlayerApi::class.java)

    /** The same Retrofit for callers that write ApiFactory.instance.create(url). */
    @JvmStatic
    fun create(baseUrl: String?): Retrofit = getClient(baseUrl)

    /** For callers that write ApiClient.apiFactory.x. */
    @JvmStatic
    val apiFactory: ApiClient get() = this
}

/** The factory's other name in the callers (ApiFactory.getClient / ApiFactory.instance.create). */
typealias ApiFactory = ApiClient
