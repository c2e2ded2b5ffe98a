/*
 * Lists six square output sizes and, on a tap, stores the chosen size in static fields of Constant
 * before returning RESULT_OK. It reuses the layout, toolbar setup and row layout of the type
 * screen, hiding the row icon. Each entry reuses CodeTypeBean with the pixel edge length in the
 * slot read by getResourceId. The result intent carries no data, so the caller must read Constant
 * after this screen returns.
 */
package com.meltevel.barScanner.generatecode;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltevel.barScanner.R;
import com.meltevel.barScanner.utility.Constant;

import java.util.ArrayList;

public class SelectSizeActivity extends AppCompatActivity {
    ArrayList<CodeTypeBean> arrayList;
    ImageView iv;
    private SizeAdapter sizeAdapter;
    private RecyclerView recycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        updateToolBar();
        initData();
    }
    private void updateToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        toolbar.setTitle("");
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        tvTitle.setText("Select code size");

    }
private void initData(){
    arrayList =new ArrayList<>();
    // The third argument is the edge length in pixels, not a drawable, and is later read as both
    // width and height; all entries share the title "Small" and the TEXT type.
    arrayList.add(new CodeTypeBean("Small","(300 x 300)",300, Contents.Type.TEXT));
    arrayList.add(new CodeTypeBean("Small","(350 x 350)",350,Contents.Type.TEXT));
    arrayList.add(new CodeTypeBean("Small","(400 x 400)",400,Contents.Type.TEXT));
    arrayList.add(new CodeTypeBean("Small","(500 x 500)",500,Contents.Type.TEXT));
    arrayList.add(new CodeTypeBean("Small","(600 x 600)",600,Contents.Type.TEXT));
    arrayList.add(new CodeTypeBean("Small","(800 x 800)",800,Contents.Type.TEXT));

    recycler =(RecyclerView)findViewById(R.id.recycler);
    recycler.setLayoutManager(new GridLayoutManager(this, 1));
    sizeAdapter = new SizeAdapter();
    recycler.setAdapter(sizeAdapter);
    sizeAdapter.notifyDataSetChanged();

}
    public class SizeAdapter extends RecyclerView.Adapter<SizeAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_qr_type, null);
            ViewHolder viewHolder = new ViewHolder(itemLayoutView);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final  int position) {
            // Size rows have no icon, so the image view is hidden on every bind.
            viewHolder.ivIcon.setVisibility(View.GONE);
            // The description is shown because every title is the same, so a row reads, for
            // example, "(300 x 300)".
            viewHolder.tvType.setText(arrayList.get(position).getDescription());
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
            private TextView  tvType;
            private ImageView ivIcon;
            public ViewHolder(View v) {
                super(v);
                tvType=(TextView)v.findViewById(R.id.tvType);
                ivIcon=(ImageView)v.findViewById(R.id.ivIcon);
            v.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                // For example, tapping the first row sets SIZE_NAME to "(300 x 300)" and both
                // width and height to 300.
                Constant.SIZE_NAME=arrayList.get(getAdapterPosition()).getDescription();
                Constant.width=arrayList.get(getAdapterPosition()).getResourceId();
                Constant.height=arrayList.get(getAdapterPosition()).getResourceId();
                // No intent is attached; the caller sees only RESULT_OK and must read the choice
                // from Constant.
                setResult(RESULT_OK);
                finish();
        }
        }
    }
}
