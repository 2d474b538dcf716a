package com.youzan.mobile.zanim.model

/**
 * Unread badge body (reqType 12 and 41); no caller reads its fields.
 */
class Unread
