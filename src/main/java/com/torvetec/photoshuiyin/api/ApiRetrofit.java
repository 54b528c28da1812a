/*
 * Builds one Retrofit client lazily and hands out the ApiService proxy created from it. The first
 * getInstance call reads the base URL from the base_url string resource through AppContext, so
 * AppContext must hold a context by then. Gson parses the responses, and calls return RxJava
 * Observables.
 */
package com.torvetec.photoshuiyin.api;

import com.torvetec.photoshuiyin.AppContext;
import com.torvetec.photoshuiyin.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求单例，服务器地址取自 R.string.base_url
 */
public class ApiRetrofit {
    private static ApiRetrofit apiRetrofit;
    private ApiService apiService;

    private ApiRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppContext.getContext().getString(R.string.base_url))
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Synchronized so that two threads making the first call at the same time still build only one
     * client.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (apiRetrofit == null) {
            apiRetrofit = new ApiRetrofit();
        }
        return apiRetrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
