/*
 * Supplies the current admin's identity to the IM module: admin id, shop id, user name, avatar and
 * role.
 */
package com.youzan.mobile.zanim.config;

import com.youzan.mobile.zanim.Role;

public interface IMUserConfig {

    /**
     * 管理员ID
     */
    String adminId();

    /**
     * 店铺ID
     */
    String kdtId();

    /**
     * 管理员用户名
     */
    String userName();

    /**
     * 用户头像
     */
    String userAvatar();

    /**
     * 管理员角色
     */
    Role role();
}
