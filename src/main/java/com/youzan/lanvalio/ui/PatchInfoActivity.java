/*
 * Shows a read-only list of patch details: onCreate turns intent extras into five label and value
 * pairs in items, and InfoAdapter binds each pair to a row with two text views. A pending patch is
 * listed only when its ID is neither zero nor the loaded ID, and a missing value shows a
 * placeholder.
 */
package com.youzan.lanvalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.youzan.lanvalio.R;

import java.util.ArrayList;

public class PatchInfoActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate before the adapter is set; the adapter reads it directly, so any
     * later change would need an adapter notification to appear.
     */
    public ArrayList<InfoItem> items = new ArrayList<>();
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patch_info);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.hot_patch_info);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rvPatchInfo);

        Intent intent = getIntent();
        // Each missing int extra falls back to 0, which the checks below treat as no patch.
        int patchCode = intent.getIntExtra("key_patch_version", 0);
        int patchId = intent.getIntExtra("key_patch_id", 0);
        int loadedId = intent.getIntExtra("key_loaded_id", 0);
        int loadedVersion = intent.getIntExtra("key_loaded_version", 0);
        String appVersion = intent.getStringExtra("key_app_version");
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "无";
        }

        String patchVs = "暂无";
        String patchVcStr = "暂无";
        String patchIdSrt = "暂无";
        // Example: patchId 7 with loadedId 5 shows 7 and its version as pending, while patchId 5
        // with loadedId 5, or patchId 0, keeps the placeholder, so an already loaded patch is not
        // listed twice.
        if (!(patchId == 0 || patchId == loadedId)) {
            patchIdSrt = String.valueOf(patchId);
            patchVcStr = String.valueOf(patchCode);
        }
        String versionCodeStr = "暂无";
        // The loaded pair depends only on loadedId; with loadedId 0 the loaded version is not
        // shown even if the extra was set.
        if (loadedId != 0) {
            patchVs = String.valueOf(loadedId);
            versionCodeStr = String.valueOf(loadedVersion);
        }
        // The order of the adds is the row order on screen, since position indexes items directly.
        items.add(new InfoItem("已加载补丁版本号", versionCodeStr));
        items.add(new InfoItem("已加载补丁ID", patchVs));
        items.add(new InfoItem("待加载补丁版本号", patchVcStr));
        items.add(new InfoItem("待加载补丁ID", patchIdSrt));
        items.add(new InfoItem("应用版本号", appVersion));
        recyclerView.setAdapter(new InfoAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    public class InfoAdapter extends RecyclerView.Adapter<InfoViewHolder> {
        @Override
        public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the RecyclerView's
            // layout params and leaves attaching the row to the RecyclerView.
            View view = LayoutInflater.from(PatchInfoActivity.this).inflate(R.layout.item_patch_info, parent, false);
            return new InfoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(InfoViewHolder holder, int position) {
            InfoItem infoItem = items.get(position);
            holder.keyView.setText(infoItem.key);
            holder.valueView.setText(infoItem.value);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView keyView;
        public TextView valueView;

        public InfoViewHolder(View itemView) {
            super(itemView);

            // Both views are looked up once per holder, so binding only sets text.
            keyView = (TextView) itemView.findViewById(R.id.tvKey);
            valueView = (TextView) itemView.findViewById(R.id.tvValue);
        }
    }

    public class InfoItem {
        public String key;
        public String value;

        public InfoItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
