/*
 * Full-screen viewer for the single image URL in the "image_url" extra. The image is loaded into a
 * TouchImageView so it can be pinch-zoomed.
 */
package com.pelrirel.chelseaapp.activities

import android.os.Bundle
import com.pelrirel.chelseaapp.BaseActivity
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.helpers.TouchImageView
import com.pelrirel.chelseaapp.helpers.Utils

/**
 * Shows the image of the "image_url" extra full screen, zoomable.
 */
class ImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)

        app.logAction(TAG)

        // A missing extra falls back to an empty string instead of null.
        val url = intent.getStringExtra("image_url") ?: ""
        Utils.loadImage(Utils.resizeImageUrl(url, 1), findViewById<TouchImageView>(R.id.image_view)!!, true, null)
    }

    companion object {
        val TAG: String = ImageActivity::class.java.simpleName
    }
}
