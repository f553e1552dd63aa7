/*
 * Maps inflated layout views to their generated binding classes for the data binding framework.
 * getDataBinder turns a layout resource id into a local case number through layoutIds, then checks
 * that the view's tag has the expected layout/<name>_0 form before building the binding.
 * getLayoutId does the reverse lookup from tag to resource id. collectDependencies adds two
 * library mappers so their layouts can be resolved too, and convertBrIdToString names the bindable
 * variable ids.
 */
package com.ps.storiesApp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.ps.storiesApp.binding.AdContentBindingImpl;
import com.ps.storiesApp.binding.AdUnifiedBindingImpl;
import com.ps.storiesApp.binding.NativeMediumAdBindingImpl;
import com.ps.storiesApp.binding.NativeSmallAdBindingImpl;
import com.ps.storiesApp.binding.ShareDialogBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local case numbers start at 1 because SparseIntArray.get returns 0 for an unknown key, and
     * getDataBinder treats 0 as no match.
     */
    private static final int LAYOUT_ADUNIFIED = 1;

    private static final int LAYOUT_ADUNIFIEDMEDIAEND = 2;

    private static final int LAYOUT_DIALOGSHARE = 3;

    private static final int LAYOUT_ITEMRVNATIVEMEDIUMAD = 4;

    private static final int LAYOUT_ITEMRVNATIVESMALLAD = 5;

    /**
     * Keyed by layout resource id with the LAYOUT_ constants above as values; it is filled once in
     * the static block and only read after that.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(5);

    static {
        layoutIds.put(R.layout.ad_unified, LAYOUT_ADUNIFIED);
        layoutIds.put(R.layout.ad_unified_media_end, LAYOUT_ADUNIFIEDMEDIAEND);
        layoutIds.put(R.layout.dialog_share, LAYOUT_DIALOGSHARE);
        layoutIds.put(R.layout.item_rv_native_medium_ad, LAYOUT_ITEMRVNATIVEMEDIUMAD);
        layoutIds.put(R.layout.item_rv_native_small_ad, LAYOUT_ITEMRVNATIVESMALLAD);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(2);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        list.add(new com.google.android.ads.nativetemplates.DataBinderMapperImpl());
        return list;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A view without a tag cannot be matched, so this throws instead of returning null as
            // it does for an unknown layout.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ADUNIFIED: {
                    // Example: a view inflated from ad_unified carries the tag layout/ad_unified_0
                    // and gets an AdUnifiedBindingImpl. The same layout with any other tag throws.
                    if("layout/ad_unified_0".equals(tag)) {
                        return new AdUnifiedBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ad_unified is invalid. Received: " + tag);
                }
                case  LAYOUT_ADUNIFIEDMEDIAEND: {
                    if("layout/ad_unified_media_end_0".equals(tag)) {
                        return new AdContentBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for ad_unified_media_end is invalid. Received: " + tag);
                }
                case  LAYOUT_DIALOGSHARE: {
                    if("layout/dialog_share_0".equals(tag)) {
                        return new ShareDialogBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_share is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMRVNATIVEMEDIUMAD: {
                    if("layout/item_rv_native_medium_ad_0".equals(tag)) {
                        return new NativeMediumAdBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_rv_native_medium_ad is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMRVNATIVESMALLAD: {
                    if("layout/item_rv_native_small_ad_0".equals(tag)) {
                        return new NativeSmallAdBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_rv_native_small_ad is invalid. Received: " + tag);
                }
            }
        }
        // Reached for any layout id outside layoutIds; null means this mapper has no binding for
        // it.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Only the first view's tag is checked, and no case builds a binding here, so the method
        // either throws on a missing tag or returns null.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 stands for no layout, the same value the SparseIntArray default gives in
        // getDataBinder.
        if (tag == null) {
            return 0;
        }
        // Reverses the tags checked in getDataBinder. Example: layout/dialog_share_0 gives
        // R.layout.dialog_share, and an unknown tag gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * As a nested holder class, its table is built on the first call to convertBrIdToString.
     */
    private static class InnerBrLookup {
        static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(3);

        static {
            // Id 0 is the catch-all _all entry; the other ids come from the generated BR
            // constants.
            sKeys.put(0, "_all");
            sKeys.put(BR.category, "category");
            sKeys.put(BR.nativeAd, "nativeAd");
        }
    }

    /**
     * Holds the tag-to-layout map for getLayoutId, which is likewise built on first access.
     */
    private static class InnerLayoutIdLookup {
        static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(5);

        static {
            sKeys.put("layout/ad_unified_0", R.layout.ad_unified);
            sKeys.put("layout/ad_unified_media_end_0", R.layout.ad_unified_media_end);
            sKeys.put("layout/dialog_share_0", R.layout.dialog_share);
            sKeys.put("layout/item_rv_native_medium_ad_0", R.layout.item_rv_native_medium_ad);
            sKeys.put("layout/item_rv_native_small_ad_0", R.layout.item_rv_native_small_ad);
        }
    }
}
