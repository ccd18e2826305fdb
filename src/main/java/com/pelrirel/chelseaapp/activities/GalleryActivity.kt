/*
 * Shows a swipeable pager of the images whose URLs arrive in the "images" extra, through
 * SimpleGalleryAdapter. It logs the screen name on creation.
 */
package com.pelrirel.chelseaapp.activities

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.pelrirel.chelseaapp.BaseActivity
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.services.SimpleGalleryAdapter

/**
 * Pages through the images of the "images" extra.
 */
class GalleryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)

        app.logAction(TAG)

        // A missing extra gives an empty list, so the pager shows no pages instead of failing.
        val images = intent.getStringArrayListExtra("images") ?: ArrayList()
        findViewById<ViewPager>(R.id.gallery_pager)!!.adapter = SimpleGalleryAdapter(this, images)
    }

    companion object {
        val TAG: String = GalleryActivity::class.java.simpleName
    }
}
