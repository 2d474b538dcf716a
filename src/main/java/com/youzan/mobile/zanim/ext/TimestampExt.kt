package com.youzan.mobile.zanim.ext

// Values above the bound are scaled down by a factor of 1000.
inline fun compatTimstamp(target: Long) =
    if (target > 7258093261000L) target / 1000
    else target
