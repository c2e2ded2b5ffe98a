/*
 * Offers sixteen named colors and stores the chosen one as the code's front or back color. The
 * caller passes the boolean extra "isFrontColor". A tap writes the color int and its name into the
 * static Constant fields, sets RESULT_OK and finishes. DisplayCodeActivity then reruns init() to
 * redraw with those values. No color travels in the result intent; the shared Constant fields are
 * the only channel.
 */
package com.meltevel.barScanner.generatecode;

import android.graphics.Color;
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

/**
 * this class is used for selecting front color and back color
 */
public class SelectColorActivity extends AppCompatActivity {
    private RecyclerView recycler;
    private ColorAdapter colorAdapter;
    ArrayList<CodeTypeBean> arrayList;
    ImageView iv;
    /**
     * Selects which pair of Constant fields a tap updates. It is false when the extra or the whole
     * extras bundle is absent, so the back color is changed by default.
     */
    private boolean isFrontColor;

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
        tvTitle.setText("Select code color");
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFrontColor = bundle.getBoolean("isFrontColor");
        }
        arrayList = new ArrayList<>();
        // Entries reuse CodeTypeBean: title is the color name and description the hex string. The
        // resource-id slot holds the color int from Color.parseColor, and the id holds an RGB
        // label. A six-digit hex string parses as fully opaque, e.g. "#FF0000" gives 0xFFFF0000.
        arrayList.add(new CodeTypeBean("White", "#FFFFFF", Color.parseColor("#FFFFFF"), "RGB(255, 255, 255)"));
        arrayList.add(new CodeTypeBean("Silver", "#C0C0C0", Color.parseColor("#C0C0C0"), "RGB(192, 192, 192)"));
        arrayList.add(new CodeTypeBean("Gray", "#808080", Color.parseColor("#808080"), "RGB(128, 128, 128)"));
        arrayList.add(new CodeTypeBean("Black", "#000000", Color.parseColor("#000000"), "RGB(0, 0, 0)"));
        arrayList.add(new CodeTypeBean("Red", "#FF0000", Color.parseColor("#FF0000"), "RGB(255, 0, 0)"));
        arrayList.add(new CodeTypeBean("Maroon", "#800000", Color.parseColor("#800000"), "RGB(128, 0, 0)"));
        arrayList.add(new CodeTypeBean("Yellow", "#FFFF00", Color.parseColor("#FFFF00"), "RGB(255, 255, 0)"));
        arrayList.add(new CodeTypeBean("Olive", "#808000", Color.parseColor("#808000"), "RGB(128, 128, 0)"));
        arrayList.add(new CodeTypeBean("Lime", "#00FF00", Color.parseColor("#00FF00"), "RGB(0, 255, 0)"));
        arrayList.add(new CodeTypeBean("Green", "#008000", Color.parseColor("#008000"), "RGB(0, 128, 0)"));
        arrayList.add(new CodeTypeBean("Aqua", "#00FFFF", Color.parseColor("#00FFFF"), "RGB(0, 255, 255)"));
        arrayList.add(new CodeTypeBean("Teal", "#008080", Color.parseColor("#008080"), "RGB(0, 128, 128)"));
        arrayList.add(new CodeTypeBean("Blue", "#0000FF", Color.parseColor("#0000FF"), "RGB(0, 0, 255)"));
        arrayList.add(new CodeTypeBean("Navy", "#000080", Color.parseColor("#000080"), "RGB(0, 0, 128)"));
        arrayList.add(new CodeTypeBean("Fuchsia", "#FF00FF", Color.parseColor("#FF00FF"), "RGB(255, 0, 255)"));
        arrayList.add(new CodeTypeBean("Purple", "#800080", Color.parseColor("#800080"), "RGB(128, 0, 128)"));

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, 1));
        colorAdapter = new ColorAdapter();
        recycler.setAdapter(colorAdapter);
        colorAdapter.notifyDataSetChanged();
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
        @Override
        public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_color_type, null);
            ViewHolder viewHolder = new ViewHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int i) {
            // The label joins title and id, e.g. "Red RGB(255, 0, 0)", and the swatch is filled
            // with the stored color int.
            viewHolder.tvName.setText(arrayList.get(i).getTitle() + " " + arrayList.get(i).getId());

            viewHolder.view.setBackgroundColor(arrayList.get(i).getResourceId());
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Rows handle their own clicks, reading the entry at the holder's current adapter
         * position.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tvName;
            private View view;

            public ViewHolder(View v) {
                super(v);
                tvName = (TextView) v.findViewById(R.id.tvName);
                view = v.findViewById(R.id.view);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Writing the int and its name together keeps DisplayCodeActivity's swatch, label
                // and pixel colors in step; nothing stops front and back from being set to the
                // same color.
                if (isFrontColor) {
                    Constant.FRONT_COLOR = arrayList.get(getAdapterPosition()).getResourceId();
                    Constant.FRONT_COLOR_NAME = arrayList.get(getAdapterPosition()).getTitle();
                } else {
                    Constant.BACK_COLOR = arrayList.get(getAdapterPosition()).getResourceId();
                    Constant.BACK_COLOR_NAME = arrayList.get(getAdapterPosition()).getTitle();
                }
                // No intent data is attached; the caller needs only RESULT_OK to know it should
                // redraw, while a back press leaves the Constant fields untouched.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
