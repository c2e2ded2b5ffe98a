/*
 * Shows a single-column list of six QR content types (text, e-mail, web URL, phone, SMS, contact)
 * and returns the tapped one to the calling activity. onCreate sets the layout, puts a custom
 * title into the toolbar, then initData builds the list and attaches the adapter. The inner
 * adapter and its view holders read the activity's arrayList directly, so the list has to be
 * filled before the adapter is set. A tap packs the chosen type id and title into a result intent
 * and closes the screen.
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

public class SelectQRCodeTypeActivity extends AppCompatActivity {
    /**
     * Backing list shared by the adapter and view holders; it stays null until initData runs.
     */
    ArrayList<CodeTypeBean> arrayList;
    ImageView iv;
    private QRCodeTypeAdapter qrCodeTypeAdapter;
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
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must follow it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        toolbar.setTitle("");
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        // The built-in title is switched off and cleared, so the heading appears only in the
        // layout's own text view.
        tvTitle.setText("Select QR code type");

    }
private void initData(){
    arrayList =new ArrayList<>();
    arrayList.add(new CodeTypeBean("Text","",R.drawable.iv_note,Contents.Type.TEXT));
    arrayList.add(new CodeTypeBean("E-Mail","",R.drawable.iv_email,Contents.Type.EMAIL));
    arrayList.add(new CodeTypeBean("Web URL","",R.drawable.iv_web,Contents.Type.URL));
    arrayList.add(new CodeTypeBean("Phone No","",R.drawable.iv_phone,Contents.Type.PHONE));
    arrayList.add(new CodeTypeBean("SMS","",R.drawable.iv_message,Contents.Type.SMS));
    arrayList.add(new CodeTypeBean("Contact","",R.drawable.iv_contact,Contents.Type.CONTACT));

    recycler =(RecyclerView)findViewById(R.id.recycler);
    // A span count of 1 makes the grid a single vertical column of rows.
    recycler.setLayoutManager(new GridLayoutManager(this, 1));
    qrCodeTypeAdapter = new QRCodeTypeAdapter();
    recycler.setAdapter(qrCodeTypeAdapter);
    qrCodeTypeAdapter.notifyDataSetChanged();

}
    public class QRCodeTypeAdapter extends RecyclerView.Adapter<QRCodeTypeAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the row root's layout parameters are not taken from the
            // RecyclerView.
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_qr_type, null);
            ViewHolder viewHolder = new ViewHolder(itemLayoutView);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final  int position) {
            // Each row shows the title and drawable stored in the bean at this position.
            viewHolder.tvType.setText(arrayList.get(position).getTitle());
            viewHolder.ivIcon.setImageResource(arrayList.get(position).getResourceId());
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
            // The holder listens for taps on the whole row, not just the text or icon.
            v.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // For example, tapping the third row returns the URL type under "type" and "Web
                // URL" under "text".
                intent.putExtra("type",arrayList.get(getAdapterPosition()).getId());
                intent.putExtra("text",arrayList.get(getAdapterPosition()).getTitle());
                // The result must be set before finish so the caller receives RESULT_OK with this
                // intent.
                setResult(RESULT_OK,intent);
                finish();
        }
        }
    }
}
