package com.ps.storiesApp;

public final class ResourceIds {

    public static final int[] pl_kodeco_admob_colorAccent = {
        R.attr.pl_kodeco_admob_colorAccent,
    };
}
