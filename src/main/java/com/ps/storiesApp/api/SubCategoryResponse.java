package com.ps.storiesApp.api;

import java.util.ArrayList;
import java.util.List;

public final class SubCategoryResponse {

    @e.b.d.v.c_2("subCategoryList")
    private final List<SubCategory> subCategoryList = new ArrayList<>();

    public final List<SubCategory> getSubCategoryList() {
        return this.subCategoryList;
    }
}
