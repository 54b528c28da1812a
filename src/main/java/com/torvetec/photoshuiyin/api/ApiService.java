package com.torvetec.photoshuiyin.api;

import com.torvetec.photoshuiyin.entity.UserInfoentity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 接口列表
 */
public interface ApiService {
    //获取用户信息
    @GET("user/info")
    Observable<UserInfoentity> getUserInfo(@Query("userId") String userId, @Query("type") String type);

    //意见反馈
    @FormUrlEncoded
    @POST("user/feedback")
    Observable<UserInfoentity> feedback(@Field("userId") String userId, @Field("content") String content);
}
