/*
 * Lets the user look up another user by name or ID. The search button and the Enter key both read
 * the input, reject it with a notification when it is empty, and pass it to
 * SearchViewModel.requestData. The view model replies through a listener registered in
 * processLogic. That listener either opens PersonalCenterActivity for the returned id or brings
 * the keyboard back. A clear icon beside the field stays visible exactly while the field holds
 * text.
 */
package com.galnera.application.ui.index3.search

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseActivity
import com.kongzue.dialogx.dialogs.PopNotification
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity

class SearchActivity : BaseActivity() {

    /**
     * Created lazily on first use and kept for the activity's lifetime, including across
     * configuration changes.
     */
    private val viewModel by viewModels<SearchViewModel>()

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "搜索用户"
    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener { onBackPressed() }

        tv_search.setOnClickListener {
            val content = et_search_content.text.toString()
            // Only a zero-length string is rejected; input made only of spaces is sent as typed.
            if (content.isEmpty()) {
                PopNotification.show("请输入用户名或ID")
                return@setOnClickListener
            }
            viewModel.requestData(content)
        }

        // Runs the search only for an Enter key-down event; actions that arrive without a
        // KeyEvent, and the matching key-up, do nothing. Every branch returns false, so the event
        // is never consumed.
        et_search_content.setOnEditorActionListener { _, _, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val content = et_search_content.text.toString()
                if (content.isEmpty()) {
                    PopNotification.show("请输入用户名或ID")
                    return@setOnEditorActionListener false
                }
                viewModel.requestData(content)
            }
            false
        }

        // Clearing the text fires the watcher registered in onTextChangedListener, which hides
        // this icon.
        iv_search_clear.setOnClickListener { et_search_content.setText("") }
    }

    override fun processLogic() {
        onTextChangedListener()
        showSoftInput()

        viewModel.setRequestSucceedListener { type, id ->
            if (type == 1) {
                startActivity<PersonalCenterActivity>("chatId" to id.toString())
            } else {
                showSoftInput()
            }
        }
    }

    private fun showSoftInput() {
        Handler(Looper.getMainLooper()).postDelayed(
            { KeyboardUtils.showSoftInput(et_search_content) },
            123
        )
    }

    private fun onTextChangedListener() {
        // Sets the starting state once, because the watcher only reacts to later edits.
        if (et_search_content.text.isNullOrEmpty()) {
            iv_search_clear.visibility = View.GONE
        } else {
            iv_search_clear.visibility = View.VISIBLE
        }

        et_search_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    iv_search_clear.visibility = View.GONE
                } else {
                    iv_search_clear.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun getLayoutRes(): Int = R.layout.activity_search
}
