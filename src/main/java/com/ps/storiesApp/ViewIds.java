package com.ps.storiesApp;

/**
 * View ids under the names the screens use: each equals its R.id, so listeners attached through
 * these ids can be matched against R.id.
 */
public final class ViewIds {
    public static final int adAdvertiser = R.id.ad_advertiser;
    public static final int adAppIcon = R.id.ad_icon;
    public static final int adBody = R.id.ad_body;
    public static final int adCallToAction = R.id.ad_call_to_action;
    public static final int adHeadline = R.id.ad_headline;
    public static final int adIcon = R.id.ad_icon;
    public static final int adNative = R.id.adNative;
    public static final int adPrice = R.id.ad_price;
    public static final int adStarRating = R.id.ad_stars;
    public static final int adStars = R.id.ad_stars;
    public static final int adStore = R.id.ad_store;
    public static final int adViewContainer = R.id.adViewContainer;
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnDownload = R.id.btnDownload;
    public static final int btnOk = R.id.btnOk;
    public static final int btnSave = R.id.btnSave;
    public static final int cbFavorite = R.id.cbFavorite;
    public static final int copyButton = R.id.copyButton;
    public static final int etCategory = R.id.etCategory;
    public static final int etDescription = R.id.etDescription;
    public static final int imgClose = R.id.imgClose;
    public static final int ivAction = R.id.ivAction;
    public static final int ivAddCat = R.id.ivAddCat;
    public static final int ivAll = R.id.ivAll;
    public static final int ivClose = R.id.ivClose;
    public static final int ivDelete = R.id.ivDelete;
    public static final int ivFacebook = R.id.ivFacebook;
    public static final int ivFullScreen = R.id.ivFullScreen;
    public static final int ivFullScreenExit = R.id.ivFullScreenExit;
    public static final int ivInstagram = R.id.ivInstagram;
    public static final int ivItemExtraOption = R.id.ivItemExtraOption;
    public static final int ivItemOption = R.id.ivItemOption;
    public static final int ivLoveApp = R.id.ivLoveApp;
    public static final int ivMessage = R.id.ivMessage;
    public static final int ivNavLogo = R.id.ivNavLogo;
    public static final int ivPhotoStatus = R.id.ivPhotoStatus;
    public static final int ivPlayVideo = R.id.ivPlayVideo;
    public static final int ivRotate = R.id.ivRotate;
    public static final int ivShare = R.id.ivShare;
    public static final int ivShareApp = R.id.ivShareApp;
    public static final int ivWhatsApp = R.id.ivWhatsApp;
    public static final int layoutRequestCategory = R.id.layoutRequestCategory;
    public static final int nativeAdView = R.id.adView;
    public static final int pbBuffer = R.id.pbBuffer;
    public static final int pbPhoto = R.id.pbPhoto;
    public static final int progressBar = R.id.progressBar;
    public static final int rlAdContainer = R.id.rlAdContainer;
    public static final int rlMainAdContainer = R.id.rlMainAdContainer;
    public static final int rootLayout = R.id.rootLayout;
    public static final int rvContents = R.id.rvContents;
    public static final int rvFavorite = R.id.rvFavorite;
    public static final int shareButton = R.id.shareButton;
    public static final int tabs = R.id.tabs;
    public static final int toolbar = R.id.toolbar;
    public static final int tvCollections = R.id.tvCollections;
    public static final int tvContentTitle = R.id.tvContentTitle;
    public static final int tvDownloads = R.id.tvDownloads;
    public static final int tvFavourite = R.id.tvFavourite;
    public static final int tvMessage = R.id.tvMessage;
    public static final int tvPopular = R.id.tvPopular;
    public static final int tvRateApp = R.id.tvRateApp;
    public static final int tvTermsConditions = R.id.tvTermsConditions;
    public static final int tvTextQuotes = R.id.tvTextQuotes;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvVersion = R.id.tvVersion;
    public static final int tvVideoTitle = R.id.tvVideoTitle;
    public static final int videoView = R.id.videoView;
    public static final int viewBottomBar = R.id.viewBottomBar;
    public static final int viewTransparent = R.id.viewTransparent;
    public static final int webViewTC = R.id.webViewTC;

    private ViewIds() {
    }
}
