package com.youzan.mobile.zanim.frontend.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the IM screens; each screen sets up its own toolbar and handles its up button.
 */
open class BaseActivity : AppCompatActivity()
