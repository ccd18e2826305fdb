/*
 * Helpers for the UI layer. They cover dp and pixel conversion, cached asset typefaces, Picasso
 * image loading with placeholder and cache rules, category titles and icons, relative time text,
 * recursive file deletion, hiding the keyboard, building ad requests, and logging long text in
 * chunks. createTabView chains several of them: a category goes through getCategoryTitle,
 * getTypeface and getCategoryIcon, and then into loadResourceImage. State shared across calls is
 * held in the typeface cache and in formatters that live on the object.
 */
package com.pelrirel.chelseaapp.helpers

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdRequest
import com.pelrirel.chelseaapp.R
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

object Utils {
    /**
     * Keyed by the type string passed to getTypeface, so each asset font is created at most once
     * per process. Unknown types cache Typeface.DEFAULT as well.
     */
    internal val typefaceCache = HashMap<String, Typeface>()
    private val dateFormat = SimpleDateFormat("dd-M-yyyy", Locale.FRANCE)
    private val timeFormat = SimpleDateFormat("HH:mm'h'", Locale.FRANCE)
    /**
     * Used by formatTimeAgo for times older than twenty hours. It prints day and month with dots,
     * a literal u, then 24-hour time followed by a literal h.
     */
    private val timeAndDateFormat = SimpleDateFormat("dd.MM. 'u' HH:mm'h'", Locale.FRANCE)

    /**
     * Position 2 swaps the /lg/ segment for /sm/ and position 3 swaps it for /xs/. Any other
     * position, or a URL without /lg/, is returned unchanged.
     */
    fun resizeImageUrl(image: String, position: Int): String {
        when (position) {
            2 -> return image.replace("/lg/", "/sm/")
            3 -> return image.replace("/lg/", "/xs/")
            else -> return image
        }
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.
        return (dp.toFloat() * density + 0.5f).toInt()
    }

    fun getTypeface(context: Context, type: String): Typeface {
        var typeface = typefaceCache[type]
        if (typeface != null)
            return typeface

        // Only these three keys map to asset fonts. Any other key yields Typeface.DEFAULT.
        typeface = when (type) {
            "typeface_bold" -> Typeface.createFromAsset(context.assets, "fonts/Ubuntu-Bold.ttf")
            "typeface_regular" -> Typeface.createFromAsset(context.assets, "fonts/Ubuntu-Regular.ttf")
            "typeface_italic" -> Typeface.createFromAsset(context.assets, "fonts/Ubuntu-Italic.ttf")
            else -> Typeface.DEFAULT
        }

        typefaceCache[type] = typeface

        return typeface
    }

    fun loadImage(imageUrl: String, imageView: ImageView, showLoadingPlaceholder: Boolean, callback: Callback?) {
        // An empty URL shows the static placeholder, and the callback is passed on to
        // loadResourceImage.
        if (imageUrl.isEmpty()) {
            loadResourceImage(R.drawable.placeholder, imageView, callback)
            return
        }

        // Height 0 keeps the aspect ratio at a width of 600 px, and onlyScaleDown leaves narrower
        // images at their own size. A failed load shows the placeholder.
        val requestCreator = Picasso.with(imageView.context).load(imageUrl).error(R.drawable.placeholder).resize(600, 0).onlyScaleDown()

        if (showLoadingPlaceholder) {
            try {
                requestCreator.placeholder(R.drawable.placeholder_loading)

            } catch (e: Exception) {
                Crashlytics.logException(e)
                e.printStackTrace()
            }

        }

        // Only images from the news hosts are cached
        if (!imageUrl.contains("cdn.newsportal.example") && !imageUrl.contains("http://newsportal.example/")) {
            // URLs from other hosts skip Picasso's memory cache and the HTTP cache, for both
            // reading and storing.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
        }

        if (callback != null) {
            requestCreator.into(imageView, callback)
        } else {
            requestCreator.into(imageView)
        }
    }

    fun loadResourceImage(res: Int, imageView: ImageView, callback: Callback?) {
        val requestCreator = Picasso.with(imageView.context).load(res)

        // With a callback, it is told of success or error. Without one, the load is simply
        // started.
        callback?.let {
            requestCreator.into(imageView,it)
        }?: run {
            requestCreator.into(imageView)
        }
    }

    fun getCategoryTitle(subcategory: String): String {
        when (subcategory) {
            "premier league" -> return "Premier League"
            "chelsea" -> return "Chelsea"
            "transfers" -> return "Transfer News"
            "england football team" -> return "England National Team"
            "news" -> return "Football News"
            "sources" -> return "Sources"

        }
        // An unmapped subcategory is returned as given, so the title is never blank for non-blank
        // input.
        return subcategory
    }

