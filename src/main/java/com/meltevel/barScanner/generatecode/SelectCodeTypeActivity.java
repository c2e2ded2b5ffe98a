/*
 * Lists four barcode formats in a one-column RecyclerView and returns the tapped one to the
 * caller. initData() builds arrayList once, and the adapter binds each row from it by position. A
 * row tap sets RESULT_OK with the entry's format name as "type" and its title as "text", then
 * finishes.
 */
package com.meltevel.barScanner.generatecode;

import android.content.Intent;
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

import java.util.ArrayList;

/**
 * this class is used for selecting the code type.
 */
public class SelectCodeTypeActivity extends AppCompatActivity {
    /**
     * Each entry's last constructor argument is the format name returned as "type". It matches a
     * BarcodeFormat enum name such as "CODE_39", which is the form DisplayCodeActivity compares
     * against. The description strings are display captions only and nothing here enforces them.
     */
    ArrayList<CodeTypeBean> arrayList;
    ImageView iv;
    private RecyclerView recycler;
    private CodeTypeAdapter codeTypeAdapter;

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
        tvTitle.setText("Select code type");
    }

    private void initData() {
        arrayList = new ArrayList<>();
        arrayList.add(new CodeTypeBean("QR Code", "UTF-8 characters Up to 1K", R.drawable.qrcode, "QR_CODE"));
        arrayList.add(new CodeTypeBean("code39", "Only A to Z, 0 to 9, -, ., $, /, +, %, * Up to 43 characters", R.drawable.barcode, "CODE_39"));
        arrayList.add(new CodeTypeBean("PDF 417", "ASCII characters Up to 1K", R.drawable.pdf, "PDF_417"));
        arrayList.add(new CodeTypeBean("Code 128", "80 ASCII characters from 0x20 to 0x7E", R.drawable.barcode, "CODE_128"));

        recycler = (RecyclerView) findViewById(R.id.recycler);
        // A grid with a span count of 1 lays the rows out as a single column.
        recycler.setLayoutManager(new GridLayoutManager(this, 1));
        codeTypeAdapter = new CodeTypeAdapter();
        recycler.setAdapter(codeTypeAdapter);
        codeTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over arrayList. Positions match list indexes directly, and the list does not change
     * after initData().
     */
    public class CodeTypeAdapter extends RecyclerView.Adapter<CodeTypeAdapter.ViewHolder> {
        @Override
        public CodeTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_type, null);
            ViewHolder viewHolder = new ViewHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int i) {
            viewHolder.tvType.setText(arrayList.get(i).getTitle());
            viewHolder.tvDescription.setText(arrayList.get(i).getDescription());
            viewHolder.ivIcon.setImageResource(arrayList.get(i).getResourceId());
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Each row view is its own click listener, registered once when the holder is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tvType, tvDescription;
            private ImageView ivIcon;

            public ViewHolder(View v) {
                super(v);
                tvType = (TextView) v.findViewById(R.id.tvType);
                tvDescription = (TextView) v.findViewById(R.id.tvDescription);
                ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The result carries only the format name and its title; pressing back instead
                // finishes with RESULT_CANCELED and no data.
                Intent intent = new Intent();
                // getAdapterPosition() is read at click time, so the entry used is the one the row
                // is currently bound to.
                intent.putExtra("type", arrayList.get(getAdapterPosition()).getId());
                intent.putExtra("text", arrayList.get(getAdapterPosition()).getTitle());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
