package com.galnera.mylibrary.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.hjq.http.listener.OnHttpListener

/**
 * A DialogFragment whose subclasses give the layout and run initAll, setListener, processLogic in
 * turn once the view exists; the choice is reported through mOnRequestSucceedListener.
 */
abstract class BaseDialogFragment : DialogFragment(), OnHttpListener<Any> {
    lateinit var mContext: Context
    var mOnRequestSucceedListener: OnRequestSucceedListener? = null

    abstract fun getLayoutRes(): Int
    abstract fun initAll()
    abstract fun setListener()
    abstract fun processLogic()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAll()
        setListener()
        processLogic()
    }

    fun setRequestResultListener(listener: OnRequestSucceedListener?): BaseDialogFragment {
        mOnRequestSucceedListener = listener
        return this
    }

    fun interface OnRequestSucceedListener {
        fun result(code: Int, data: Any?)
    }

    /** True once the dialog has left its screen (a late answer then changes nothing). */
    fun myIsDestroy(): Boolean = !isAdded || isDetached || view == null
}
