/*
 * Shows one topic's news. The topic string from the TOPIC extra becomes the screen title, and a
 * NewsFragment from newInstanceWithTopic(topic, true) fills topic_container.
 */
package com.pelrirel.chelseaapp.activities

import android.os.Bundle
import com.pelrirel.chelseaapp.BaseActivity
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.fragments.NewsFragment

/**
 * Lists the news of the topic extra in a NewsFragment in topic mode.
 */
class TopicActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic)

        val topic = intent.getStringExtra(TOPIC) ?: ""
        title = topic
        app.logAction(TAG)

        // This runs only on a first creation. After recreation the fragment manager restores the
        // fragment already added, so adding again would put a second list in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.topic_container, NewsFragment.newInstanceWithTopic(topic, true))
                    .commit()
        }
    }

    companion object {
        val TAG: String = TopicActivity::class.java.simpleName
        const val TOPIC = "topic"
    }
}
