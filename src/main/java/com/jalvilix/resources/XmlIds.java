package com.jalvilix.resources;

import com.jalvilix.vabeast.R;

/**
 * XML resource ids, under the names the code uses.
 */
public final class XmlIds {

    /**
     * The USB device filter list.
     */
    public static final int resourceId = R.xml.layout_resource_ids;

}