    fun getCategoryIcon(subcategory: String): Int {
        when (subcategory) {
            "premier league" -> return R.drawable.ic_premier_league
            "chelsea" -> return R.drawable.ic_chelsea
            "transfers" -> return R.drawable.ic_trasfer
            "england football team" -> return R.drawable.ic_england
            "news" -> return R.drawable.ic_news
            "sources" -> return R.drawable.ic_folders
        }
        // Unknown subcategories get the news icon.
        return R.drawable.ic_news
    }

    fun deleteRecursively(file: File?): Boolean {
        var result = false
        // Children are deleted first because a directory can only be removed when empty. The first
        // child that fails stops the walk with false and leaves the rest in place. A null path, or
        // one that is neither file nor directory, gives false.
        if (file != null) {
            if (file.isDirectory) {
                for (fileName in file.list()) {
                    val deleted = deleteRecursively(File(file, fileName))
                    if (!deleted) {
                        return false
                    }
                }
                result = file.delete()
            } else if (file.isFile) {
                result = file.delete()
            }
        }

        return result
    }

    fun formatTimeAgo(time: Long): String {
        val then = Date(time)
        val now = Date()
        // Within one hour the result is whole minutes, and 0 or 1 minute reads Just now. A time in
        // the future gives a negative difference, so it also reads Just now.
        if (now.time - then.time <= 60L * 60L * 1000L) {
            val minutesAgo = (now.time - then.time) / (60 * 1000)
            if (minutesAgo <= 1) {
                return "Just now"
            }
            return String.format("%s min ago", minutesAgo)
        } else if (now.time - then.time <= 60L * 60L * 1000L * 20L) {
            // Between one and twenty hours, hours are truncated. For example, 61 minutes gives 1
            // hour ago and 150 minutes gives 2 hours ago.
            val hoursAgo = (now.time - then.time) / (60 * 60 * 1000)
            if(hoursAgo == 1L) return "$hoursAgo hour ago"
            return "$hoursAgo hours ago"
        } else {
            return timeAndDateFormat.format(then)
        }
    }

    fun containsQuotesOrDashes(sentence: String): Boolean {
        // Only the ASCII hyphen, double quote and single quote are checked. Typographic dashes or
        // quotes don't match.
        return sentence.contains("-") || sentence.contains("\"") || sentence.contains("'")
    }

    fun dipToPixels(context: Context, dipValue: Float): Int {
        val metrics = context.resources.displayMetrics
        // Unlike dpToPx, this truncates instead of rounding. For example, 3 dp at density 1.5
        // gives 4, not 5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics).toInt()
    }

    fun createTabView(context: Context, categoria: String?): View {
        // The view is inflated without a parent, so the caller decides where it is attached.
        val v = LayoutInflater.from(context).inflate(R.layout.tab_layout, null)
        val titulo = v.findViewById<TextView>(R.id.tab_title)
        val imagen = v.findViewById<ImageView>(R.id.tab_icon)

        // A null category returns the view with both title and icon hidden.
        if (categoria == null) {
            titulo.visibility = View.GONE
            imagen.visibility = View.GONE
            return v
        }

        val tituloStr = getCategoryTitle(categoria)
        // The title is upper-cased using the default locale and set in the bold asset font.
        titulo.text = tituloStr.toUpperCase()
        titulo.typeface = Utils.getTypeface(context, "typeface_bold")
        titulo.visibility = View.VISIBLE
        var icon = getCategoryIcon(categoria)

        loadResourceImage(icon, imagen, null)
        imagen.visibility = View.VISIBLE
        return v
    }

    fun hideKeyboard(activity: Activity) {
        val inputManager: InputMethodManager

        var view: View? = activity.currentFocus
        // With nothing focused, a new unattached View is used, so its window token is null.
        if (view == null) {
            view = View(activity)
        }
        inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun createAdRequest(location: Location?): AdRequest {
        val adRequestBuilder = AdRequest.Builder()
        // The location is added only when given. A null location yields a plain request.
        location?.let {
            adRequestBuilder.setLocation(it)
        }
        return adRequestBuilder.build()
    }

    fun logLongMessage(tag: String, log: String) {
        val segmentSize = 1000
        // Segments are counted inclusively. For example, a 2500-character message logs 0 to 1000,
        // 1000 to 2000, and 2000 to 2500.
        val length = log.length / segmentSize
        for (i in 0..length) {
            val start = i * segmentSize
            var end = (i + 1) * segmentSize
            // The end is clamped so the last segment stops at the string's length.
            end = if (end > log.length) log.length else end
            Log.i(tag, log.substring(start, end))
        }
    }


}
