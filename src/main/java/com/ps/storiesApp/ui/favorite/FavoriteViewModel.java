/*
 * Exposes favorites kept by a FavoriteRepository, which it creates from the application. The
 * favorites LiveData is fetched once at construction, and the same object is returned on every
 * call. Counts, adds and removes each go straight to the repository.
 */
package com.ps.storiesApp.ui.favorite;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ps.storiesApp.database.repository.FavoriteRepository;

import java.util.List;

/**
 * ViewModel to list, count, add and remove favorites
 */

public final  class FavoriteViewModel extends AndroidViewModel {

    private LiveData<List<FavoriteItem>> favorites;
    private FavoriteRepository repository;

    public FavoriteViewModel(Application application)  {
        super(application);
       repository = new FavoriteRepository(application);
        favorites =  repository !=null ? repository.getFavorites() : null;
    }

    public final LiveData<List<FavoriteItem>> getFavorites() {
        return favorites;
    }
    /**
     * Returns null only when there is no repository; otherwise it asks the repository anew on each
     * call.
     */
    public final LiveData<Integer> countFavorites(int type, int mproductid) {
        return repository!=null ? repository.countFavorite(type,mproductid) : null;
    }


    public final void addFavorite(FavoriteItem myFavoriteClass) {
        if(repository!=null) repository.addFavorite(myFavoriteClass);
    }

    public final void removeFavorite(int mproductId) {
        if(repository!=null) repository.removeFavorite(mproductId);
    }
}
