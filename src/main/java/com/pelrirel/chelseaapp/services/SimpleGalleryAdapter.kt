/*
 * Shows a list of image URLs as ViewPager pages, one zoomable view per image. instantiateItem
 * inflates the page, adds it to the container, starts loading the resized image and returns the
 * page view itself as the pager's key. isViewFromObject and destroyItem rely on that key being the
 * view, and getCount follows the list's size.
 */
package com.pelrirel.chelseaapp.services

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.crashlytics.android.Crashlytics
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.helpers.TouchImageView
import com.pelrirel.chelseaapp.helpers.Utils

class SimpleGalleryAdapter(val context: Context, val images: List<String>) : PagerAdapter() {

    /**
     * Errors thrown while finishing a pager update are logged to Crashlytics and swallowed instead
     * of crashing the app.
     */
    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (ex: Exception) {
            Crashlytics.logException(ex)
            ex.printStackTrace()
        }
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View = inflater.inflate(R.layout.item_gallery, container, false)
        val touchImageView = layout.findViewById<TouchImageView>(R.id.gallery_image_view)
        val url = Utils.resizeImageUrl(images[position], 1)

        Utils.loadImage(url, touchImageView, true, null)
        container.addView(layout)

        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view that instantiateItem returned, so the cast holds.
        container.removeView(obj as View)
    }

    companion object {
        val tag = SimpleGalleryAdapter::class.java.simpleName
    }
}
