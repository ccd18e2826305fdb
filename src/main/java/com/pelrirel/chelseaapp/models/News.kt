/*
 * Holds one news item's text, media lists, flags and counters, and lets it travel through Android
 * Parcels. The Parcel constructor reads fields in exactly the order writeToParcel writes them.
 * CREATOR ties both into the Parcelable contract. Two items are equal when their ids match.
 * getIntro picks a short intro from the description or the first article part, using
 * getArticleParts to split the article.
 */
package com.pelrirel.chelseaapp.models

import android.os.Parcel
import android.os.Parcelable
import app.core.data.report.ReportTask
import java.util.Date

class News : Parcelable {

    var notificationSent: Boolean? = false

    var image: String = ""
    var link: String = ""
    var title: String = ""
    var source: String = ""
    var description: String = ""
    var category: String = ""
    var subcategory: String = ""
    var article: String? = ""
    var images: ArrayList<String> = ArrayList()
    var videos: ArrayList<String> = ArrayList()
    var simpleComments: ArrayList<String> = ArrayList()
    var tags: ArrayList<String> = ArrayList()
    var date: Date? = Date()
    var id: Long? = null
    var recommended: Boolean? = null
    var digested = false
    var notified = false

    var visits: Int = 0
    var shares: Int = 0
    var iCount: Int = 0
    var vCount: Int = 0
    var scCount: Int = 0

    constructor() {}

    /**
     * Reads must follow writeToParcel field for field. Adding, removing or reordering a field on
     * only one side shifts every later value.
     */
    constructor(parcel: Parcel) {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        image = parcel.readString()
        link = parcel.readString()
        title = parcel.readString()
        source = parcel.readString()
        description = parcel.readString()
        category = parcel.readString()
        subcategory = parcel.readString()
        article = parcel.readString()
        images = parcel.createStringArrayList()
        videos = parcel.createStringArrayList()
        simpleComments = parcel.createStringArrayList()
        tags = parcel.createStringArrayList()
        // Nullable Booleans go through readValue/writeValue, so null survives the round trip,
        // unlike the plain Booleans stored as one byte.
        recommended = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        digested = parcel.readByte() != 0.toByte()
        notificationSent = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        notified = parcel.readByte() != 0.toByte()
        visits = parcel.readInt()
        shares = parcel.readInt()
        iCount = parcel.readInt()
        vCount = parcel.readInt()
        scCount = parcel.readInt()
        // The -1 written for a null date comes back as null here.
        val temporalDate = parcel.readLong()
        date = if (temporalDate != -1L) Date(temporalDate) else null
    }

    /**
     * Identity rests on id alone, so two items that both have a null id are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is News) return false
        return id == other.id
    }

    /**
     * Splits on the literal "[::]", so "A[::]B" gives ["A", "B"]. A null article gives an empty
     * list, and so does any article whose first part is empty, such as "" or "[::]B".
     */
    fun getArticleParts(): List<String> {
        var parts = article?.split("[::]")
        if (parts == null) parts = ArrayList()
        if (parts.isNotEmpty() && parts[0].isEmpty()) parts = ArrayList()
        return parts
    }

    /**
     * Falls back to whichever source is present. When both exist, only text longer than 20
     * characters counts as usable.
     */
    fun getIntro(): String {
        val articleParts = getArticleParts()
        if (articleParts.isEmpty()) {
            return description
        } else if (description.isEmpty()) {
            return articleParts[0]
        } else {
            val artInitial = articleParts[0]

            // If the first 20 characters match when lowercased, the article part is taken. For
            // example, "Chelsea win the derby today" against "chelsea win the derby today, says
            // coach" returns the article part.
            if (description.length > 20 && artInitial.length > 20) {
                val descriptionStart = description.substring(0, 20).toLowerCase()
                val articleStart = artInitial.substring(0, 20).toLowerCase()
                if (descriptionStart == articleStart) return artInitial
                else return description
            } else if (description.length > 20) return description
            else if (artInitial.length > 20) return artInitial
            else return ""
        }
    }

    fun report(vararg args: String) {
        // Each call starts a new thread, so the caller never waits on ReportTask.
        Thread(ReportTask(id)).start()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(image)
        parcel.writeString(link)
        parcel.writeString(title)
        parcel.writeString(source)
        parcel.writeString(description)
        parcel.writeString(category)
        parcel.writeString(subcategory)
        parcel.writeString(article)
        parcel.writeStringList(images)
        parcel.writeStringList(videos)
        parcel.writeStringList(simpleComments)
        parcel.writeStringList(tags)
        parcel.writeValue(recommended)
        parcel.writeByte(if (digested) 1 else 0)
        parcel.writeValue(notificationSent)
        parcel.writeByte(if (notified) 1 else 0)
        parcel.writeInt(visits)
        parcel.writeInt(shares)
        parcel.writeInt(iCount)
        parcel.writeInt(vCount)
        parcel.writeInt(scCount)
        // A null date is written as -1 so the reader can restore it as null.
        parcel.writeLong(this.date?.time ?: -1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<News> {
        override fun createFromParcel(parcel: Parcel): News {
            return News(parcel)
        }

        override fun newArray(size: Int): Array<News?> {
            return arrayOfNulls(size)
        }

    }
}
