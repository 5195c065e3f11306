/*
 * Contract for storing and reading back a single success flag.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.interfaces

interface SendToken {
    fun isSuccess(): Boolean
    fun setSuccess(success: Boolean)
}
