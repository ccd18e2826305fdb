package app.news.ui.listeners

import com.pelrirel.chelseaapp.activities.NewsActivity

/**
 * A previewed comment leads to all the comments.
 */
class CommentClickListener(activity: NewsActivity) : AllCommentsClickListener(activity, "comments_from_comment")
