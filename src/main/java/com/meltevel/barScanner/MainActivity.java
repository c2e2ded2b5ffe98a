/*
 * Hosts the scan screen and switches between it and the other screens chosen from a side drawer.
 * Startup creates the database, wires the toolbar, asks for camera permission, and then builds a
 * BarcodeScanner whose detector feeds a tracker listener. The first barcode detected is posted as
 * a sticky EventBus event and handed to DisplayMessageActivity, and this activity then finishes.
 * Drawer choices hide the camera layout (topLayout) and show a fragment in flContent, or share or
 * quit. topLayout visibility, isInitComplete and mFlashOn are shared state that the drawer, back
 * handling and lifecycle methods read to decide whether to restart the camera or ask for
 * permission again.
 */
package com.meltevel.barScanner;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltevel.barScanner.fragment.GallaryFragment;
import com.meltevel.barScanner.fragment.HistoryFragment;
import com.meltevel.barScanner.fragment.HomeFragment;
import com.meltevel.barScanner.fragment.SettingsFragment;
import com.meltevel.barScanner.generatecode.CodeFragment;
import com.meltevel.barScanner.lib.BarcodeGraphic;
import com.meltevel.barScanner.lib.BarcodeGraphicTracker;
import com.meltevel.barScanner.lib.BarcodeScanner;
import com.meltevel.barScanner.lib.BarcodeScannerBuilder;
import com.meltevel.barScanner.lib.BarcodeTrackerFactory;
import com.meltevel.barScanner.lib.CameraSource;
import com.meltevel.barScanner.lib.CameraSourcePreview;
import com.meltevel.barScanner.lib.GraphicOverlay;
import com.meltevel.barScanner.lib.SoundPoolPlayer;
import com.meltevel.barScanner.utility.Databasehelper;
import com.meltevel.barScanner.utility.DrawerMenuBean;
import com.meltevel.barScanner.utility.MySessionManager;
import com.meltevel.barScanner.utility.MyUtility;
import com.meltevel.barScanner.utility.RunTimePermission;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import junit.framework.Assert;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity implements ListView.OnItemClickListener {
    private static final String TAG = "BarcodeScanner";
    /**
     * Request code passed to the Play services error dialog shown by startCameraSource when the
     * services check fails.
     */
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Static so that showInterstitial, which is static, can reach it. It stays null until
     * loadInterstitial runs.
     */
    private static InterstitialAd mInterstitialAd;
    private MySessionManager mySessionManager;
    private MyUtility myUtility;
    private RunTimePermission runTimePermission;
    public Toolbar toolbar;
    private ListView lvDrawerMenu;
    private ImageButton ibMenu;
    private TextView tvTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Model for the drawer rows, filled in initControls. ListView positions are one higher than
     * indexes here, because a header view takes position 0.
     */
    private ArrayList<DrawerMenuBean> arrDraweMenu = new ArrayList<DrawerMenuBean>();
    private DrawerMenuListAdapter objDrawerMenuAdapter;
    private BarcodeDetector barcodeDetector;
    private HomeFragment homeFragment;
    private ImageView flashToggleIcon;
    /**
     * mDetectionConsumed lets only the first detection act. mFlashOn tracks the torch and decides
     * which icon is shown. isInitComplete becomes true only once camera permission is granted and
     * the scanner is built.
     */
    private boolean mDetectionConsumed = false,
            mFlashOn = false, isInitComplete = false;
    private TextView tvPermission;
    private CameraSourcePreview mCameraSourcePreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private BarcodeScanner mBarcodeScanner;
    private BarcodeScannerBuilder mBarcodeScannerBuilder;
    private SoundPoolPlayer mSoundPoolPlayer;
    private FrameLayout topLayout;
    protected int RESULT_LOAD_IMAGE = 101;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;
    private Uri capturedFileURI;

    /**
     * Preferences file holding START_COUNT and IS_RATE_IGNORED. It is assigned in initControls, so
     * onBackPressed and rateDialog rely on onCreate having run.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before any view is set up. A failure here throws an Error and stops startup.
        CreatDatabase();

        // Must come before the permission request and the drawer setup, which use flashToggleIcon,
        // toolbar, lvDrawerMenu and mDrawerLayout found here.
        updateToolBar();
        runTimePermission = new RunTimePermission(this);
        mySessionManager = new MySessionManager(this);
        myUtility = new MyUtility(this);

        topLayout = (FrameLayout) findViewById(R.id.topLayout);

        tvPermission = (TextView) findViewById(R.id.tvPermission);

        // Shown only after camera permission is denied. Tapping it asks for the permission again.
        tvPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomeScrren();
            }
        });


        // Registering delivers any sticky BarcodeScanner already posted to onBarcodeScanner right
        // away, so topLayout and flashToggleIcon must already be found at this point.
        EventBus.getDefault().register(this);
        // Posts the activity itself as a sticky event. Any subscriber for this type, even one
        // registered later, receives it until clean removes it.
        EventBus.getDefault().postSticky(this);
        //Set home screen
        setHomeScrren();

        //set drawer
        initControls();

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Creates the static interstitial used by showInterstitial.
        loadInterstitial();


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * Sticky main-thread subscriber, also called directly from the permission callback. It stores
     * the scanner, its builder and detector, then starts the camera and lays out the scan screen.
     * startCameraSource and setupLayout need all three fields set first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBarcodeScanner(BarcodeScanner barcodeScanner) {
        mBarcodeScanner = barcodeScanner;
        mBarcodeScannerBuilder = mBarcodeScanner.getBarcodeScannerBuilder();
        barcodeDetector = mBarcodeScanner.getBarcodeScannerBuilder().getBarcodeDetector();

        startCameraSource();

        setupLayout();
    }

    private void setHomeScrren() {

        // Request code 100 ties this request to the checks inside the listener. The listener fires
        // when the result arrives, which can be after this method has returned.
        runTimePermission.requestPermission(new String[]{android.Manifest.permission.CAMERA}, 100, new RunTimePermission.RunTimePermissionListener() {
            @Override
            public void permissionGranted(int requestCode) {
                if (requestCode == 100) {

                    findViewById(R.id.flContent).setVisibility(View.GONE);
                    topLayout.setTag(1);

                    flashToggleIcon.setVisibility(View.VISIBLE);
                    topLayout.setVisibility(View.VISIBLE);
                    tvPermission.setVisibility(View.GONE);

                    // Creates a hidden folder named by a dot plus the app name in external
                    // storage, only if it does not already exist.
                    File folder = new File(Environment.getExternalStorageDirectory(), "." + getString(R.string.app_name));
                    if (!folder.exists()) {

                        folder.mkdir();

                    }
                    // Autofocus and the bleep follow the user's saved choices from
                    // MySessionManager. The back camera and the centre tracker are fixed. The
                    // empty text leaves the layout's top text unchanged in setupLayout.
                    BarcodeScanner barcodeScanner = new BarcodeScannerBuilder()
                            .withActivity(MainActivity.this)
                            .withEnableAutoFocus(mySessionManager.isFocus())
                            .withBleepEnabled(mySessionManager.isPlaySound())
                            .withBackfacingCamera()
                            .withCenterTracker()
                            .withText("")
                            .withResultListener(new BarcodeScanner.OnResultListener() {
                                // Left empty. Detections are handled by the listener built in
                                // startCameraSource.
                                @Override
                                public void onResult(Barcode barcode) {
                                }
                            }).build();


                    // Called directly rather than through EventBus so the camera starts in this
                    // same callback. isInitComplete is set only after that succeeds without
                    // throwing.
                    onBarcodeScanner(barcodeScanner);
                    isInitComplete = true;
                }
            }

            // Hides the camera layout and flash icon and shows tvPermission so the user can retry.
            // isInitComplete is set back to false, so later returns to the scan screen ask again.
            @Override
            public void permissionDenied(int requestCode) {

                if (requestCode == 100) {
                    isInitComplete = false;
                    topLayout.setVisibility(View.GONE);
                    tvPermission.setVisibility(View.VISIBLE);
                    flashToggleIcon.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Uses the custom toolbar with the built-in title and home button turned off. The title and
     * menu button come from the toolbar's own views. flashToggleIcon starts in its "flash on"
     * image, which offers turning the torch on.
     */
    private void updateToolBar() {
//        Setting toolbar for activity
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        toolbar.setTitle("");
        // Getting the instance of ImageButton (menu)
        ibMenu = (ImageButton) toolbar.findViewById(R.id.ibBack);
        // Getting the instance of TextView (title).
        tvTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        // Getting the instance of lvDrawerMenu of drawer
        lvDrawerMenu = (ListView) findViewById(R.id.lvDrawerMenu);

        flashToggleIcon = (ImageView) toolbar.findViewById(R.id.ibLRight2);
        flashToggleIcon.setImageResource(R.drawable.ic_flash_on_white_24dp);
        // Getting the instance of DrawerLayout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
    }

    /**
     * Counts launches, builds the drawer and its seven rows, and marks "Scan" as selected. Runs
     * after setHomeScrren in onCreate, but the permission result may arrive later.
     */
    private void initControls() {


        prefs = getSharedPreferences("EMO_KEY", MODE_PRIVATE);

        try {
            // The count starts from a default of 1, so the first launch stores 2, the second 3 and
            // the third 4. The rate prompt in onBackPressed appears when the stored value is a
            // multiple of 4, that is on the third launch, the seventh, and so on. A failed write
            // is only printed.
            prefs.edit().putInt("START_COUNT", prefs.getInt("START_COUNT", 1) + 1).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Changing to open drawer with finger slide

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Creating ActionBarDrawerToggle to sync button and drawer on menu
        // click.
        mDrawerToggle = new ActionBarDrawerToggle(MainActivity.this,
                mDrawerLayout, toolbar, 0,
                0) {
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        // The toggle links the toolbar's navigation and the drawer state. The overridden open and
        // close callbacks only call the parent.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        lvDrawerMenu.setOnItemClickListener(this);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.drawer_header, null, false);
        // The header takes ListView position 0, which is why onItemClick compares positions one
        // above the arrDraweMenu indexes.
        lvDrawerMenu.addHeaderView(header);

        // Adding items to ArrayList
        arrDraweMenu.clear();

        arrDraweMenu.add(new DrawerMenuBean(false, "Scan", R.drawable.home, R.drawable.home_sel));
        arrDraweMenu.add(new DrawerMenuBean(false, "Generate Code", R.drawable.code, R.drawable.code_sel));
        arrDraweMenu.add(new DrawerMenuBean(false, "Scan from Gallery", R.drawable.gallery, R.drawable.gallery_sel));
        arrDraweMenu.add(new DrawerMenuBean(false, "History", R.drawable.favorite, R.drawable.favorite_sel));
        arrDraweMenu.add(new DrawerMenuBean(false, "Setting", R.drawable.setting, R.drawable.setting_sel));
        arrDraweMenu.add(new DrawerMenuBean(false, "Share", R.drawable.share, R.drawable.share_sel));
        arrDraweMenu.add(new DrawerMenuBean(false, "Quit", R.drawable.exit, R.drawable.exit_sel));

        // Marks "Scan" as selected before the adapter is built. Lines below clear and set it again
        // with the same result.
        arrDraweMenu.get(0).setIsSelected(true);
        objDrawerMenuAdapter = new DrawerMenuListAdapter();

        // Setting the adapter to lvDrawerMenu
        lvDrawerMenu.setAdapter(objDrawerMenuAdapter);

        // Open the drawer from the menu button
        ibMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        unSelect();
        arrDraweMenu.get(0).setIsSelected(true);

        tvTitle.setText(getString(R.string.app_name));
        topLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Forwards the result to runTimePermission, which calls the granted or denied listener passed
     * to requestPermission for that request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (runTimePermission != null) {
            runTimePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Positions run from 1 to 7 for the seven rows, shifted by the header. For example, position 4
     * is index 3, "History". Each screen branch except Scan is skipped when the camera is hidden
     * and that same fragment already fills flContent. In that case the else branch only closes the
     * drawer.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Fragment f = getSupportFragmentManager().findFragmentById(R.id.flContent);

        // Both toolbar buttons are hidden first, and each branch shows again only the ones its
        // screen needs.
        toolbar.findViewById(R.id.ibLRight1).setVisibility(View.GONE);
        flashToggleIcon.setVisibility(View.GONE);

        // Scan is handled only when another screen is showing. If setup finished before, the
        // preview restarts. Otherwise permission is asked again through setHomeScrren.
        if (position == 1 && topLayout.getVisibility() == View.GONE) {

            unSelect();
            arrDraweMenu.get(0).setIsSelected(true);
            tvTitle.setText(getString(R.string.app_name));

            findViewById(R.id.flContent).setVisibility(View.GONE);

            mDrawerLayout.closeDrawers();

            if (isInitComplete) {
                flashToggleIcon.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                startCameraSource();
            } else {
                setHomeScrren();
            }
        } else if (position == 2 &&
                (topLayout.getVisibility() == View.VISIBLE || !(f instanceof CodeFragment))) {
            // Entered from the scan screen or from any fragment other than CodeFragment.
            unSelect();

            // Turns the torch off and resets the icon before the preview stops, so the scan screen
            // returns with the flash off.
            if (mFlashOn) {
                mFlashOn = !mFlashOn;
                flashToggleIcon.setImageResource(R.drawable.ic_flash_on_white_24dp);
                disableTorch();
            }

            if (mCameraSourcePreview != null) {
                mCameraSourcePreview.stop();
            }

            arrDraweMenu.get(1).setIsSelected(true);
            tvTitle.setText("Generate Code");

            tvPermission.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);

            ((ImageButton) toolbar.findViewById(R.id.ibLRight1)).setImageResource(R.drawable.dot);
            // The button gets the dot image but stays hidden on this screen.
            toolbar.findViewById(R.id.ibLRight1).setVisibility(View.GONE);

            findViewById(R.id.flContent).setVisibility(View.VISIBLE);

            CodeFragment codeFragment = new CodeFragment();
            replaceFragmentBy(codeFragment);

        } else if (position == 3 && (topLayout.getVisibility() == View.VISIBLE || !(f instanceof GallaryFragment))) {

            // Nothing switches until READ_EXTERNAL_STORAGE is granted under code 104. On denial
            // the screen stays as it was, with both toolbar buttons already hidden above.
            runTimePermission.requestPermission(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 104, new RunTimePermission.RunTimePermissionListener() {
                @Override
                public void permissionGranted(int requestCode) {
                    if (requestCode == 104) {
                        unSelect();

                        if (mFlashOn) {
                            mFlashOn = !mFlashOn;
                            flashToggleIcon.setImageResource(R.drawable.ic_flash_on_white_24dp);
                            disableTorch();
                        }

                        if (mCameraSourcePreview != null) {
                            mCameraSourcePreview.stop();
                        }

                        arrDraweMenu.get(2).setIsSelected(true);
                        tvTitle.setText("Select Image");

                        tvPermission.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);

                        ((ImageButton) toolbar.findViewById(R.id.ibLRight1)).setImageResource(R.drawable.dot);
                        toolbar.findViewById(R.id.ibLRight1).setVisibility(View.VISIBLE);

                        findViewById(R.id.flContent).setVisibility(View.VISIBLE);

                        GallaryFragment gallaryFragment = new GallaryFragment();
                        replaceFragmentBy(gallaryFragment);

                    }
                }

                @Override
                public void permissionDenied(int requestCode) {
                }
            });


        } else if (position == 4 && (topLayout.getVisibility() == View.VISIBLE || !(f instanceof HistoryFragment))) {
            // Same steps as Generate Code, except that the extra toolbar button shows the delete
            // image and stays visible for this screen.
            unSelect();

            if (mFlashOn) {
                mFlashOn = !mFlashOn;
                flashToggleIcon.setImageResource(R.drawable.ic_flash_on_white_24dp);
                disableTorch();
            }

            if (mCameraSourcePreview != null) {
                mCameraSourcePreview.stop();
            }

            ((ImageButton) toolbar.findViewById(R.id.ibLRight1)).setImageResource(R.drawable.delete);
            toolbar.findViewById(R.id.ibLRight1).setVisibility(View.VISIBLE);

            arrDraweMenu.get(3).setIsSelected(true);
            tvTitle.setText("History");

            tvPermission.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            findViewById(R.id.flContent).setVisibility(View.VISIBLE);

            HistoryFragment historyFragment = new HistoryFragment();
            replaceFragmentBy(historyFragment);

        } else if (position == 5 && (topLayout.getVisibility() == View.VISIBLE || !(f instanceof SettingsFragment))) {
            // Same switch sequence as the other fragment screens, with no extra toolbar button.
            unSelect();

            if (mFlashOn) {
                mFlashOn = !mFlashOn;
                flashToggleIcon.setImageResource(R.drawable.ic_flash_on_white_24dp);
                disableTorch();
            }

            if (mCameraSourcePreview != null) {
                mCameraSourcePreview.stop();
            }

            arrDraweMenu.get(4).setIsSelected(true);
            tvTitle.setText("App Settings");

            tvPermission.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            findViewById(R.id.flContent).setVisibility(View.VISIBLE);

            SettingsFragment settingsFragment = new SettingsFragment();
            replaceFragmentBy(settingsFragment);

        } else if (position == 6) {
            // Shares a plain-text message with the app name and its store page for this package
            // through the system chooser. The current screen is kept.
            unSelect();
            arrDraweMenu.get(5).setIsSelected(true);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + getString(R.string.app_name) + "-https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share " + getString(R.string.app_name) + " application via"));

            mDrawerLayout.closeDrawers();


        } else if (position == 7) {

            // Finishes the activity. onDestroy then runs clean because isFinishing is true.
            unSelect();
            arrDraweMenu.get(6).setIsSelected(true);
            finish();

        } else {
            // Reached for the header row and for choosing the screen already shown.
            mDrawerLayout.closeDrawers();
        }
        // The adapter rebuilds rows from the isSelected flags set above. In the gallery branch the
        // flags change later, inside the permission callback.
        objDrawerMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the fragment in flContent in place of the current one and closes the drawer.
     */
    private void replaceFragmentBy(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.flContent, fragment);
        // commitAllowingStateLoss does not throw if the activity state is already saved, but such
        // a change can be lost when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        if (mDrawerLayout != null)
            mDrawerLayout.closeDrawers();
    }

    // This method set all item on left panel is unselected
    private void unSelect() {
        for (int i = 0; i < arrDraweMenu.size(); i++) {
            arrDraweMenu.get(i).setIsSelected(false);
        }
    }

    /**
     * Three cases in order: an open drawer closes; a fragment screen goes back to the scan screen,
     * restarting the camera or asking for permission as the Scan drawer row does; on the scan
     * screen, the rate prompt is shown when due, and otherwise the default back action runs.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else if (topLayout.getVisibility() == View.GONE) {
            unSelect();
            arrDraweMenu.get(0).setIsSelected(true);
            objDrawerMenuAdapter.notifyDataSetChanged();
            tvTitle.setText(getString(R.string.app_name));
            toolbar.findViewById(R.id.ibLRight1).setVisibility(View.GONE);
            findViewById(R.id.flContent).setVisibility(View.GONE);

            if (isInitComplete) {
                flashToggleIcon.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                startCameraSource();
            } else {
                setHomeScrren();
            }

        } else {

            // Same rule as in initControls: the prompt is shown on launches whose stored count is
            // 4, 8, 12 and so on, until the user chooses Rate or Never.
            if (!prefs.getBoolean("IS_RATE_IGNORED", false) && prefs.getInt("START_COUNT", 1) % 4 == 0) {

                rateDialog();

            } else {
                super.onBackPressed();
            }
        }

    }


    //show alert dialog for rate on google play
    private void rateDialog() {
        // Asks for a store rating. Cancelling by back or an outside tap only closes the dialog,
        // and the activity stays open.
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this);
        // set common dialog properties
        mDialogBuilder.setCancelable(true);
        mDialogBuilder.setTitle(R.string.app_name);

        // Rechecks the same condition as onBackPressed, so calling this when the prompt is not due
        // builds nothing and shows nothing.
        if (!prefs.getBoolean("IS_RATE_IGNORED", false) && prefs.getInt("START_COUNT", 1) % 4 == 0) {

            // set dialog message, for app rate alert
            mDialogBuilder.setMessage("You really seem to like this app, since you have already used it many times! It would be great if you took a moment to rate it.");

            mDialogBuilder.setPositiveButton("Rate 5\u2605", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Rating also counts as opting out, so the prompt never returns.
                    prefs.edit().putBoolean("IS_RATE_IGNORED", true).commit();
                    dialog.dismiss();
                    // Uri to open the app on PlayStore
                    String appPackageName = getPackageName();
                    try {
                        // Tries the store app's URI first. If no activity handles it, the web page
                        // for the same package opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                }
            });

            // Closes the app without setting IS_RATE_IGNORED, so the prompt returns on the next
            // launch whose count is a multiple of 4.
            mDialogBuilder.setNeutralButton("Not now", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // close the dialog and finish the current activity
                    dialog.dismiss();
                    finish();
                }
            });


            // Saves the opt-out and then closes the app.
            mDialogBuilder.setNegativeButton("Never", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {

                    //never rate
                    prefs.edit().putBoolean("IS_RATE_IGNORED", true).commit();
                    finish();


                }
            });

            // create alert dialog
            AlertDialog rateDialog = mDialogBuilder.create();
            // show it
            rateDialog.show();
        }


    }

    /**
     * Set up the UI for this activity.
     */
    private void setupLayout() {
        // Assert.assertNotNull throws if the view is missing from the layout.
        TextView topTextView = (TextView) findViewById(R.id.topText);
        Assert.assertNotNull(topTextView);

        String topText = mBarcodeScannerBuilder.getText();
        // An empty builder text keeps whatever the layout already shows.
        if (!mBarcodeScannerBuilder.getText().equals("")) {
            topTextView.setText(topText);
        }

        setupButtons();
        setupCenterTracker();
    }

    private void setupCenterTracker() {
        // scanner mode 2: center tracker
        if (mBarcodeScannerBuilder.getScannerMode() == BarcodeScannerBuilder.SCANNER_MODE_CENTER) {
            // In centre mode a fixed square image marks the scan area, and the graphic overlay is
            // hidden.
            ImageView centerTracker = (ImageView) findViewById(R.id.barcode_square);
            centerTracker.setImageResource(mBarcodeScannerBuilder.getTrackerResourceID());
            mGraphicOverlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Swaps the square to the builder's detected image. runOnUiThread makes sure the view is
     * changed on the main thread, even when the detection callback runs on another thread.
     */
    private void updateCenterTrackerForDetectedState() {
        if (mBarcodeScannerBuilder.getScannerMode() == BarcodeScannerBuilder.SCANNER_MODE_CENTER) {
            final ImageView centerTracker = (ImageView) findViewById(R.id.barcode_square);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    centerTracker.setImageResource(mBarcodeScannerBuilder.getTrackerDetectedResourceID());
                }
            });
        }
    }

    /**
     * The icon shows the action a tap will take. With the torch off it shows "flash on", and a tap
     * turns the torch on. mFlashOn flips after the torch call.
     */
    private void setupButtons() {
        Assert.assertNotNull(flashToggleIcon);
        flashToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlashOn) {
                    flashToggleIcon.setImageResource(R.drawable.ic_flash_on_white_24dp);
                    disableTorch();
                } else {
                    flashToggleIcon.setImageResource(R.drawable.ic_flash_off_white_24dp);
                    enableTorch();
                }
                mFlashOn = !mFlashOn;
            }
        });
        // When the builder reports flash on by default, only the icon starts in its "flash off"
        // image.
        if (mBarcodeScannerBuilder.isFlashEnabledByDefault()) {
            flashToggleIcon.setImageResource(R.drawable.ic_flash_off_white_24dp);
        }
    }

    /**
     * Needs mBarcodeScannerBuilder and barcodeDetector, which onBarcodeScanner sets. Wires a new
     * tracker processor into the detector each time, then starts the preview on the builder's
     * camera source.
     */
    private void startCameraSource() throws SecurityException {
        // A new SoundPoolPlayer is created on every start, and the one it replaces is released.
        if (mSoundPoolPlayer != null) {
            mSoundPoolPlayer.release();
        }
        mSoundPoolPlayer = new SoundPoolPlayer(this);
        // When Play services are not available, a dialog is shown, but setup still goes on.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dialog.show();
        }
        mGraphicOverlay = (GraphicOverlay) findViewById(R.id.graphicOverlay);


        BarcodeGraphicTracker.NewDetectionListener listener = new BarcodeGraphicTracker.NewDetectionListener() {
            @Override
            public void onNewDetection(final Barcode barcode) {

                // Only the first detection gets through. The flag is never cleared in this class,
                // which does not matter here because the activity finishes right after.
                if (!mDetectionConsumed) {
                    mDetectionConsumed = true;
                    Log.d(TAG, "Barcode detected! - " + barcode.displayValue);
                    EventBus.getDefault().postSticky(barcode);
                    updateCenterTrackerForDetectedState();
                    if (mBarcodeScannerBuilder.isBleepEnabled()) {
                        mSoundPoolPlayer.playShortResource(R.raw.bleep);
                    }
                    // The 50 ms delay runs on the overlay's thread before DisplayMessageActivity
                    // opens with the barcode and this activity finishes. The bleep and the
                    // detected tracker image are queued first.
                    mGraphicOverlay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(MainActivity.this, DisplayMessageActivity.class).putExtra("result", barcode));
                            MainActivity.this.finish();
                        }
                    }, 50);
                }


            }
        };


        // The factory creates a tracker for each barcode; each tracker draws on the overlay in the
        // builder's colour and reports through the listener above.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, listener, mBarcodeScannerBuilder.getTrackerColor());
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());
        CameraSource cameraSource = mBarcodeScannerBuilder.getCameraSource();
        // With no camera source, no preview starts and mCameraSourcePreview keeps its earlier
        // value.
        if (cameraSource != null) {
            try {

                mCameraSourcePreview = (CameraSourcePreview) findViewById(R.id.preview);
                mCameraSourcePreview.start(cameraSource, mGraphicOverlay);
            } catch (IOException e) {
                // After a start failure the camera source is released, and mCameraSourcePreview
                // still holds the view found above.
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
            }
        }
    }

    /**
     * Sets torch mode and then calls start on the same camera source. An IOException is only
     * printed, so the caller still flips mFlashOn.
     */
    private void enableTorch() throws SecurityException {
        mBarcodeScannerBuilder.getCameraSource().setFlashMode(
                android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
        try {
            mBarcodeScannerBuilder.getCameraSource().start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors enableTorch with flash mode off.
     */
    private void disableTorch() throws SecurityException {
        mBarcodeScannerBuilder.getCameraSource().setFlashMode(
                android.hardware.Camera.Parameters.FLASH_MODE_OFF);
        try {
            mBarcodeScannerBuilder.getCameraSource().start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Stops delivery of sticky BarcodeScanner events. onCreate is the only place in this class
     * that registers.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Stops the camera while the activity is not in the foreground. onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraSourcePreview != null) {
            mCameraSourcePreview.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only if a preview was created before, which means camera permission was granted
        // at some point, and the scan screen is showing. Otherwise the permission path, or the
        // return to the scan screen, starts it.
        if (mCameraSourcePreview != null && topLayout.getVisibility() == View.VISIBLE) {
            startCameraSource();
        }
    }

    /**
     * Cleans up only when the activity is really finishing, not when it is rebuilt, for example
     * after rotation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.isFinishing()) {
            clean();
        }
    }

    private void clean() {
        // Removes the sticky scanner so a new activity does not receive a stale one, and the
        // sticky event holding this activity.
        EventBus.getDefault().removeStickyEvent(BarcodeScanner.class);
        EventBus.getDefault().removeStickyEvent(this);
        if (mCameraSourcePreview != null) {
            mCameraSourcePreview.release();
            mCameraSourcePreview = null;
        }
        if (mSoundPoolPlayer != null) {
            mSoundPoolPlayer.release();
            mSoundPoolPlayer = null;
        }
    }

    /**
     * Any IOException from createDataBase becomes an Error, which ends the app's startup. The
     * helper is closed only when creation succeeded.
     */
    private void CreatDatabase() {
        Databasehelper myDbHelper = new Databasehelper(this);

        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        myDbHelper.close();
    }


    /**
     * Renders arrDraweMenu rows. The header is not counted here, since ListView adds it on its
     * own.
     */
    public class DrawerMenuListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return arrDraweMenu.size();
        }

        /**
         * Returns the position itself, not the DrawerMenuBean.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new ViewHolder is filled for each call and is not stored on the view. The row look
         * comes from the bean's selected flag alone.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, and the recycled convertView is ignored.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View itemView = inflater.inflate(R.layout.row_drawer_item,
                    parent, false);
            ViewHolder holder = new ViewHolder();
            holder.tvMenuName = (TextView) itemView.findViewById(R.id.tvMenuName);
            holder.selecter_view = itemView.findViewById(R.id.selecter_view);
            holder.ivMenuIcon = (ImageView) itemView.findViewById(R.id.ivMenuIcon);
            holder.llMainItem = (LinearLayout) itemView.findViewById(R.id.llMainItem);
            holder.tvCount = (TextView) itemView.findViewById(R.id.tvCount);

            holder.tvMenuName.setText(arrDraweMenu.get(position).getTitle());

            // The selected row shows the selector bar, gray text and the selected icon.
            if (arrDraweMenu.get(position).isSelected()) {

                holder.tvMenuName.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.app_gray));
                holder.ivMenuIcon.setImageResource(arrDraweMenu.get(position).getImageSelected());
                holder.selecter_view.setVisibility(View.VISIBLE);

            } else {
                // INVISIBLE rather than GONE keeps the selector's space, so rows stay aligned.
                holder.selecter_view.setVisibility(View.INVISIBLE);
                holder.tvMenuName.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                holder.ivMenuIcon.setImageResource(arrDraweMenu.get(position).getImageUnSelected());
            }

            return itemView;
        }

        /**
         * Holds the row's views found in getView, used only within that call.
         */
        class ViewHolder {
            TextView tvMenuName, tvCount;
            ImageView ivMenuIcon;
            View selecter_view;
            LinearLayout llMainItem;
        }

    }

    public void loadInterstitial() {

        // Stored in a static field so showInterstitial can reach it without an instance. It is
        // replaced each time loadInterstitial runs.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Set after loadAd is called. The listener's only job is to request a new ad after each
        // one closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }

        });
    }

    /**
     * loadInterstitial must have run first, since the static field is assigned only there. The ad
     * is shown only if one has finished loading.
     */
    public static void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

}
