/*
 * Shows a barcode or QR code built from the "text", "type" and "QrCodeType" intent extras, and
 * lets the user recolor, save or share it. init() reads the extras, picks a renderer and stores
 * the result in the bitmap field. QR codes go through QRCodeEncoder, and contact QR codes through
 * QRCodeContact. Every other format goes through encodeAsBitmap, which paints modules with the
 * shared Constant colors. The size and color rows open picker screens for a result, and a
 * RESULT_OK reruns init() to redraw from the current Constant values. Save and share first get
 * storage permission through runTimePermission, then write the bitmap field to external storage as
 * a PNG.
 */
package com.meltevel.barScanner.generatecode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltevel.barScanner.MainActivity;
import com.meltevel.barScanner.R;
import com.meltevel.barScanner.utility.Constant;
import com.meltevel.barScanner.utility.RunTimePermission;
import com.meltevel.barScanner.utility.SendNotification;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

public class DisplayCodeActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    ImageButton ibBack;
    private TextView tvTitle;
    /**
     * text is the content to encode. type is a format name compared with BarcodeFormat names; it
     * is also shown as the title and used in saved file names. qrCodeType selects the QR payload
     * kind. All three are set only when the intent has extras.
     */
    private String text, qrCodeType, type;

    private ImageView iv, ibLRight2, ibLRight1;
    private LinearLayout llSize, llFrontColor, llBackColor;
    private View VFront, VBAck;
    private TextView tvSize, tvFrontColor, tvBackColor;
    /**
     * Holds the launching intent's extras; QRCodeContact reads contact fields from it, so init()
     * must have stored it first.
     */
    Bundle bundle;
    /**
     * Last image produced by init(); save and share write this bitmap, and onClick refuses both
     * while it is null.
     */
    Bitmap bitmap;
    private RunTimePermission runTimePermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispay_code);
        // Restarts the file-name suffix at 1 on every creation; saveIamge skips names already taken.
        counter = 1;
        runTimePermission = new RunTimePermission(this);
        updateToolBar();
        init();
        MainActivity.showInterstitial();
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
        tvTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        ibLRight2 = (ImageView) toolbar.findViewById(R.id.ibLRight2);
        ibLRight1 = (ImageView) toolbar.findViewById(R.id.ibLRight1);

        ibLRight2.setVisibility(View.VISIBLE);
        ibLRight2.setImageResource(R.drawable.save);
        ibLRight2.setOnClickListener(this);
        ibBack.setOnClickListener(this);

        ibLRight1.setVisibility(View.VISIBLE);
        ibLRight1.setImageResource(R.drawable.share_white);
        ibLRight1.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted: size (1000), front color (1001) and back color (1002) all
        // just need a redraw from the current Constant values, while a cancelled picker leaves the
        // image as it was.
        if (resultCode == RESULT_OK) {
            init();
        }
    }

    /**
     * Maps the type string to a BarcodeFormat by comparing it with each enum's name, e.g.
     * "CODE_128" gives BarcodeFormat.CODE_128. Any name not listed, including "QR_CODE" and null,
     * gives null; init() handles QR_CODE before the format is needed.
     */
    private BarcodeFormat getCodeType() {
        BarcodeFormat format = null;
        if (BarcodeFormat.CODE_39.toString().equals(type)) {
            format = BarcodeFormat.CODE_39;
        } else if (BarcodeFormat.PDF_417.toString().equals(type)) {
            format = BarcodeFormat.PDF_417;
        } else if (BarcodeFormat.CODABAR.toString().equals(type)) {
            format = BarcodeFormat.CODABAR;
        } else if (BarcodeFormat.DATA_MATRIX.toString().equals(type)) {
            format = BarcodeFormat.DATA_MATRIX;
        } else if (BarcodeFormat.AZTEC.toString().equals(type)) {
            format = BarcodeFormat.AZTEC;
        } else if (BarcodeFormat.CODE_128.toString().equals(type)) {
            format = BarcodeFormat.CODE_128;
        } else if (BarcodeFormat.CODE_39.toString().equals(type)) {
            format = BarcodeFormat.CODE_39;
        } else if (BarcodeFormat.ITF.toString().equals(type)) {
            format = BarcodeFormat.ITF;
        } else if (BarcodeFormat.EAN_8.toString().equals(type)) {
            format = BarcodeFormat.EAN_8;
        } else if (BarcodeFormat.EAN_13.toString().equals(type)) {
            format = BarcodeFormat.EAN_13;
        } else if (BarcodeFormat.UPC_A.toString().equals(type)) {
            format = BarcodeFormat.UPC_A;
        }
        return format;
    }

    /**
     * Runs on every creation and after each accepted picker result: it rebinds views and click
     * listeners, refreshes the size and color labels and swatches from Constant, re-reads the
     * extras and renders the image again.
     */
    private void init() {
        bundle = getIntent().getExtras();
        iv = (ImageView) findViewById(R.id.iv);
        VFront = findViewById(R.id.VFront);
        VBAck = findViewById(R.id.VBAck);
        tvSize = (TextView) findViewById(R.id.tvSize);
        tvFrontColor = (TextView) findViewById(R.id.tvFrontColor);
        tvBackColor = (TextView) findViewById(R.id.tvBackColor);
        tvSize.setText(Constant.SIZE_NAME);
        tvBackColor.setText(Constant.BACK_COLOR_NAME);
        tvFrontColor.setText(Constant.FRONT_COLOR_NAME);
        VFront.setBackgroundColor(Constant.FRONT_COLOR);
        VBAck.setBackgroundColor(Constant.BACK_COLOR);
        llSize = (LinearLayout) findViewById(R.id.llSize);
        llFrontColor = (LinearLayout) findViewById(R.id.llFrontColor);
        llBackColor = (LinearLayout) findViewById(R.id.llBackColor);
        llSize.setOnClickListener(this);
        llFrontColor.setOnClickListener(this);
        llBackColor.setOnClickListener(this);
        // Without extras the three fields keep their earlier values, which are null on first
        // creation.
        if (bundle != null) {
            text = bundle.getString("text");
            qrCodeType = bundle.getString("QrCodeType");
            type = bundle.getString("type");
        }
        tvTitle.setText(type);
        BarcodeFormat format = getCodeType();
        try {
            // QR codes bypass getCodeType(); contact QR codes take their fields from bundle rather
            // than from text.
            if (BarcodeFormat.QR_CODE.toString().equals(type)) {
                if (qrCodeType.equals(Contents.Type.CONTACT)) {
                    bitmap = QRCodeContact(text, Constant.width);
                } else {
                    bitmap = QRCode(text, Constant.width, qrCodeType);
                }
            } else {
                // Non-QR formats are drawn at Constant.width x Constant.height. A null result
                // leaves the previous bitmap field in place, so save and share still use the old
                // image; with none, they report that the text can not be encoded.
                bitmap = encodeAsBitmap(text, format, Constant.width, Constant.height);
            }
            // A null bitmap is not shown, so the ImageView keeps whatever image it had before.
            if (bitmap != null)
                iv.setImageBitmap(bitmap);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Renders contents with zxing's MultiFormatWriter into an ARGB_8888 bitmap. Returns null for
     * null contents or when the writer throws IllegalArgumentException; a WriterException goes to
     * the caller. The pixel size comes from the BitMatrix, which need not equal img_width and
     * img_height.
     */
    static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height) throws WriterException {
        String contentsToEncode = contents;
        if (contentsToEncode == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = null;
        // A character-set hint is added only for text that needs it; otherwise hints stays null
        // and the writer uses its default.
        String encoding = guessAppropriateEncoding(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Pixels are laid out row by row: with width 300, module (x=5, y=2) lands at index 2*300+5
        // = 605. Set modules get FRONT_COLOR and unset ones BACK_COLOR, read at call time so the
        // latest picker choice applies.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Constant.FRONT_COLOR : Constant.BACK_COLOR;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Returns "UTF-8" as soon as any char is above 0xFF and null otherwise. For example "abc" and
     * "é" (0xE9) give null, while "€" (0x20AC) gives "UTF-8"; empty text gives null.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        // Very crude at the moment
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }


    /**
     * Hands the result to runTimePermission so the listener given to requestPermission in onClick
     * receives permissionGranted or permissionDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (runTimePermission != null) {
            runTimePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Next file-name suffix tried by saveIamge(); within one activity instance it only grows.
     */
    Integer counter = 1;

    /**
     * method is used for getting QRCode
     */
    public Bitmap QRCode(String qrData, int qrCodeDimention, String qrCodeType) {

        // A 1x1 placeholder is returned if encoding throws a WriterException. Contents that zxing
        // rejects, such as empty text, give null, as encodeAsBitmap does for the other formats.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // This local bundle hides the field and carries the text field as "name", not the qrData
        // argument; from init() the two are the same value.
        Bundle bundle = new Bundle();
        bundle.putString("name", text);
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrData, bundle, qrCodeType,
                BarcodeFormat.QR_CODE.toString(), qrCodeDimention);

        try {
            bitmap = qrCodeEncoder.encodeAsBitmap();

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * method is used for getting QR code when qrCodeType is contact in this we need to
     * add all information such as name, phone no, address etc
     */
    public Bitmap QRCodeContact(String qrData, int qrCodeDimention) {
        // Keys from the extras are renamed for the encoder: "address" becomes "postal" and "web"
        // becomes Contents.URL_KEY.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Bundle bundleScan = new Bundle();
        bundleScan.putString("name", bundle.getString("name"));
        bundleScan.putString("postal", bundle.getString("address"));
        bundleScan.putString("email", bundle.getString("email"));
        bundleScan.putString("phone", bundle.getString("phone"));
        bundleScan.putString(Contents.URL_KEY, bundle.getString("web"));
        // for vcard
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrData, bundleScan, Contents.Type.CONTACT,
                BarcodeFormat.QR_CODE.toString(), qrCodeDimention);

        try {
            bitmap = qrCodeEncoder.encodeAsBitmap();

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the views stored in updateToolBar() and
        // init().
        if (v == ibBack) {
            finish();
        } else if (v == llSize) {
            Intent intent = new Intent(DisplayCodeActivity.this, SelectSizeActivity.class);
            startActivityForResult(intent, 1000);
        } else if (v == llFrontColor) {
            Intent intent = new Intent(DisplayCodeActivity.this, SelectColorActivity.class);
            intent.putExtra("isFrontColor", true);
            startActivityForResult(intent, 1001);
        } else if (v == llBackColor) {
            Intent intent = new Intent(DisplayCodeActivity.this, SelectColorActivity.class);
            intent.putExtra("isFrontColor", false);
            startActivityForResult(intent, 1002);
        } else if ((v == ibLRight2 || v == ibLRight1) && bitmap == null) {
            Toast.makeText(this, type + " can not encode this text", Toast.LENGTH_SHORT).show();
        } else if (v == ibLRight2) {
            // Saving asks only for write access, under request code 104 like share; a denial does
            // nothing.
            runTimePermission.requestPermission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104, new RunTimePermission.RunTimePermissionListener() {
                @Override
                public void permissionGranted(int requestCode) {
                    saveIamge();
                }

                @Override
                public void permissionDenied(int requestCode) {

                }
            });
        } else if (v == ibLRight1) {
            // Writes the current bitmap to a fixed Share.png, replacing any earlier share file.
            // The share intent is sent only if that write succeeded.
            runTimePermission.requestPermission(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 104, new RunTimePermission.RunTimePermissionListener() {
                @Override
                public void permissionGranted(int requestCode) {
                    String path = Environment.getExternalStorageDirectory().toString();
                    OutputStream fOut = null;
                    File file = new File(path, "Share.png");
                    try {
                        fOut = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                }

                @Override
                public void permissionDenied(int requestCode) {
                }
            });
        }
    }

    /**
     * Writes to the external storage root as "<type>_<counter>.png", with the first counter whose
     * file does not exist yet, and adds a copy to the media gallery. The date string is formatted
     * but never used in the name.
     */
    private void saveIamge() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyy_hhmmss");
        simpleDateFormat.format(new Date());
        String path = Environment.getExternalStorageDirectory().toString();
        OutputStream fOut = null;
        // Example: with type "CODE_128", counter 1, and CODE_128_1.png and CODE_128_2.png present,
        // the loop stops at counter 3 and writes CODE_128_3.png.
        File file = new File(path, type + "_" + counter + ".png");
        while (file.exists()) {
            counter = counter + 1;
            file = new File(path, type + "_" + counter + ".png");
        }
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            // After the PNG is written it is copied into the gallery, a notification is posted
            // through SendNotification with the bitmap, and a toast shows the path; none of these
            // run if the write throws.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
            new SendNotification(DisplayCodeActivity.this, type + " Generated Sucessfully", file.getAbsolutePath()).execute(bitmap);
            Toast.makeText(this, "File saved at " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs even after a failed write, so the next save starts one past the name just tried (4
        // in the example above).
        counter = counter + 1;
    }


}
