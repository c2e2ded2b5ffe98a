/*
 * Robolectric tests of the code generator. setUp resets the static Constant size and colour fields
 * to black on white at 600 x 600, launches MainActivity, opens drawer row 2 and keeps the form
 * fragment's view. pick runs a picker activity end to end: it takes the intent the opener started,
 * builds that activity, taps a row and hands the picker's result back to the host; pickType uses
 * it for the code format and, for QR, the content type. generate presses the button and builds the
 * DisplayCodeActivity it started, and decode reads the shown bitmap back with ZXing, so the checks
 * cover what each code actually holds. The tests cover each type's contents, input errors, size
 * and colour pickers, and saving with its notification and sharing.
 */
package com.meltevel.barScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.meltevel.barScanner.generatecode.DisplayCodeActivity;
import com.meltevel.barScanner.utility.Constant;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GenerateCodeTest {

    private MainActivity main;
    private View form;

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        // Static fields can keep values a previous test left, so each test starts from white
        // background, black foreground and 600 x 600.
        Constant.BACK_COLOR = Color.WHITE;
        Constant.FRONT_COLOR = Color.BLACK;
        Constant.BACK_COLOR_NAME = "White";
        Constant.FRONT_COLOR_NAME = "Black";
        Constant.SIZE_NAME = "600 x 600";
        Constant.width = 600;
        Constant.height = 600;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lvDrawerMenu)).performItemClick(null, 2, 2);
        idle();
        form = main.getSupportFragmentManager().findFragmentById(R.id.flContent).getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps opener, opens the picker it started, taps the picker's row and hands its result back. */
    private static void pick(Activity host, View opener, int row) throws Exception {
        opener.performClick();
        idle();
        // The started intent is recorded together with its request code, which receiveResult needs
        // to route the reply.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The class comes from the intent's component, so one helper serves every picker.
        Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity picker = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The picker must finish after the tap, which means it has set its result.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the host's onActivityResult for the
        // matching request.
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private void pickType(int codeRow, int qrRow) throws Exception {
        pick(main, form.findViewById(R.id.llCodeType), codeRow);
        // A negative QR row skips the content-type picker for formats that have none.
        if (qrRow >= 0) {
            pick(main, form.findViewById(R.id.llQRCodeType), qrRow);
        }
    }

    private EditText field(int id) {
        return (EditText) form.findViewById(id);
    }

    private DisplayCodeActivity generate() {
        form.findViewById(R.id.btnGenerate).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DisplayCodeActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Bitmap image(Activity a) {
        // The displayed drawable is expected to be a BitmapDrawable holding the generated code.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv)).getDrawable()).getBitmap();
    }

    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white modules before MultiFormatReader
        // tries every format.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        // TRY_HARDER spends more time searching; if no code is found decode throws and the test
        // fails.
        return new MultiFormatReader().decode(bits, Collections.singletonMap(DecodeHintType.TRY_HARDER, (Object) true)).getText();
    }

    @Test
    public void eachTypeGivesACodeCarryingItsContents() throws Exception {
        // {code type row, QR type row, input, title, decoded contents}
        Object[][] cases = {
                {0, 0, "plain words 1", "QR_CODE", "plain words 1"},
                {0, 1, "ann@example.com", "QR_CODE", "mailto:ann@example.com"},
                {0, 2, "http://example.com/a?b=1", "QR_CODE", "http://example.com/a?b=1"},
                {0, 3, "+15550100", "QR_CODE", "tel:+15550100"},
                {0, 4, "5550100", "QR_CODE", "sms:5550100"},
                {1, -1, "ABC-120 $", "CODE_39", "ABC-120 $"},
                {2, -1, "pdf 417 text", "PDF_417", "pdf 417 text"},
                {3, -1, "Code 128 text!", "CODE_128", "Code 128 text!"},
        };
        // QR rows also pick a content type, while other formats pass -1; email, phone and SMS
        // inputs come back with mailto:, tel: and sms: in front.
        for (Object[] c : cases) {
            pickType((Integer) c[0], (Integer) c[1]);
            // Typed, so the field's key listener filters it.
            field(R.id.etOther).getText().append((String) c[2]);
            DisplayCodeActivity shown = generate();
            assertEquals(c[3], text(shown, R.id.txtTitle));
            assertEquals(c[4], decode(image(shown)));
        }

        // QR content row 5 is the contact form, with separate fields.
        pickType(0, 5);
        field(R.id.etName).setText("Ann Lee");
        field(R.id.etTitle).setText("CEO");
        field(R.id.etPhone).setText("5550100");
        field(R.id.etEmail).setText("ann@example.com");
        field(R.id.etWeb).setText("http://ann.example.com");
        DisplayCodeActivity shown = generate();
        assertEquals("QR_CODE", text(shown, R.id.txtTitle));
        String raw = decode(image(shown));
        // ZXing's ResultParser reads the decoded text as a contact card.
        AddressBookParsedResult card = (AddressBookParsedResult) ResultParser.parseResult(new Result(raw, null, null, BarcodeFormat.QR_CODE));
        // Name and job title come back joined by a newline in the first name entry.
        assertEquals("Ann Lee\nCEO", card.getNames()[0]);
        assertEquals("5550100", card.getPhoneNumbers()[0]);
        assertEquals("ann@example.com", card.getEmails()[0]);
        assertEquals("http://ann.example.com", card.getURLs()[0]);
        // No address was entered, so the card has none.
        assertNull(card.getAddresses());
    }

    @Test
    public void generateReportsMissingOrBadInput() throws Exception {
        View generate = form.findViewById(R.id.btnGenerate);
        // With no type chosen, generating only shows a toast.
        generate.performClick();
        assertEquals("Select code type", ShadowToast.getTextOfLatestToast());

        // A QR content type picked before another format was chosen must be picked again.
        pickType(0, 0);
        // Choosing CODE_39 and then QR again leaves the QR content type unset.
        pickType(1, -1);
        pickType(0, -1);
        generate.performClick();
        assertEquals("Select Qr-code type", ShadowToast.getTextOfLatestToast());

        // Phone's digits-only entry ends when another content type is picked.
        pickType(0, 3);
        // After switching from phone to plain text, letters must be accepted again.
        pick(main, form.findViewById(R.id.llQRCodeType), 0);
        field(R.id.etOther).getText().append("words");
        assertEquals("words", field(R.id.etOther).getText().toString());

        pickType(0, 0);
        generate.performClick();
        // Blank text is reported on the field itself.
        assertEquals("QR-Code Text can not be blank", field(R.id.etOther).getError().toString());

        pickType(0, 1);
        // "ann@example" has no dot after the @, so it fails the email check.
        field(R.id.etOther).setText("ann@example");
        generate.performClick();
        assertEquals("Enter valid email", field(R.id.etOther).getError().toString());

        pickType(0, 5);
        field(R.id.etEmail).setText("ann@example.com");
        generate.performClick();
        // A contact card needs a name even when other fields are filled.
        assertEquals("Name can not be blank", field(R.id.etName).getError().toString());

        idle();
        // Drains every started intent; none may open the code screen, and implicit intents have no
        // component.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(DisplayCodeActivity.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }

        // Code 128 holds no "\u00e9", so there is no image to save or share.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        pickType(3, -1);
        field(R.id.etOther).setText("caf\u00e9");
        DisplayCodeActivity shown = generate();
        // Drops intents queued so far, so only the save and share taps could add one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // ibLRight2 saves and ibLRight1 shares, as the last test shows.
        shown.findViewById(R.id.ibLRight2).performClick();
        shown.findViewById(R.id.ibLRight1).performClick();
        idle();
        assertEquals("CODE_128 can not encode this text", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void sizeAndColourPickersRedrawTheCode() throws Exception {
        pickType(0, 0);
        field(R.id.etOther).setText("colours");
        DisplayCodeActivity shown = generate();

        // Size row 0 is 300 x 300, and the image is redrawn at that size.
        pick(shown, shown.findViewById(R.id.llSize), 0);
        assertEquals("(300 x 300)", text(shown, R.id.tvSize));
        assertEquals(300, image(shown).getWidth());
        assertEquals(300, image(shown).getHeight());

        // Foreground row 4 is red and background row 6 is yellow.
        pick(shown, shown.findViewById(R.id.llFrontColor), 4);
        pick(shown, shown.findViewById(R.id.llBackColor), 6);
        assertEquals("Red", text(shown, R.id.tvFrontColor));
        assertEquals("Yellow", text(shown, R.id.tvBackColor));
        Bitmap b = image(shown);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int p : px) {
            colours.add(p);
        }
        // The bitmap holds exactly these two colours, with no blended shades between modules.
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.YELLOW)), colours);
        // Red on yellow still differs enough in luminance for the code to decode.
        assertEquals("colours", decode(b));
    }

    /** Robolectric 4.18.1 lacks SDK 35's nCreate(FileDescriptor, long, ...), which insertImage(cr, path..) needs. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Reads the descriptor as a stream with a 4096-byte buffer and hands it to the
            // stream-based nCreate.
            return nCreate(new FileInputStream(fd), new byte[4096], animated, src);
        }
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void saveWritesNotifiesAndShareSendsTheImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Runs the save's AsyncTask work, notification included, at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        pickType(3, -1);
        field(R.id.etOther).setText("saved code");
        DisplayCodeActivity shown = generate();

        shown.findViewById(R.id.ibLRight2).performClick();
        idle();
        // The first CODE_128 save is named CODE_128_1.png in the external storage root.
        File saved = new File(Environment.getExternalStorageDirectory(), "CODE_128_1.png");
        assertEquals("saved code", decode(BitmapFactory.decodeFile(saved.getPath())));
        assertEquals("File saved at " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) shown.getSystemService(Context.NOTIFICATION_SERVICE);
        // The save posts the only notification, so it is first in the list.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("CODE_128 Generated Sucessfully", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The picture may be stored under either key, so both are accepted.
        assertTrue(n.extras.containsKey(Notification.EXTRA_PICTURE) || n.extras.containsKey(Notification.EXTRA_PICTURE_ICON));
        // The tap intent must open the saved file as a PNG image.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(saved), open.getData());
        assertEquals("image/png", open.getType());

        shown.findViewById(R.id.ibLRight1).performClick();
        idle();
        Intent chooser = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing writes Share.png to external storage and sends its file uri as the stream.
        File share = new File(Environment.getExternalStorageDirectory(), "Share.png");
        assertEquals(Uri.fromFile(share), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("saved code", decode(BitmapFactory.decodeFile(share.getPath())));
    }
}
