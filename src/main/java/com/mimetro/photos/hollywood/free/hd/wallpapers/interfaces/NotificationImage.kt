/*
 * Callback contract that hands an implementer a list of image strings.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.interfaces

import java.util.ArrayList

interface NotificationImage {
    fun setImage(arrOfImage: ArrayList<String>)
}
