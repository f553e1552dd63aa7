/*
 * Gson model for one entry of the categoryApi list, holding its subCategoryList array as
 * SubCategory objects, an empty list until parsed.
 */
package com.ps.storiesApp.api;

import java.util.ArrayList;
import java.util.List;

public final class SubCategoryResponse {

    @com.google.gson.annotations.SerializedName("subCategoryList")
    private final List<SubCategory> subCategoryList = new ArrayList<>();

    public final List<SubCategory> getSubCategoryList() {
        return this.subCategoryList;
    }
}
