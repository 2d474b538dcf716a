/*
 * Hosts a chat conversation screen and adds one menu action that opens the shop home page in a web
 * view. onCreate places a ConversationHostFragment built from the intent extras into
 * fragment_container, or reuses the one restored after recreation. The menu item with id 0 is
 * added in onCreateOptionsMenu, pinned to the action bar in onPrepareOptionsMenu, and handled in
 * onOptionsItemSelected, which reads the conversation id from the fragment and takes the shop id
 * from it.
 */
package com.youzan.mobile.youzanke.business.message.im.ui;

import app.chat.conversation.ConversationHostFragment;
import app.common.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;
import com.youzan.mobile.zanim.frontend.conversation.ConversationFragment;

public class ConversationActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, either found in the container or newly created; the menu handler reads
     * the conversation info from it.
     */
    public ConversationHostFragment conversationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_msg_common);
        Bundle bundle = getIntent().getExtras();
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up rather than added again, which would put a second copy in the container.
        if (savedInstanceState != null) {
            conversationFragment = (ConversationHostFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
        if (conversationFragment == null) {
            conversationFragment = ConversationHostFragment.Companion.newInstance(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, conversationFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Group 0, id 0, order 0; the id 0 matches case 0 in onOptionsItemSelected, and getItem(0)
        // in onPrepareOptionsMenu relies on this being the first item.
        menu.add(0, 0, 0, R.string.enter_shop);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        switch (itemId) {
            case 0:
                ConversationFragment.Info info = conversationFragment.getConversationInfo();
                String kdtId = "";
                if (info != null) {
                    String conversationId = info.getConversationId();
                    // the shop id is the part of the conversation id before '#'
                    if (!TextUtils.isEmpty(conversationId) && conversationId.contains("#")) {
                        // For example "123#456" gives "123"; an id starting with '#' gives an
                        // empty string and ends in the toast below.
                        kdtId = conversationId.substring(0, conversationId.indexOf("#"));
                    }
                }
                if (TextUtils.isEmpty(kdtId)) {
                    ToastUtils.showToast(getString(R.string.not_found_ktdid));
                } else {
                    Intent intent = new Intent(this, SimpleWebViewActivity_.class);
                    Bundle bundle = new Bundle();
                    String url = "https://wap.shop.example/v2/showcase/homepage?kdt_id=" + kdtId;
                    bundle.putString("url", "" + url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
        }
        VdsAgent.handleClickResult(false);
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem it = menu.getItem(0);
        it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}
