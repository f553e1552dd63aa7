/*
 * Shows the favorites screen: a toolbar with a back icon, a banner ad, and a FavoriteFragment in
 * the content frame. onCreate sets the layout first, because the toolbar, ad container and frame
 * are all looked up in it. Then it sets up the toolbar and ad and adds the fragment. Going back,
 * by the system back action or the toolbar's home item, runs through onBackPressed and plays a
 * slide-right close transition.
 */
package com.ps.storiesApp.ui.favorite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.MediaTypes.SlideDirection;
import com.ps.storiesApp.utils.BaseAdActivity;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;
import com.ps.storiesApp.utils.common.TransitionUtils;

import java.util.HashMap;

/*
 * Activity that hosts the favorites list.
 */
public final class MyFavoriteActivity extends BaseAdActivity {
    /**
     * Maps view ids to views already found; filled lazily by findViewByIdCached.
     */
    private HashMap _$_findViewCache;

    private final void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewByIdCached(R.id.toolbar);
        String title = this.getString(R.string.my_favourites);
        AndroidUtilsKt.setSupportActionBar(this, toolbar, android.R.color.white, android.R.color.black, title, R.mipmap.ic_back, android.R.color.black);
        RelativeLayout adContainer = (RelativeLayout) this.findViewByIdCached(R.id.rlAdContainer);
        this.loadBannerAd(adContainer);
    }

    private final void initViews() {
    }

    private final void loadFragment() {
        this.showFragment();
    }

    private final void showFragment() {
        FavoriteFragment fragment = FavoriteFragment.Factory.newInstance(1);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Runs on every onCreate, so a recreated activity swaps any restored fragment for a new
        // one.
        transaction.replace(R.id.flContent, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so the slide applies to this activity as it closes.
        TransitionUtils.overrideCloseTransition(this, SlideDirection.RIGHT_CLOSE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fram_container);
        this.setupToolbar();
        this.initViews();
        this.loadFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View getAdView() {
        // No ad view is returned here; the banner is loaded into rlAdContainer in setupToolbar.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId = item != null ? item.getItemId() : null;
        // Only the item with this fixed id is handled, and it reuses onBackPressed so the close
        // transition also plays; other items go to the superclass.
        if (itemId != null && itemId == 16908332) {
            this.onBackPressed();
        } else if (itemId != null) {
        }

        return super.onOptionsItemSelected(item);
    }

    public View findViewByIdCached(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // A null result is cached too, but because get then returns null the id is searched again
        // on the next call.
        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
