/*
 * Holds an ad's link and image; shown only when image is non-empty.
 */
package com.pelrirel.chelseaapp.models.pojo

class Advert(var link: String, var image: String) {

    fun shouldShowAd(): Boolean {
        return image.isNotEmpty()
    }
}
