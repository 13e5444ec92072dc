package com.galnera.mylibrary.widget.pictureselector

import com.luck.picture.lib.entity.LocalMedia

/**
 * A photo of a grid: type 1 is a picked file not yet uploaded (localMedia), type 2 a photo already
 * on the server (imageUrl).
 */
class MyLocalMedia {
    var type = 1
    var imageUrl: String = ""
    var localMedia: LocalMedia = LocalMedia()
}
