package app.news.ui.listeners

import com.pelrirel.chelseaapp.activities.NewsActivity

/**
 * The gallery button under the article text opens the same gallery.
 */
class GalleryFooterClickListener(activity: NewsActivity) : OpenGalleryClickListener(activity, "gallery_from_footer")
