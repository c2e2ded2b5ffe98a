/*
 * Collects the input for one generated barcode and launches DisplayCodeActivity with it. Tapping
 * the format row or the QR content row opens a picker activity for a result. onActivityResult
 * passes the chosen values to setCodeType or setQRCodeType, which store them in codeType,
 * qrCodeType and text and reconfigure the shared etOther field's visibility, length filter,
 * allowed characters and hint. The generate button checks in order that a format is chosen, that a
 * QR content type is chosen, and that the input is valid, and only then starts the display screen.
 * The format must be picked before the QR content type, because picking a format clears the QR
 * choice.
 */
package com.meltevel.barScanner.generatecode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.method.BaseKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltevel.barScanner.R;
import com.meltevel.barScanner.utility.MyUtility;
import com.google.zxing.BarcodeFormat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Character sets that are joined into the accepted-character lists passed to
     * DigitsKeyListener.
     */
    String char_Cap = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    String char_Small = "abcdefghijklmnopqrstuvwxyz";
    String digits = "0123456789";
    String digits1to9 = "123456789";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * two picker results apart.
     */
    private final int CODE_TYPE = 101, QR_CODE_TYPE = 102;
    /**
     * codeType holds a BarcodeFormat name, qrCodeType a Contents.Type value, and text the label
     * used as hint and error prefix; all start empty, which onClick treats as not yet chosen.
     */
    private String codeType = "", qrCodeType = "", text = "";
    private EditText etOther, etName, etTitle, etOrganization, etPhone, etAddress, etWeb, etEmail;
    private LinearLayout llCodeType, llQRCodeType, llContact;
    private TextView tvCodeType, tvQrCodeType;
    private Button btnGenerate;
    private MyUtility myUtility;
    private TextInputLayout ilOther;

    public CodeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_code, container, false);
        init(view);
        return view;
    }

    /**
     * Binds every view, creates myUtility and registers this fragment as click listener for the
     * button and both picker rows; onClick and onActivityResult read these fields, so this must
     * run first.
     */
    private void init(View view) {
        myUtility = new MyUtility(getActivity());
        ilOther = (TextInputLayout) view.findViewById(R.id.ilOther);
        // etOther is looked up inside its TextInputLayout; it is the single field reused for every
        // non-contact input.
        etOther = (EditText) ilOther.findViewById(R.id.etOther);
        llContact = (LinearLayout) view.findViewById(R.id.llContact);
        llCodeType = (LinearLayout) view.findViewById(R.id.llCodeType);
        llQRCodeType = (LinearLayout) view.findViewById(R.id.llQRCodeType);
        btnGenerate = (Button) view.findViewById(R.id.btnGenerate);
        tvCodeType = (TextView) view.findViewById(R.id.tvCodeType);
        tvQrCodeType = (TextView) view.findViewById(R.id.tvQrCodeType);
        etName = (EditText) view.findViewById(R.id.etName);
        etTitle = (EditText) view.findViewById(R.id.etTitle);
        etOrganization = (EditText) view.findViewById(R.id.etOrganization);
        etPhone = (EditText) view.findViewById(R.id.etPhone);
        etEmail = (EditText) view.findViewById(R.id.etEmail);
        etAddress = (EditText) view.findViewById(R.id.etAddress);
        etWeb = (EditText) view.findViewById(R.id.etWeb);
        btnGenerate.setOnClickListener(this);
        llCodeType.setOnClickListener(this);
        llQRCodeType.setOnClickListener(this);
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including the picker rows.
        myUtility.hideSoftKeyboard();
        if (v == llCodeType) {
            Intent intent = new Intent(getActivity(), SelectCodeTypeActivity.class);
            startActivityForResult(intent, CODE_TYPE);
        } else if (v == llQRCodeType) {
            Intent intent = new Intent(getActivity(), SelectQRCodeTypeActivity.class);
            startActivityForResult(intent, QR_CODE_TYPE);

        } else if (v == btnGenerate) {
            // Loaded once per click and played on whichever field fails validation.
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            // Checks run in a fixed order and only the first failing one is reported, e.g. QR with
            // no content type stops at the second toast without looking at any typed text.
            if (codeType.equals("")) {
                Toast.makeText(getActivity(), "Select code type", Toast.LENGTH_SHORT).show();
            } else if (BarcodeFormat.QR_CODE.toString().equals(codeType) && qrCodeType.equals("")) {
                Toast.makeText(getActivity(), "Select Qr-code type", Toast.LENGTH_SHORT).show();
            } else if (BarcodeFormat.QR_CODE.toString().equals(codeType) && qrCodeType.equals(Contents.Type.CONTACT)) {
                // Name is required; email is optional but must pass emailValidator when not empty.
                if (etName.getText().toString().equals("")) {
                    etName.requestFocus();
                    etName.setError("Name can not be blank");
                    etName.startAnimation(shake);
                } else if (!etEmail.getText().toString().equals("") && !emailValidator(etEmail.getText().toString().trim())) {
                    etEmail.requestFocus();
                    etEmail.setError("Enter valid email");
                    etEmail.startAnimation(shake);
                } else {
                    // Title and organization are appended on new lines, e.g. name "X", title "Y"
                    // and no organization give "X\nY".
                    String name = etName.getText().toString().trim();
                    if (!etTitle.getText().toString().equals("")) {
                        name = name + "\n" + etTitle.getText().toString();
                    }
                    if (!etOrganization.getText().toString().equals("")) {
                        name = name + "\n" + etOrganization.getText().toString();
                    }
                    Intent intent = new Intent(getActivity(), DisplayCodeActivity.class);
                    intent.putExtra("type", codeType);
                    intent.putExtra("QrCodeType", qrCodeType);
                    // text carries the last label that was set, not typed content; the contact
                    // data travels in the separate extras below.
                    intent.putExtra("text", text);
                    intent.putExtra("name", name);
                    intent.putExtra("email", etEmail.getText().toString().trim());
                    intent.putExtra("web", etWeb.getText().toString().trim());
                    intent.putExtra("phone", etPhone.getText().toString().trim());
                    intent.putExtra("address", etAddress.getText().toString().trim());

                    startActivity(intent);
                }
            } else if (etOther.getText().toString().equals("")) {
                etOther.requestFocus();
                etOther.setError(text + " can not be blank");
                etOther.startAnimation(shake);
            } else if (BarcodeFormat.QR_CODE.toString().equals(codeType) && Contents.Type.EMAIL.equals(qrCodeType)) {
                if (!etOther.getText().toString().equals("") && !emailValidator(etOther.getText().toString().trim())) {
                    etOther.requestFocus();
                    etOther.setError("Enter valid email");
                    etOther.startAnimation(shake);
                } else {
//                generate code
                    generateCode(etOther.getText().toString());
                }
            } else {
//                generate code
                generateCode(etOther.getText().toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the current selection
        // unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == CODE_TYPE) {
            setCodeType(data.getExtras().getString("type"), data.getExtras().getString("text"));
        } else if (Activity.RESULT_OK == resultCode && requestCode == QR_CODE_TYPE) {
            // The display name is shown in the row, while setQRCodeType receives the Contents.Type
            // constant.
            tvQrCodeType.setText(data.getExtras().getString("text"));
            setQRCodeType(data.getExtras().getString("type"));
        }

    }

    //    set code type
    private void setCodeType(String type, String text) {
        // Clears all format-specific state first so nothing from the previous format carries over,
        // e.g. the CODE_39 length cap or a digits-only listener.
        etOther.setError(null);
        tvCodeType.setText(text);
        codeType = type;
        // A QR content type picked for an earlier format is dropped, so QR asks for one again.
        qrCodeType = "";
        tvQrCodeType.setText("");
        llContact.setVisibility(View.GONE);
        llQRCodeType.setVisibility(View.GONE);
        etOther.setVisibility(View.GONE);
        etOther.setText("");
        // An empty filter array removes any earlier length cap.
        etOther.setFilters(new InputFilter[]{});
        // A plain BaseKeyListener reporting TYPE_CLASS_TEXT replaces any restricted listener and
        // imposes no character list.
        etOther.setKeyListener(new BaseKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_TEXT;
            }
        });
        // QR shows only the content type row; etOther stays hidden until setQRCodeType picks a
        // field.
        if (BarcodeFormat.QR_CODE.toString().equals(type)) {
            llQRCodeType.setVisibility(View.VISIBLE);
        } else if (BarcodeFormat.CODE_39.toString().equals(type) || BarcodeFormat.PDF_417.toString().equals(type) || BarcodeFormat.CODABAR.toString().equals(type) || BarcodeFormat.DATA_MATRIX.toString().equals(type) || BarcodeFormat.AZTEC.toString().equals(type) || BarcodeFormat.CODE_128.toString().equals(type)) {
            if (BarcodeFormat.CODE_39.toString().equals(type)) {
                InputFilter[] FilterArray = new InputFilter[1];
                // CODE_39 is capped at 43 characters and limited to capitals, digits and the
                // listed symbols.
                FilterArray[0] = new InputFilter.LengthFilter(43);
                etOther.setFilters(FilterArray);
                etOther.setKeyListener(DigitsKeyListener.getInstance(char_Cap + digits + "-. $/+%*"));
            }
            // The hint is the picker's display name plus " Text", e.g. "X" becomes "X Text".
            this.text = text + " Text";
            etOther.setVisibility(View.VISIBLE);
            ilOther.setHint(this.text);
        } else if (BarcodeFormat.ITF.toString().equals(type) || BarcodeFormat.EAN_8.toString().equals(type) || BarcodeFormat.EAN_13.toString().equals(type) || BarcodeFormat.UPC_A.toString().equals(type)) {
            // Numeric formats get a maximum length per format: EAN_8 8, EAN_13 13, UPC_A 12, ITF
            // 40. The filter only caps the length; shorter input is not rejected here.
            if (BarcodeFormat.EAN_8.toString().equals(type)) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(8);
                etOther.setFilters(FilterArray);
            } else if (BarcodeFormat.EAN_13.toString().equals(type)) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(13);
                etOther.setFilters(FilterArray);
            } else if (BarcodeFormat.UPC_A.toString().equals(type)) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(12);
                etOther.setFilters(FilterArray);

            } else if (BarcodeFormat.ITF.toString().equals(type)) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(40);
                etOther.setFilters(FilterArray);

            }
            // Applies to all four numeric formats and overrides the text listener set at the
            // start.
            etOther.setKeyListener(DigitsKeyListener.getInstance(digits));
            this.text = text + " Digits";
            etOther.setVisibility(View.VISIBLE);
            ilOther.setHint(this.text);
        }
    }

    //    set qr code type
    private void setQRCodeType(String type) {
        // Contact fields and etOther are hidden first, and then only the widget for the chosen
        // type is shown.
        etOther.setError(null);
        llContact.setVisibility(View.GONE);
        etOther.setVisibility(View.GONE);
        qrCodeType = type;
        llContact.setVisibility(View.GONE);
        // Restores free text entry after the digits-only listener set for Phone.
        etOther.setKeyListener(TextKeyListener.getInstance());
        // Types are compared with equals; a value matching no branch, such as LOCATION, leaves
        // every input hidden.
        if (type.equals(Contents.Type.TEXT)) {
            etOther.setVisibility(View.VISIBLE);
            text = "QR-Code Text";
            ilOther.setHint(text);
        } else if (type.equals(Contents.Type.EMAIL)) {
            etOther.setVisibility(View.VISIBLE);
            text = "Email";
            ilOther.setHint(text);
        } else if (type.equals(Contents.Type.PHONE)) {
            etOther.setVisibility(View.VISIBLE);
            text = "Phone Number";
            // Phone input allows digits and "+".
            etOther.setKeyListener(DigitsKeyListener.getInstance(digits + "+"));
            ilOther.setHint(text);
        } else if (type.equals(Contents.Type.SMS)) {
            etOther.setVisibility(View.VISIBLE);
            text = "SMS";
            ilOther.setHint(text);
        } else if (type.equals(Contents.Type.URL)) {
            etOther.setVisibility(View.VISIBLE);
            text = "URL";
            ilOther.setHint(text);
        } else if (type.equals(Contents.Type.CONTACT)) {
            // Contact uses the llContact fields instead of etOther and leaves text unchanged.
            llContact.setVisibility(View.VISIBLE);
        }

    }

    //generate code
    private void generateCode(String text) {
        // Sends the format, the QR content type and the raw etOther text; for non-QR formats
        // QrCodeType is the empty string because setCodeType clears it.
        Intent intent = new Intent(getActivity(), DisplayCodeActivity.class);
        intent.putExtra("type", codeType);
        intent.putExtra("QrCodeType", qrCodeType);
        intent.putExtra("text", text);
        startActivity(intent);
    }

    //    email validation
    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled anew on every call.
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
