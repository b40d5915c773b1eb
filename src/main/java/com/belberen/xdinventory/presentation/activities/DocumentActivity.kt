/*
 * Shows one stored document. onCreate loads it through OfflineDataProvider by the integer id extra
 * and titles the action bar with its name, plus the linked entity's name when there is one.
 * onResume fills the details text and the item list. The first resume builds the adapter over the
 * document's own items, and later resumes refill that same list from getDocumentDetails. Tapping
 * the details wrapper animates its height between a minimum and its full content height, and
 * isExpanded records which way the next tap goes.
 */
package com.belberen.xdinventory.presentation.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

import com.belberen.xdinventory.R
import com.belberen.xdinventory.data.OfflineDataProvider
import com.belberen.xdinventory.databinding.DocumentDetailsActivityBinding
import com.belberen.xdinventory.entities.getInfo
import com.belberen.xdinventory.presentation.adapters.DocumentDetailsListAdapter

import pt.xd.xdmapi.entities.MobileDocument
import pt.xd.xdmapi.entities.MobileDocumentDetail
import pt.xd.xdmapi.utils.Utils

class DocumentActivity : Activity() {
    private lateinit var binding: DocumentDetailsActivityBinding
    private var document: MobileDocument? = null
    /**
     * Null until the first onResume. Once it is set, onResume refreshes the list instead of
     * building the adapter.
     */
    private var listItems: ArrayList<MobileDocumentDetail>? = null
    private var adapter: DocumentDetailsListAdapter? = null
    private var isExpanded = false
    lateinit var dataProvider: OfflineDataProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_details_activity)
        dataProvider = OfflineDataProvider(this)

        binding = DocumentDetailsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The intent must carry extras, or the !! throws. A missing DOCUMENT_ID_PARAMETER reads as
        // 0.
        val bundle = intent.extras!!
        val documentId = bundle.getInt(DOCUMENT_ID_PARAMETER)
        document = dataProvider.getDocument(documentId, true)
        var title = document!!.name
        val entityId = document!!.entityKeyId
        // With no entity key, or no entity found for it, the title stays the document name alone;
        // otherwise it becomes "name - entityName".
        if (entityId != null) {
            val entity = dataProvider.getEntity(entityId)
            if (entity != null) {
                val entityName = entity.name!!
                title = "$title - $entityName"
            }
        }
        binding.customActionBar.title.text = title
    }

    override fun onResume() {
        super.onResume()

        // detalhes
        if (document != null) {
            binding.details.text = document!!.getInfo(this)
            // The listener set below captures this pixel value, which is recomputed on each
            // resume.
            val minHeight = Utils.getDpSize(this, DETAILS_MIN_HEIGHT_DP)
            binding.detailsWrapper.setOnClickListener {
                if (isExpanded) {
                    collapse(binding.detailsWrapper, minHeight)
                } else {
                    expand(binding.detailsWrapper, minHeight)
                }
                // The flag is flipped after the animation starts, so it tells the next tap which
                // way to go.
                isExpanded = !isExpanded
            }
        }

        // lista
        if (listItems == null) {
            listItems = document!!.items
            adapter = DocumentDetailsListAdapter(this, document!!, listItems!!, false)

            // Associar o adaptador à ListView
            binding.listView.adapter = adapter
        } else {
            // The list is cleared and refilled in place, so the listItems reference given to the
            // adapter stays the same, and the adapter is then notified.
            listItems!!.clear()
            listItems!!.addAll(dataProvider.getDocumentDetails(document!!.id))
            adapter!!.notifyDataSetChanged()
        }
        // This runs after either branch, so it also follows a refill.
        Utils.setListViewHeightBasedOnChildren(binding.listView)
    }

    fun finish(v: View) {
        finish()
    }

    private fun expand(v: View, minHeight: Int) {
        val parent = v.parent as View
        // Measuring with the parent's exact width and an unspecified height gives the full content
        // height, not the current clipped height.
        v.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetHeight = v.measuredHeight
        val animation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // With minHeight 300 and targetHeight 900, the height at t=0.5 is 600. At the end
                // it switches to WRAP_CONTENT, so the view goes back to sizing by its content.
                v.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else ((targetHeight - minHeight) * interpolatedTime).toInt() + minHeight
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // Pixels divided by density gives dp, so the animation runs 1 ms per dp; for example, 900
        // px at density 3 takes 300 ms.
        animation.duration = (targetHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    private fun collapse(v: View, minHeight: Int) {
        // The start is the last measured height. With 900 and a minHeight of 300, the height at
        // t=0.5 is 600, and it ends fixed at minHeight.
        val startHeight = v.measuredHeight
        val animation: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                v.layoutParams.height = startHeight - ((startHeight - minHeight) * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = (startHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    companion object {
        const val DOCUMENT_ID_PARAMETER = "ID"
        /**
         * This is in dp and is converted to pixels in onResume.
         */
        const val DETAILS_MIN_HEIGHT_DP = 100
    }
}
