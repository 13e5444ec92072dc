/*
 * Fills the topic-picker bottom dialog for PublishActivity. It lists activity.topicList in a
 * RecyclerView. A tap stores the chosen topic's id on the activity, shows the name on btn_topic,
 * and closes the dialog.
 */
package com.galnera.application.ui.index2.publish

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R
import com.galnera.application.ui.index1.hot.hottopic.TopicAdapter
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView

class TopicDialogBindView(val activity: PublishActivity) : OnBindView<BottomDialog>(R.layout.dialog_add_topic) {
    override fun onBind(dialog: BottomDialog?, v: View?) {


        val recyclerView = v?.findViewById<RecyclerView>(com.chatapp.yinyuan.R.id.recyclerView)

        // The adapter starts empty, so the loading empty view shows until setNewInstance supplies
        // the list.
        val mAdapter = TopicAdapter(ArrayList())
        recyclerView?.layoutManager = LinearLayoutManager(activity.mContext)
        recyclerView?.adapter = mAdapter
        mAdapter.setEmptyView(R.layout.layout_empty_loading)

        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = mAdapter.getItem(position)
            // The id is read from items at the clicked position, so items must match
            // topicList's order. A missing entry gives "0".
            activity.topic_id = (activity.viewModel.items.value?.get(position)?.id ?: 0).toString()
            // A null item or name still shows the button, with just "#".
            activity.findViewById<SleTextButton>(R.id.btn_topic).text = "#${bean?.name ?: ""}"
            activity.findViewById<SleTextButton>(R.id.btn_topic).visibility = View.VISIBLE
            dialog?.dismiss()

        }

        // Runs after the click listener is set, so taps on the new items are handled; an empty
        // topicList keeps the loading view showing.
        mAdapter.setNewInstance(activity.topicList)



    }
}
