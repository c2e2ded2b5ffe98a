package com.meltevel.barScanner;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltevel.barScanner.utility.Databasehelper;
import com.meltevel.barScanner.utility.MySessionManager;
import com.meltevel.barScanner.utility.MyUtility;
import com.google.android.gms.vision.barcode.Barcode;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one scanned code: a new "result" Barcode from the scanner or the gallery, or, with
 * "Display" set, the history record "barcodeId". Only a new result is saved, copied and opened,
 * as the history, copy and url settings say.
 */
public class DisplayMessageActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    ImageButton ibBack;
    private TextView tvTitle, tvType, tvDate, tvResult;
    private boolean isDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_message);
        updateToolBar();
        init();
    }

    private void updateToolBar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        toolbar.setTitle("");
        ibBack = (ImageButton) toolbar.findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.back);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        tvTitle.setText("Result");
    }

    private void init() {
        tvType = (TextView) findViewById(R.id.tvType);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvResult = (TextView) findViewById(R.id.tvResult);

        isDisplay = getIntent().getBooleanExtra("Display", false);
        Databasehelper databasehelper = new Databasehelper(this);
        databasehelper.openDataBase();
        if (isDisplay) {
            // A record from History: show it as it was saved.
            Cursor mCursor = databasehelper.getBarcodeDetail(getIntent().getStringExtra("barcodeId"));
            if (mCursor.moveToFirst()) {
                tvType.setText(mCursor.getString(mCursor.getColumnIndex("type")));
                tvDate.setText(mCursor.getString(mCursor.getColumnIndex("date")));
                tvResult.setText(mCursor.getString(mCursor.getColumnIndex("result")));
            }
            mCursor.close();
            databasehelper.close();
            return;
        }

        Barcode barcode = getIntent().getParcelableExtra("result");
        String type = getType(barcode.format);
        String date = new SimpleDateFormat("dd MMM yyyy hh:mm a").format(new Date());
        String result = barcode.rawValue;
        tvType.setText(type);
        tvDate.setText(date);
        tvResult.setText(result);

        MySessionManager mySessionManager = new MySessionManager(this);
        if (mySessionManager.isSaveHistory()) {
            databasehelper.insertCode(type, date, result);
        }
        databasehelper.close();

        if (mySessionManager.isCopyToClipboard()) {
            new MyUtility(this).copyToClipboard(result);
        }
        // Only http and https links are opened, so there is always a scheme for ACTION_VIEW.
        if (mySessionManager.isOpenUrl() && URLUtil.isNetworkUrl(result)
                && Patterns.WEB_URL.matcher(result).matches()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
        }
    }

    /**
     * The name of a Play services barcode format, spelt as the code screens spell theirs.
     */
    private String getType(int format) {
        switch (format) {
            case Barcode.QR_CODE:
                return "QR_CODE";
            case Barcode.CODE_128:
                return "CODE_128";
            case Barcode.CODE_39:
                return "CODE_39";
            case Barcode.CODE_93:
                return "CODE_93";
            case Barcode.CODABAR:
                return "CODABAR";
            case Barcode.DATA_MATRIX:
                return "DATA_MATRIX";
            case Barcode.EAN_13:
                return "EAN_13";
            case Barcode.EAN_8:
                return "EAN_8";
            case Barcode.ITF:
                return "ITF";
            case Barcode.UPC_A:
                return "UPC_A";
            case Barcode.UPC_E:
                return "UPC_E";
            case Barcode.PDF417:
                return "PDF_417";
            case Barcode.AZTEC:
                return "AZTEC";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ibBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The scanner finished itself when it opened a new result, so it is started again here.
        // A History record was opened over MainActivity, which is still there.
        if (!isDisplay) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
