/*
 * Callbacks the host app implements to customise the conversation screen: adding views or tool
 * entries beside the input box, extending the toolbar, and handling a tap on a user's avatar with
 * that user's id and avatar URL.
 */
package com.youzan.mobile.zanim.config;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox;

import java.util.List;

public interface IMConversationConfig {

    /**
     * 用户查询输入框右侧输入工具
     */
    @Deprecated
    void onInputExtraViewInflated(ViewGroup container);

    /**
     * 用户查询拓展输入框右侧输入工具
     *
     * @param toolBoxes 工具列表
     */
    List<ToolBox> onInputExtraViewInflated(List<ToolBox> toolBoxes);

    /**
     * 用户查询拓展 Toolbar
     */
    void onToolbarInflated(Toolbar toolbar);

    /**
     * 处理头像点击事件
     */
    void onUserAvatarClicked(@NonNull Context context, @NonNull String userId, @NonNull String userAvatarUrl);
}
