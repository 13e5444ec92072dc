package com.galnera.mylibrary.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle

/** A Dialog whose subclasses give the layout and run initLogic, setListener, processLogic in turn. */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    abstract fun getLayoutRes(): Int
    abstract fun initLogic()
    abstract fun setListener()
    abstract fun processLogic()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        initLogic()
        setListener()
        processLogic()
    }
}
