package app.news.ui.listeners

import com.pelrirel.chelseaapp.activities.NewsActivity

/**
 * The floating button leads to all the comments.
 */
class FabClickListener(activity: NewsActivity) : AllCommentsClickListener(activity, "comments_from_fab")
