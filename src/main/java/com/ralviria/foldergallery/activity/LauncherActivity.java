/*
 * Acts as the app's home screen and routes the user to video creation, the video album or the game
 * zone. On create it first checks whether either video-building service is running, and if so
 * hands off to ProgressActivity instead of building the screen. Otherwise it loads an interstitial
 * ad, checks permissions and wires the buttons. For the three main buttons, onClick records the
 * button's id in a field and shows the ad if one is loaded; the ad's close callback reads that id
 * to open the same screen a click without an ad would have opened.
 */
package com.ralviria.foldergallery.activity;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lornevan.dslrvideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.service.CreateVideoService;
import com.ralviria.foldergallery.service.ImageCreatorService;
import com.ralviria.foldergallery.util.PermissionModelUtil;
import com.ralviria.foldergallery.util.Utils;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {
    private boolean isMenuVisible = false;
    private InterstitialAd interstitial;
    /**
     * View id of the last main button clicked, read by onAdClosed to pick the destination; it
     * stays 0, which matches no case, until such a button is clicked.
     */
    private int id;
    /**
     * Created only in init, so it stays null when onCreate redirects to ProgressActivity; onClick
     * and onRequestPermissionsResult both depend on it.
     */
    PermissionModelUtil modelUtil;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations suppresses the transition, so a redirect to
        // ProgressActivity does not visibly flash this screen.
        overridePendingTransition(0, 0);
        // Returning right after finish() skips all setup below, so neither the ad nor the click
        // listeners exist on this path.
        if (this.isVideoInprocess()) {
            Intent intent = new Intent(this, ProgressActivity.class);
            startActivity(intent);
            finish();
            return;
        } else {
            setContentView(R.layout.main_layout);
            loadAd();
            bindView();
            init();
            addListener();
        }
    }

    private boolean isVideoInprocess() {
        return MyApplication.isMyServiceRunning(this, CreateVideoService.class) || MyApplication.isMyServiceRunning(this, ImageCreatorService.class);
    }

    private void bindView() {

    }

    private void init() {
        modelUtil = new PermissionModelUtil(this);
        // The folder list loads only once no permission check is needed, either here or later in
        // onRequestPermissionsResult.
        if (modelUtil.needPermissionCheck()) {
            modelUtil.showPermissionExplanationThenAuthorization();
        } else {
            MyApplication.getInstance().getFolderList();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs needPermissionCheck instead of reading grantResults, and ignores requestCode, so
        // any permission result loads folders if the check now passes.
        if (!modelUtil.needPermissionCheck()) {
            MyApplication.getInstance().getFolderList();
        }
    }

    private void addListener() {
        findViewById(R.id.btnCreateVideo).setOnClickListener(this);
        findViewById(R.id.btnViewVideo).setOnClickListener(this);
        findViewById(R.id.imgGameStudio).setOnClickListener(this);

        findViewById(R.id.imgMainMore).setOnClickListener(this);
        findViewById(R.id.imgMainRate).setOnClickListener(this);
        findViewById(R.id.imgMainShare).setOnClickListener(this);
        findViewById(R.id.imgMainPrivacy).setOnClickListener(this);

        Utils.setFont(this, R.id.btnCreateVideo);
        Utils.setFont(this, R.id.btnViewVideo);
        Utils.setFont(this, R.id.imgGameStudio);
    }

    private void loadAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        requestNewInterstitial();
        // The listener handles dismissal only; nothing here reacts to a failed load, which simply
        // leaves isLoaded() false so clicks navigate directly.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Each case mirrors the direct-navigation branch in onClick, so the user reaches
                // the same screen whether or not the ad was shown.
                switch (id) {
                    case R.id.btnCreateVideo:
                        loadImageSelection();
                        break;
                    case R.id.btnViewVideo:
                        loadViewVideo();
                        break;
                    case R.id.imgGameStudio:
                        loadGameActivity();
                        break;
                }
                // A shown interstitial cannot be shown again, so a fresh load is requested after
                // each close to have an ad ready for the next click.
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMainRate:
                rateUs();
                break;
            case R.id.imgMainShare:
                loadShare();
                break;
            case R.id.imgMainMore:
                loadGetMore();
                break;
            case R.id.imgMainPrivacy:
                loadPrivacy();
                break;
            case R.id.btnCreateVideo:
                // Create and View are gated on permissions; a click without them only repeats the
                // explanation and request, leaving id unchanged.
                if (!modelUtil.needPermissionCheck()) {
                    id = R.id.btnCreateVideo;
                    // When no ad is ready, navigation happens immediately and onAdClosed is never
                    // involved.
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        loadImageSelection();
                    }
                } else {
                    modelUtil.showPermissionExplanationThenAuthorization();
                }
                break;
            case R.id.btnViewVideo:
                if (!modelUtil.needPermissionCheck()) {
                    id = R.id.btnViewVideo;
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        loadViewVideo();
                    }
                } else {
                    modelUtil.showPermissionExplanationThenAuthorization();
                }
                break;
            // Game Studio is not gated on permissions, unlike the two video buttons.
            case R.id.imgGameStudio:
                isMenuVisible = false;
                id = R.id.imgGameStudio;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadGameZone();
                }
                break;

            default:
                break;

        }
    }
    private void loadGameZone() {
        Intent intent = new Intent(getApplicationContext(), GameZoneActivity.class);
        startActivity(intent);
    }

    private void loadPrivacy() {
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        intentR.setData(Uri.parse("https://apps.example/privacy-policy"));
        startActivity(intentR);
    }

    private void loadViewVideo() {
        Intent intent = new Intent(this, VideoAlbumActivity.class);
        startActivity(intent);
    }

    private void loadImageSelection() {
        // Clearing isBreak and the stored music before opening image selection means a new project
        // starts with no music carried over from an earlier one.
        MyApplication.isBreak = false;
        MyApplication.getInstance().setMusicData(null);
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        startActivity(intent);
    }

    private void rateUs() {
        Intent intentR = new Intent(Intent.ACTION_VIEW);
        // The market scheme with this package name opens the store listing for the running app.
        intentR.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intentR);
    }

    private void loadGameActivity() {
        isMenuVisible = false;
        Intent intent = new Intent(this, GameZoneActivity.class);
        startActivity(intent);

    }

    private void loadShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The share text embeds the app name and a store web link built from the package name, so
        // it stays correct for any package id.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Get free  " + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void loadGetMore() {
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
        startActivity(intentG);
    }

    @Override
    public void onBackPressed() {
        // Back never exits directly; the activity finishes only through one of the dialog's
        // buttons, and dismissing the dialog keeps it open.
        onBackDialog();
    }

    private void onBackDialog() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog);
        mBuilder.setTitle(R.string.app_name);
        mBuilder.setMessage(R.string.if_you_enjoying_would_you_mind_taking_a_moment_to_rate_it_thanks_for_your_support_);
        mBuilder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons set isBreak and cancel the notification posted with id 1001 before
                // finishing.
                MyApplication.isBreak = true;
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(1001);
                finish();
                // rateUs still starts the store activity after finish(), because finish only
                // schedules this activity's destruction.
                rateUs();
            }
        });
        mBuilder.setNegativeButton("Later & Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                // The stored flag flips on every Later & Exit; it defaults to true, so the first
                // press writes false, the second true, and so on.
                boolean keyNameFlag = prefs.getBoolean("key_name", true);
                SharedPreferences.Editor editor = prefs.edit();
                if (keyNameFlag) {
                    editor.putBoolean("key_name", false);
                } else {
                    editor.putBoolean("key_name", true);
                }
                // commit writes synchronously, so the toggled value is saved before finish() runs.
                editor.commit();
                MyApplication.isBreak = true;
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(1001);
                finish();

            }
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }


}
