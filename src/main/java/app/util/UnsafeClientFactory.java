/*
 * Builds a new OkHttpClient on every call. It uses TLS with the platform's default X509 trust
 * manager, two-minute connect and read timeouts and the shared ApiClient interceptor.
 * defaultTrustManager supplies the trust manager, and any setup failure is rethrown as an
 * unchecked RuntimeException.
 */
package app.util;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UnsafeClientFactory {

    public static okhttp3.OkHttpClient createUnsafeClient() {
        try {
            // ✅ 1. 获取系统默认的 TrustManager
            final X509TrustManager trustManager = defaultTrustManager();

            // ✅ 2. 初始化 SSLContext
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // The same trustManager goes into this SSLContext and into the builder below, so the
            // checks OkHttp makes match those of the socket factory.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // ✅ 3. 创建 OkHttpClient
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MINUTES;
            builder.connectTimeout(2L, unit);
            builder.readTimeout(2L, unit);
            builder.addInterceptor(ApiClient.interceptor);
            // OkHttp is given the trust manager that this socket factory was built from, together
            // with the factory.
            builder.sslSocketFactory(sslSocketFactory, trustManager); // 设置 TrustManager 和 SSLSocketFactory

            return builder.build();

        } catch (Exception e) {
            // Wraps checked exceptions such as NoSuchAlgorithmException or KeyManagementException;
            // the IllegalStateException below is wrapped too.
            throw new RuntimeException(e);
        }
    }

    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system default trust store.
        factory.init((KeyStore) null);
        // Returns the first X509TrustManager found in the array, and throws if the array holds
        // none.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }
}
