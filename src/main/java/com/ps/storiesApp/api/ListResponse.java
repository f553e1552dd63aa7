/*
 * A generic Gson envelope for list endpoints that exposes the JSON data array as a typed list.
 */
package com.ps.storiesApp.api;

import java.util.ArrayList;
import java.util.List;

public final class ListResponse<T> {
    @com.google.gson.annotations.SerializedName("data")
    private final List<T> data = new ArrayList<>();

    public final List<T> getData() {
        return this.data;
    }
}
