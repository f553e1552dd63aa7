/*
 * Declares storing a favorite, removing one by id, and observing all favorites or a count per
 * category and subcategory as LiveData.
 */
package com.ps.storiesApp.database.dao;

import androidx.lifecycle.LiveData;

import com.ps.storiesApp.ui.favorite.FavoriteItem;

import java.util.List;

public interface FavoriteDao {
    void insert(FavoriteItem favorite);

    void remove(int id);

    LiveData<java.util.List<FavoriteItem>> getAllFavorites();

    LiveData<Integer> getFavoriteCount(int category, int subCatId);
}
