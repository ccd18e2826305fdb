package com.pelrirel.chelseaapp.services

import com.pelrirel.chelseaapp.models.Data
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The app's backend. fetchNews takes t (default, limited or single), tag, s, c, sc, p, l, dt, vt
 * and id; comments are username[::]message[::]timestamp strings.
 */
interface AppNetworkService {

    @GET("api/news")
    fun fetchNews(@HeaderMap headers: Map<String, String>, @QueryMap params: Map<String, String?>): Call<Data>

    @FormUrlEncoded
    @POST("api/comments")
    fun postComment(@FieldMap params: Map<String, String>): Call<String>

    @GET("api/comments")
    fun fetchComments(@QueryMap params: Map<String, String>): Call<ArrayList<String>>

    @FormUrlEncoded
    @POST("api/comments/delete")
    fun deleteComment(@FieldMap params: Map<String, String>): Call<String>
}
