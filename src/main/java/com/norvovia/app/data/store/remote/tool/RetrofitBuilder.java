/*
 * Holds one Retrofit instance aimed at the ServerSetting base URL. It converts JSON with Gson and
 * sends calls through an OkHttp client that applies BasicValidTokenAuthInterceptor and then a
 * logging interceptor. getInstance builds it on the first call using that Context, and getRetrofit
 * then returns the shared client. getLocalIpAddress is a separate helper that reports the first
 * non-loopback address found on the device's network interfaces.
 */
package com.norvovia.app.data.store.remote.tool;

import com.norvovia.app.common.constant.ServerSetting;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {

    private static final String TAG = "RETROFIT_BUILDER";
    private static RetrofitBuilder instance;
    /**
     * Static and assigned only in the constructor, so it stays null until getInstance has run
     * once.
     */
    private static Retrofit retrofit;

    private RetrofitBuilder(Context context) {
        String url = ServerSetting.url("https://api.backend.example/");

        // Full bodies are logged in debuggable builds only; other builds log nothing.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().
                setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        Dispatcher dispatcher = new Dispatcher();
        // At most three requests to the same host run at once; further calls wait in the
        // dispatcher queue.
        dispatcher.setMaxRequestsPerHost(3);


        // Interceptors run in the order they are added, so the logger sees the request after the
        // auth interceptor has handled it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new BasicValidTokenAuthInterceptor(context))
                .addInterceptor(loggingInterceptor)
                .dispatcher(dispatcher)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .connectTimeout(90, TimeUnit.SECONDS);

        retrofit = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
    }

    public static RetrofitBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitBuilder(context);
        }
        return instance;
    }

    /**
     * Returns the host address of the first non-loopback address in enumeration order, which may
     * be IPv4 or IPv6. Returns an empty string when there is no such address or when listing the
     * interfaces fails.
     */
    public static String getLocalIpAddress()  {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress();
                        return ipAddress != null ? ipAddress : "";
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, e.toString());
        }
        return "";
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
