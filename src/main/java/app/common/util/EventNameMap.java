/*
 * Maps analytics event signs to readable, localized event names taken from string resources. The
 * static map fills lazily: the first getEventName call that finds it empty runs initEventNames,
 * which puts 32 fixed sign-to-string entries. Later calls read the map directly. EventTracker uses
 * this lookup to fill in an event description when the caller gives none.
 */
package app.common.util;

import com.youzan.mobile.youzanke.R;

import java.util.HashMap;

/**
 * evtSign to name
 *
 */
public class EventNameMap {
    /**
     * Public and mutable. It starts empty and only initEventNames fills it, so reading it directly
     * before any getEventName call finds no entries.
     */
    public static final HashMap<String, String> eventNames = new HashMap<String, String>();

    /**
     * Returns null for a sign with no entry, such as an unknown or null evtSign. For "share" it
     * returns the text of R.string.en_share.
     */
    public static String getEventName(String evtSign) {
        // Only the emptiness test triggers filling, so a map cleared from outside is refilled on
        // the next lookup.
        if(eventNames.size() <=0) {
            synchronized (eventNames) {
                initEventNames();
            }
        }
        return eventNames.get(evtSign);
    }

    /**
     * Each put resolves its text through ResourceUtils, so the names follow the locale in effect
     * when the map is filled. Calling this again overwrites the same keys with freshly resolved
     * strings.
     */
    public static void initEventNames() {
        // Registration-flow events. A key's resource name is usually the key with an en_ prefix.
        eventNames.put("register", ResourceUtils.getString(R.string.en_register));
        eventNames.put("register_complete_callback", ResourceUtils.getString(R.string.en_register_complete_callback));
        eventNames.put("register_setting_complete", ResourceUtils.getString(R.string.en_register_setting_complete));
        eventNames.put("register_resend_code", ResourceUtils.getString(R.string.en_register_resend_code));
        eventNames.put("register_code_next", ResourceUtils.getString(R.string.en_register_code_next));
        eventNames.put("register_mobile_next", ResourceUtils.getString(R.string.en_register_mobile_next));

        eventNames.put("ordinary_user_login", ResourceUtils.getString(R.string.en_ordinary_user_login));
        eventNames.put("overseas_user_login", ResourceUtils.getString(R.string.en_overseas_user_login));
        // The resource name differs from the key here: forget_password uses en_forget_psw.
        eventNames.put("forget_password", ResourceUtils.getString(R.string.en_forget_psw));
        eventNames.put("login", ResourceUtils.getString(R.string.en_login));
        eventNames.put("open_category", ResourceUtils.getString(R.string.en_open_category));
        eventNames.put("search", ResourceUtils.getString(R.string.en_search));
        eventNames.put("view_goods", ResourceUtils.getString(R.string.en_view_goods));
        eventNames.put("open_goods", ResourceUtils.getString(R.string.en_open_goods));
        eventNames.put("share", ResourceUtils.getString(R.string.en_share));
        eventNames.put("share_callback", ResourceUtils.getString(R.string.en_share_callback));
        eventNames.put("search_callback", ResourceUtils.getString(R.string.en_search_callback));
        // The resource name differs from the key here: message_icon uses en_message.
        eventNames.put("message_icon", ResourceUtils.getString(R.string.en_message));
        eventNames.put("portrait", ResourceUtils.getString(R.string.en_portrait));
        eventNames.put("my_order", ResourceUtils.getString(R.string.en_my_order));
        eventNames.put("pre_order", ResourceUtils.getString(R.string.en_pre_order));
        eventNames.put("pre_payment", ResourceUtils.getString(R.string.en_pre_payment));
        eventNames.put("pre_delivery", ResourceUtils.getString(R.string.en_pre_delivery));
        eventNames.put("pre_receipt", ResourceUtils.getString(R.string.en_pre_receipt));
        eventNames.put("refund_rights", ResourceUtils.getString(R.string.en_refund_rights));
        eventNames.put("collect_shop", ResourceUtils.getString(R.string.en_collect_shop));
        eventNames.put("open_shop", ResourceUtils.getString(R.string.en_open_shop));
        eventNames.put("view_shop", ResourceUtils.getString(R.string.en_view_shop));
        eventNames.put("open_like_tab", ResourceUtils.getString(R.string.en_open_like_tab));

        // Push-permission guide events use resources with an evt_name_ prefix, and their resource
        // wording (show, close, open) differs from the key wording (display, close, open).
        eventNames.put("remind_open_apppush_display", ResourceUtils.getString(R.string.evt_name_show_push_guide));
        eventNames.put("remind_open_apppush_close", ResourceUtils.getString(R.string.evt_name_close_push_guide));
        eventNames.put("remind_open_apppush_open", ResourceUtils.getString(R.string.evt_name_open_push_guide));
    }
}
