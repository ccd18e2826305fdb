package com.pelrirel.chelseaapp.models

/**
 * The backend's answer to fetchNews: one page of news, or the single article asked for.
 */
class Data(var newsList: ArrayList<News>? = null)
