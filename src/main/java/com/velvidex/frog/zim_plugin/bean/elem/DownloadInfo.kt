package com.velvidex.frog.zim_plugin.bean.elem

/**
 * Every field starts at zero or null until the caller fills it.
 */
class DownloadInfo {
    /**
     * msgElem's type
     */
    var msgElemType = 0

    /**
     * msg's id
     */
    var msgID: String? = null

    /**
     * image type
     */
    var imageType = 0

    /**
     * save path
     */
    var wantSavedPath: String? = null
}
