package com.ps.storiesApp.api;

import i.g0;

import java.util.Map;

import k.z.o;
import k.z.w;
import k.z.y;

import com.ps.storiesApp.model.StatusItem;
import com.ps.storiesApp.ui.status.photos.PhotoItem;
import com.ps.storiesApp.ui.status.quotes.QuoteItem;
import com.ps.storiesApp.ui.status.videos.VideoItem;

public interface ApiService {

    @o("Api/listApi")
    k.b<ListResponse<PhotoItem>> getPhotoList(@k.z.a Map<String, String> map);

    @o("Api/viewApi")
    k.b<Object> getViewData(@k.z.a Map<String, String> map);

    @o("Api/popularApi")
    k.b<ListResponse<StatusItem>> getPopular(@k.z.a Map<String, Integer> map);

    @o("Api/listApi")
    k.b<ListResponse<QuoteItem>> getQuotesList(@k.z.a Map<String, String> map);

    @o("Api/addDevice")
    k.b<Object> addDevice(@k.z.a Map<String, String> map);

    @o("Api/categoryApi")
    k.b<ListResponse<SubCategoryResponse>> getCategories(@k.z.a Map<String, String> map);

    @o("Api/addCategory")
    k.b<Object> addCategory(@k.z.a Map<String, String> map);

    @o("Api/listApi")
    k.b<ListResponse<VideoItem>> getVideosList(@k.z.a Map<String, String> map);

    @k.z.f_2
    @w
    k.b<g0> fetchUrl(@y String fileUrl);
}
