/*
 * Exposes a one-entry array of attribute resource ids for use elsewhere.
 */
package com.ps.storiesApp;

public final class ResourceIds {

    public static final int[] resourceIds = {
        R.attr.pl_kodeco_admob_colorAccent,
    };
}
