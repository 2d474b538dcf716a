package com.youzan.mobile.zanim.frontend.conversation.span

import android.text.style.ClickableSpan

/**
 * A clickable span of the chat cards and the markdown view; each user gives its own onClick(View).
 */
abstract class ClickSpan : ClickableSpan()
