package com.youzan.mobile.zanim.model.message

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of an "evaluation_miniprogrampage" message.
 */
@Keep
data class MiniProgramEvaluation(
        @SerializedName("cover") val cover: String? = null,
        @SerializedName("title") val title: String? = null
)
