/*
 * Builds a settings screen with one switch per known source and writes each toggle straight back
 * to the stored source selection. In onCreate, initialize asks the app to update its topics before
 * onCreateView reads the stored selection. onCreateView copies the keys of app.sources into a
 * list, sorts them, and inflates one switch row per key. Each switch is checked when its key is in
 * SettingsManager.getSources. Later toggles reach onCheckedChanged, which adds or removes the key
 * kept in the switch's tag.
 */
package com.pelrirel.chelseaapp.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.pelrirel.chelseaapp.listeners.PrivacyPolicyClickListener
import com.pelrirel.chelseaapp.R
import com.pelrirel.chelseaapp.BaseFragment
import com.pelrirel.chelseaapp.helpers.SettingsManager
import com.pelrirel.chelseaapp.helpers.Utils

class SettingsFragment: BaseFragment(), CompoundButton.OnCheckedChangeListener {

    private lateinit var sourcesLayout: LinearLayout
    private lateinit var sourcesLayoutTitle: AppCompatTextView
    private lateinit var privacyPolicyTitle: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        if(resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, "onCreate $TAG")
        }

        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView, so the topics update happens before the switches read
        // the stored sources.
        initialize()
    }

    /**
     * Brings the stored source selection in line with the known sources before the switches show it.
     */
    fun initialize() {
        app?.updateTopics()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, "onCreateView $TAG")
        }

        val fragmentView = inflater.inflate(R.layout.fragment_settings, container, false)

        sourcesLayout = fragmentView.findViewById<LinearLayout>(R.id.settings_sources)
        sourcesLayoutTitle = fragmentView.findViewById<AppCompatTextView>(R.id.settings_sources_title)
        privacyPolicyTitle = fragmentView.findViewById<AppCompatTextView>(R.id.settings_privacy_policy_title)

        sourcesLayoutTitle.typeface = Utils.getTypeface(app!!, "typeface_bold")
        privacyPolicyTitle.typeface = Utils.getTypeface(app!!, "typeface_bold")
        privacyPolicyTitle.setOnClickListener(PrivacyPolicyClickListener(this))

        // The stored selection is read once per view, and each switch's starting state comes from
        // this list.
        val activeSources = SettingsManager.getSources(app!!)
        val sourcesSorted = ArrayList<String>()

        for(key in app!!.sources.keys) {
            sourcesSorted.add(key)
        }

        // Sorting fixes the order of the rows to natural String order, which is case-sensitive:
        // keys "sky" and "bbc" give rows bbc then sky.
        sourcesSorted.sort()

        for(key in sourcesSorted) {

            // The row is inflated with no parent, so its layout params are built here. The margins
            // are raw pixels, not dp.
            val linearLayout = inflater.inflate(R.layout.switch_compat_layout, null) as LinearLayout
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(50, 30, 50, 30)

            linearLayout.layoutParams = layoutParams

            val switchFaviconImageView = linearLayout.findViewById<AppCompatImageView>(R.id.switch_favicon)
            Utils.loadImage(app!!.getSourceIcon(key), switchFaviconImageView, false, null)
            switchFaviconImageView.visibility = View.VISIBLE

            val switch = linearLayout.findViewById<SwitchCompat>(R.id.switch_text)
            // The tag carries the source key, and onCheckedChanged reads it back to know which
            // source changed.
            switch.tag = key

            val value = app!!.sources[key]

            // Each source entry needs a non-null display name, because the !! throws if the entry
            // or its display is null.
            val text = value?.display!!
            switch.text = text
            switch.textSize = 18f
            switch.typeface = Utils.getTypeface(app!!, "typeface_regular")
            switch.setPadding(0, Utils.dpToPx(app!!, 10), 0, 0)
            // The checked state is set before the listener is attached, so filling in the switch
            // does not call addSource or removeSource.
            switch.isChecked = activeSources.contains(key)

            switch.setOnCheckedChangeListener(this)

            sourcesLayout.addView(linearLayout)
        }

        return fragmentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if(resources.getBoolean(R.bool.debug)) {
            Log.i(TAG, "onActivityCreated $TAG")
        }

        super.onActivityCreated(savedInstanceState)
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if(isChecked) {
            SettingsManager.addSource(app!!, button?.tag.toString())
        } else {
            SettingsManager.removeSource(app!!, button?.tag.toString())
        }
    }

    companion object {
        /**
         * Used as the log tag in every lifecycle log line.
         */
        val TAG = SettingsFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle()

            fragment.arguments = args

            return fragment
        }
    }

}
