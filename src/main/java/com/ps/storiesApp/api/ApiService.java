/*
 * Declares the Retrofit endpoints of the backend. Each POST sends its map as the request body and
 * gets back a typed ListResponse or an untyped Object. Four list methods share Api/listApi and
 * differ only in the item type that Gson builds from the data array.
 */
package com.ps.storiesApp.api;

import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import com.ps.storiesApp.model.StatusItem;
import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.videos.VideoItem;

public interface ApiService {

    @POST("Api/listApi")
    Call<ListResponse<PhotoItem>> getPhotoList(@Body Map<String, String> map);

    @POST("Api/viewApi")
    Call<Object> getViewData(@Body Map<String, String> map);

    @POST("Api/popularApi")
    Call<ListResponse<StatusItem>> getPopular(@Body Map<String, Integer> map);

    @POST("Api/listApi")
    Call<ListResponse<QuoteItem>> getQuotesList(@Body Map<String, String> map);

    @POST("Api/addDevice")
    Call<Object> addDevice(@Body Map<String, String> map);

    @POST("Api/categoryApi")
    Call<ListResponse<SubCategoryResponse>> getCategories(@Body Map<String, String> map);

    @POST("Api/addCategory")
    Call<Object> addCategory(@Body Map<String, String> map);

    @POST("Api/listApi")
    Call<ListResponse<VideoItem>> getVideosList(@Body Map<String, String> map);

    @GET
    @Streaming
    Call<ResponseBody> fetchUrl(@Url String fileUrl);
}
