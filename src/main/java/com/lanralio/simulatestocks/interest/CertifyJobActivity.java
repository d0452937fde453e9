/*
 * Shows a single-choice list of either certificate categories (type 0) or job positions (type 1),
 * built from the serializable "infos" extra. Position entries are copied into CertifyInfo rows, so
 * one adapter and one shared datas list serve both modes. The row whose id matches the id passed
 * in is flagged, and its index is kept in curPosition. Tapping a different row moves the mark,
 * clears the old flag and returns the ids and title with RESULT_OK. Tapping the already-marked row
 * or back finishes with no result set.
 */
package com.lanralio.simulatestocks.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.adapter.CertifyJobAdapter;
import com.lanralio.simulatestocks.base.BaseActivity;
import com.lanralio.simulatestocks.entity.CertifyInfo;
import com.lanralio.simulatestocks.entity.JobInfo;

import java.util.ArrayList;

/**
 * 选择所在岗位或者证书类型
 * @packgename com.lanralio.simulatestocks.interest
 */
public class CertifyJobActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private RelativeLayout laySearch;
    private ArrayList<CertifyInfo> certifyInfos;
    private ArrayList<JobInfo> jobInfos;
    private CertifyJobAdapter adapter;
    /**
     * Backing list handed to the adapter by reference, so rows added to it later only show after
     * notifyDataSetChanged.
     */
    private ArrayList<CertifyInfo> datas = new ArrayList<>();
    private ListView listView;
    /**
     * 0 selects certificate mode and 1 position mode; any other value leaves the title unset and
     * the list empty.
     */
    private int type = 0;
    private int certifyId = -1;
    private int positionId = -1;
    /**
     * Index in datas of the currently flagged row, or -1 when nothing matched the incoming id.
     */
    private int curPosition = -1;
    private String _id = "certification_id",_name = "certification_name";
    private String _param = "position_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certify_job);
        type = getIntent().getIntExtra("type", 0);
        certifyId = getIntent().getIntExtra("certifyId", -1);
        positionId = getIntent().getIntExtra("positionId",-1);
        findView();
    }
    private void findView(){
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        laySearch = (RelativeLayout) findViewById(R.id.lay_search);
        listView = (ListView) findViewById(R.id.lv_certify_job);
        // The adapter is created before any rows exist; the switch below fills datas in place.
        adapter = new CertifyJobAdapter(this,listView,datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        tvBack.setVisibility(View.VISIBLE);
        laySearch.setVisibility(View.GONE);
        tvBack.setOnClickListener(this);
        switch (type){
            case 0:
                tvTitle.setText("证书类别");
                // A missing or empty extra skips the loop, leaving an empty list and curPosition
                // at -1.
                certifyInfos = (ArrayList<CertifyInfo>) getIntent().getSerializableExtra("infos");
                if(null != certifyInfos && certifyInfos.size() > 0){
                    for (int i = 0; i < certifyInfos.size(); i++) {
                        CertifyInfo info = certifyInfos.get(i);
                        // The -1 guard stops the "no selection" default from matching a row whose
                        // id happens to be -1.
                        if(certifyId != -1 && certifyId == info.getCertifyId()){
                            info.setFlag(true);
                            curPosition = i;
                        }
                        datas.add(info);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                tvTitle.setText("所在岗位");
                jobInfos = (ArrayList<JobInfo>) getIntent().getSerializableExtra("infos");
                if(null != jobInfos && jobInfos.size() > 0){
                    for (int i = 0; i < jobInfos.size(); i++) {
                        JobInfo info = jobInfos.get(i);
                        // The position id is stored in the certifyId field and the name in the
                        // title, so the adapter and onItemClick treat both modes alike.
                        CertifyInfo item = new CertifyInfo();
                        item.setCertifyId(info.getPositionId());
                        item.setCertifyTitle(info.getPositionName());
                        if(positionId != -1 && positionId == item.getCertifyId()){
                            curPosition = i;
                            item.setFlag(true);
                        }
                        datas.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped row is flagged before the comparison, so a re-tap of the current row keeps it
        // flagged.
        CertifyInfo info = datas.get(i);
        info.setFlag(true);
        // The row's tag must be the CertifyJobAdapter ViewHolder, which this cast relies on.
        CertifyJobAdapter.ViewHolder holder = (CertifyJobAdapter.ViewHolder) view.getTag();
        holder.tvMark.setVisibility(View.VISIBLE);
        if(curPosition != i){
            if(curPosition != -1){
                // the previously selected row may be scrolled out of view
                View curView = listView.getChildAt(curPosition - listView.getFirstVisiblePosition());
                // The list index is mapped to a child index, e.g. curPosition 12 with first
                // visible 10 gives child 2. Clearing the data flag covers rows that are off
                // screen, where getChildAt returns null and the recycled view redraws from the
                // flag.
                datas.get(curPosition).setFlag(false);
                if(curView != null){
                    CertifyJobAdapter.ViewHolder tempHolder = (CertifyJobAdapter.ViewHolder) curView.getTag();
                    tempHolder.tvMark.setVisibility(View.GONE);
                }
            }
            // Only certificate mode updates certifyId; in position mode the original certifyId
            // extra is sent back unchanged.
            switch (type){
                case 0:
                    certifyId = info.getCertifyId();
                    break;
            }
            Intent intent = new Intent();
            intent.putExtra("certifyId",certifyId);
            // Carries the tapped row's id, which is a position id in type 1 but a certificate id
            // in type 0.
            intent.putExtra("positionId",info.getCertifyId());
            intent.putExtra("curTitle",info.getCertifyTitle());
            setResult(RESULT_OK,intent);
            finish();
        }else {
            // No setResult here, so the caller receives RESULT_CANCELED for a re-tap of the
            // selected row.
            finish();
        }
    }
}
