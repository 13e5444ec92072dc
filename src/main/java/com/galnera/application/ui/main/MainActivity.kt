package com.galnera.application.ui.main

import com.galnera.application.R
import com.galnera.mylibrary.base.BaseActivity

/** The signed-in home screen; its tabs join it with their areas. */
class MainActivity : BaseActivity() {
    override fun getLayoutRes(): Int = R.layout.activity_main

    override fun initAll() {
    }

    override fun setListener() {
    }

    override fun processLogic() {
    }
}
