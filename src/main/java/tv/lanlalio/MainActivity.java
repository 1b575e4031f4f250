/*
 * Runs the app's main screen: a tabbed pager (TV, grid and, when the account allows it, VOD), a
 * navigation drawer of settings buttons, and the dialogs, toasts and notifications that the
 * channel presenter asks for through its view callbacks. onCreate builds the views and then either
 * opens LoginActivity or sends a login request through the presenter. When the account info comes
 * back, onAccountInfoLoaded stores the account data, saves stream preferences, hides the VOD tab
 * if needed and requests the channel list. Errors come back through onErrorResult as integer
 * request types, and several of them are routed into showDialog, which keeps at most one
 * AlertDialog open at a time. The presenter is given this activity as view and locale listener
 * only between onResume and onPause, so label refreshes on locale change happen only while the
 * activity is in front.
 */
package tv.lanlalio;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.lanlalio.android.R;
import tv.lanlalio.model.BaseActivity;
import tv.lanlalio.model.FilmDetails;
import tv.lanlalio.model.RequestType;
import tv.lanlalio.model.AccountInfo;
import tv.lanlalio.presenter.ActionListener;
import tv.lanlalio.presenter.ChannelPresenter;
import tv.lanlalio.view.FragmentChannels;
import tv.lanlalio.view.FragmentVod;
import tv.lanlalio.view.MainViewPager;
import tv.lanlalio.view.TabPagerAdapter;

/**
 * Main App Activity
 */
public class MainActivity extends BaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnFocusChangeListener, View.OnClickListener,
        ChannelPresenter.PresenterView, ChannelPresenter.LocaleListener {

    /**
     * Set to the newest MainActivity in onCreate and never cleared here, so it is null until the
     * first onCreate and may still point to a destroyed activity afterwards.
     */
    private static MainActivity instance;
    public MainViewPager viewPager;
    //Life-cycle
    public boolean isVisible = false;
    public boolean isResumed = false;
    /**
     * Static and final, so it is computed once when the class is loaded and holds the process
     * start time in whole Unix seconds, not the time of the current activity.
     */
    static final long startTimeSeconds = System.currentTimeMillis() / 1000;
    //Data
    public static SharedPreferences preferences;
    /**
     * Static copies filled in onCreate, so code that reads them before the first onCreate sees
     * null.
     */
    public static Context appContext;
    //Views
    public AppBarLayout appBarLayout;
    public ProgressDialog progressDialog;
    public AlertDialog alertDialog;
    public android.support.v7.widget.Toolbar toolbar;
    public FrameLayout fullscreenFrame;
    public TabLayout tabLayout;
    //Variables
    public String packetName;
    /**
     * Holds the expiry already formatted as "dd.MM.yyyy" by onAccountInfoLoaded, not the raw
     * timestamp.
     */
    public String expiryDate; //expiryDate
    public String accountLogin;
    /**
     * Static, so the session id from the last account info load is shared by every instance and
     * outlives the activity.
     */
    public static String accountToken;
    /**
     * Copied from presenter.isTablet in onCreate; when true, back key, VOD info and VOD URLs are
     * sent to the player fragments.
     */
    public boolean playerFullscreen;
    //Managers
    public ConnectivityManager connectivityManager;
    public NetworkInfo networkInfo;
    FragmentTransaction pendingTransaction;
    FragmentManager fragmentManager;
    //Presenters
    public ChannelPresenter presenter;
    public ActionListener dataPresenter;
    //Groups
    public List<String> timeshiftValues;
    public List<String> streamServerTitles;
    public List<String> httpCachingValues;
    public List<String> bitrateTitles;
    public List<String> streamServerValues;
    public List<String> bitrateValues;
    /**
     * Stored by setGroupFilterListener; this class only keeps the reference and does not call it.
     */
    public GroupFilterListener groupFilterListener;
    /**
     * Dismissed by onOperationCompleted, dismissDialog and openParentManager when non-null; it is
     * separate from alertDialog, which showDialog manages.
     */
    public DialogInterface currentDialog;
    public Intent loginIntent;
    private Button parentManagerButton;
    private Button streamSettingsButton;
    private Button logoutButton;
    private Button parentalCodeButton;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Button langButton;
    //Other vars
    private final int maxLoginRetries = 3;
    /**
     * Counts network errors (request type 101) in onErrorResult; it is only incremented in this
     * class, never reset.
     */
    private int retryCount = 0;
    private TabPagerAdapter pagerAdapter;
    //States
    public int checkedLanguageId = 0;
    /**
     * Starts true, so the first refreshLabels in onCreate labels a VOD tab before any account info
     * has arrived.
     */
    private boolean showVodTab = true;
    private boolean allowCatchup = true;
    private boolean firstLoad = true;
    /**
     * Hide progress handler
     */
    private final Runnable hideProgressRunnable = new Runnable() {
        // Posted by showProgress 3000 ms after each show, so a progress dialog closes by itself
        // even if no result or error dismisses it first.
        public void run() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
    public MainActivity() {

    }
    /**
     * Get instance of main activity
     *
     * @return MainActivity
     */
    public static MainActivity getInstance() {
        // Returns the instance set in onCreate, or null if no MainActivity has been created in
        // this process.
        return instance;
    }

    /**
     * Decodes the black_100_100 drawable and writes it as a PNG at quality 100 to black_dot.png in
     * the app's files directory, replacing the file on each onCreate. I/O errors are only printed,
     * so a failed write leaves any earlier file in place and the activity keeps running.
     */
    private void saveBlackDotImage() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.black_100_100);
        FileOutputStream outStream = null;
        try {
            File outFile = new File(getFilesDir() + "/black_dot.png");
            outStream = new FileOutputStream(outFile);
            icon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the drawer button texts and tab titles from the presenter's current locale strings. Tab
     * 2 is labelled only when VOD is shown. Because the tab layout was set up with the view pager,
     * notifyDataSetChanged makes it rebuild its tabs from the adapter, so the VOD tab reappears
     * and has to be removed again after the call, not before it.
     */
    public final void refreshLabels() {
        parentalCodeButton.setText(ChannelPresenter.getLocalizedString(this, "change_parental_code"));
        parentManagerButton.setText(ChannelPresenter.getLocalizedString(this, "parental_manager"));
        streamSettingsButton.setText(ChannelPresenter.getLocalizedString(this, "more"));
        langButton.setText(ChannelPresenter.getLocalizedString(this, "menu_lang"));
        logoutButton.setText(ChannelPresenter.getLocalizedString(this, "menu_logout"));
        tabLayout.getTabAt(0).setText(ChannelPresenter.getLocalizedString(this, "tab_tv"));
        tabLayout.getTabAt(1).setText(ChannelPresenter.getLocalizedString(this, "tab_grid"));
        if (showVodTab) {
            tabLayout.getTabAt(2).setText(ChannelPresenter.getLocalizedString(this, "tab_vod"));
        }
        pagerAdapter.notifyDataSetChanged();
        if (!showVodTab) {
            tabLayout.removeTabAt(2);
        }
    }

    /**
     * Called by the presenter only while this activity is registered as locale listener, that is
     * between onResume and onPause.
     */
    @Override
    public void onLocaleChanged() {
        refreshLabels();
    }

    @Override
    public List<String> getBitrateTitles() {
        return bitrateTitles;
    }

    @Override
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public List<String> getStreamServerTitles() {
        return streamServerTitles;
    }

    /**
     * Closes the current dialog, if any, and then shows the localized success text as a toast
     * through the presenter.
     */
    @Override
    public void onOperationCompleted() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        presenter.showToast(ChannelPresenter.getLocalizedString(this, "text_operation_completed_successfully"));
    }

    @Override
    public void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    @Override
    public List<String> getBitrateValues() {
        return bitrateValues;
    }

    /**
     * ProcessPhoenix restarts the whole app process, so all static state here (instance,
     * preferences, accountToken) is built again from scratch.
     */
    @Override
    public void restartApp() {
        ProcessPhoenix.triggerRebirth(this);
    }

    @Override
    public List<String> getStreamServerValues() {
        return streamServerValues;
    }

    /**
     * The drawer is looked up again here instead of using the field; when the start drawer is
     * open, the back press only closes it and does not reach the default handling.
     */
    @Override
    public void onBackPressed() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each drawer button maps to one action: dialog type 105 changes the parental code, 104 opens
     * the parental-protection dialog, 109 opens the language chooser, the settings button opens
     * PreferencesActivity with settings "network", and logout sends a logout request through the
     * data presenter. The drawer is closed after any click, including ids not in the switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_parental_code:
                showDialog(this, null, 105, null);
                break;
            case R.id.btn_nav_parent_manager:
                showDialog(this, null, 104, null);
                break;
            case R.id.btn_nav_stream_settings:
                Intent intent = new Intent(getApplicationContext(), PreferencesActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", ChannelPresenter.getLocalizedString(this, "more"));
                bundle.putString("settings", "network");
                // PreferencesActivity reads "title" and "settings" from this nested bundle;
                // openParentManager uses the same keys with "parent".
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case R.id.btn_nav_lang:
                showDialog(this, ChannelPresenter.getLocalizedString(this, "lang_chooser_header"), 109, null);
                break;
            case R.id.btn_nav_logout:
                dataPresenter.onResult(RequestType.logout, null);
                break;
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the views, binds the drawer and tabs, and then picks login or auto-login. Calls must
     * keep this order: preferences and pagerAdapter have to exist before refreshLabels and before
     * any account info can arrive, and the tab layout must be set up with the pager before
     * refreshLabels calls getTabAt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Store the Application Context
        appContext = getApplicationContext();
        //Get views
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set before the login flow starts, so code that reaches the activity through getInstance
        // during login finds this instance.
        instance = this;
        // Relies on presenter having been assigned through setPresenter before this line; with it
        // still null, onCreate throws NullPointerException here.
        playerFullscreen = presenter.isTablet;
        fullscreenFrame = (FrameLayout) findViewById(R.id.player_fullscreen_frame);
        fragmentManager = getFragmentManager();
        // A fragment transaction is begun here and kept in pendingTransaction; nothing in this
        // class commits it.
        pendingTransaction = getFragmentManager().beginTransaction();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        //Set up the adapter
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        //Add view pager
        viewPager = (MainViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSwipeEnabled(true);
        //Add tab layout and attach page adapter
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        //Set event listener
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        //Setup navigation drawer
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        //Init buttons
        parentalCodeButton = (Button) findViewById(R.id.btn_nav_parental_code);
        parentManagerButton = (Button) findViewById(R.id.btn_nav_parent_manager);
        streamSettingsButton = (Button) findViewById(R.id.btn_nav_stream_settings);
        langButton = (Button) findViewById(R.id.btn_nav_lang);
        logoutButton = (Button) findViewById(R.id.btn_nav_logout);
        //Setup onClick listener
        parentalCodeButton.setOnClickListener(this);
        parentManagerButton.setOnClickListener(this);
        streamSettingsButton.setOnClickListener(this);
        langButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // The same ChannelPresenter singleton, held through its ActionListener interface so
        // requests can be sent as RequestType values.
        dataPresenter = ChannelPresenter.getInstance();
        //Open login screen or log in
        if (!presenter.isLoggedIn()) {
            // With no stored login, LoginActivity is started for a result; otherwise a login
            // request goes to the presenter, which leads on success to onAccountInfoLoaded.
            openLoginScreen();
        } else {
            presenter.onResult(RequestType.login, null);
        }
        //Save picture
        saveBlackDotImage();
        refreshLabels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * When a watched view loses focus, the soft keyboard is hidden from whatever view holds focus
     * now; with no focused view it is left as it is.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, super is not called and false is returned, so the back key skips the
        // default activity handling. Each player that is fullscreen gets a click on its fullscreen
        // button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && playerFullscreen) {
            if (FragmentChannels.getInstance() != null && FragmentChannels.getInstance().playerFragment.fullscreen) {
                FragmentChannels.getInstance().playerFragment.onClick(FragmentChannels.getInstance().playerFragment.fullscreenButton);
            }
            if (FragmentVod.getInstance() != null && FragmentVod.getInstance().playerFragment.fullscreen) {
                FragmentVod.getInstance().playerFragment.onClick(FragmentVod.getInstance().playerFragment.fullscreenButton);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stops locale callbacks while the activity is in the background so refreshLabels never runs
     * on a paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.setLocaleListener(null);
    }

    /**
     * Registers this activity again as the presenter's view and locale listener on every resume,
     * and takes a snapshot of the active network, which may be null when there is no connection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.setView(this);
        presenter.setLocaleListener(this);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public int getCheckedLanguageId() {
        return checkedLanguageId;
    }

    /**
     * Starts LoginActivity with request code 1 and keeps the intent in loginIntent; each call
     * starts another login screen.
     */
    public void openLoginScreen() {
        loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivityForResult(loginIntent, 1);
    }

    @Override
    protected void setPresenter(ChannelPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows toast message to end user
     *
     * @param message: String
     */
    public void showToast(String message) {
        // Uses the application context, so the toast can still be shown while this activity is
        // being closed.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts a notification whose tap opens the streaming web page in a browser. The fixed id 101
     * means each new call replaces the earlier expiry notification instead of adding another one.
     */
    public void showExpiryNotification(String date) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("https://streaming.example/")), Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        // The localized text is used as a format string with the date as its argument, so it needs
        // a matching placeholder or the date is not shown.
        String message = String.format(ChannelPresenter.getLocalizedString(this, "message_notify_expire"), date);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.mipmap.lanlalio_tv);
        mBuilder.setContentTitle(ChannelPresenter.getLocalizedString(this, "text_notification"));
        mBuilder.setContentText(message);
        Notification myNotification = mBuilder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(101, myNotification);
    }

    /**
     * Sets the listener for the channel group filter
     *
     * @param listener: GroupFilterListener
     */
    public void setGroupFilterListener(GroupFilterListener listener) {
        this.groupFilterListener = listener;
    }

    /**
     * A callback function, executed when the account info is loaded
     *
     * @param response: AccountInfo
     */
    @Override
    public void onAccountInfoLoaded(AccountInfo response) {
        // The local names shadow the fields of the same name; the fields are assigned from them
        // further down.
        String packetName = response.getPacketName();
        int expiryDate = response.getRating();
        String timeshift = response.getTimeshift();
        String streamServer = response.getStreamServer();
        String httpCaching = response.getHttpCaching();
        String bitrate = response.getBitrate();
        String sid = response.getSid();
        // The int is read as Unix seconds. Multiplying by 1000L makes the product a long; with int
        // arithmetic a value such as 2000000000 times 1000 would overflow.
        Date df = new java.util.Date(expiryDate * 1000L);
        // Uses the default locale and time zone, so the shown day can differ between devices for
        // the same timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String accountLogin = response.getLogin();
        String expiry = sdf.format(df);
        this.packetName = packetName;
        this.accountToken = sid;
        this.expiryDate = expiry;
        this.accountLogin = accountLogin;
        //Show expire notification
        if (expiryDate < (System.currentTimeMillis() / 1000) + 3 * 24 * 3600) {
            // Fires when the expiry is less than three days (259200 s) from now, or already past.
            // Example: with now at 1000000 and expiry at 1200000, the limit is 1259200, so a
            // notification is shown; with an expiry of 1300000 it is not.
            showExpiryNotification(sdf.format(df));
        }
        //Save preference data
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("set_cat_timeshift", timeshift);
        editor.putString("set_cat_streamserver", streamServer);
        editor.putString("set_cat_buffer", httpCaching);
        editor.putString("set_cat_bitrate", bitrate);
        editor.apply();
        // These lists back the getters that the presenter uses to build the stream settings
        // choices.
        timeshiftValues = response.getTimeshiftValues();
        streamServerTitles = response.getStreamServerTitles();
        streamServerValues = response.getStreamServerValues();
        httpCachingValues = response.getHttpCachingValues();
        bitrateTitles = response.getBitrateTitles();
        bitrateValues = response.getBitrateValues();
        showVodTab = response.isVodEnabled();
        allowCatchup = response.isArchiveEnabled();
        // The same removal refreshLabels performs, after the adapter has rebuilt the tabs. It is
        // applied here as soon as the account says the VOD tab is off, on every login.
        if (!showVodTab) {
            pagerAdapter.notifyDataSetChanged();
            tabLayout.removeTabAt(2);
        }
        //Load channels
        dataPresenter.onResult(RequestType.getChannelList, null);
    }

    /**
     * Only in fullscreen-player (tablet) mode is the info passed on; FragmentVod.getInstance must
     * not be null at that point.
     */
    @Override
    public void showVodInfo(FilmDetails details) {
        if (playerFullscreen) {
            //noinspection ConstantConditions
            FragmentVod.getInstance().showVodInfo(details);
        }
    }

    /**
     * Builds and shows one AlertDialog chosen by type. Any open progress dialog and alert dialog
     * are dismissed first, so at most one is visible. The title defaults to the localized error
     * header and the cases may replace it. Types 4 and 7 show nothing and return, types 104 and
     * 105 create and show their own dialog and return, and the remaining cases fall through to the
     * shared create and show at the end. Unknown types show a dialog with only the error title.
     */
    public void showDialog(final Context context, final String message, int type, final Bundle data) {
        String headerText;
        View dialogView;
        LayoutInflater layoutInflater;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        headerText = ChannelPresenter.getLocalizedString(this, "text_error");
        builder.setTitle(headerText);
        switch (type) {
            case 3:
                // A plain message with OK; the retry listener gets this activity to act on when OK
                // is tapped.
                builder.setMessage(message);
                builder.setPositiveButton(ChannelPresenter.getLocalizedString(this, "btn_ok"), new RetryDialogClickListener(this));
                break;
            case 4:
                LoginActivity loginActivity = LoginActivity.instance;
                if (loginActivity == null) {
                    openLoginScreen();
                } else {
                    loginActivity.onLoginError(ChannelPresenter.getLocalizedString(this, "message_login_incorrect"));
                }
                // The login screen tells it; no dialog of its own.
                return;
            case 7:
                // Nothing is shown, but the progress and alert dialogs have already been dismissed
                // above, so this type only clears the screen.
                return;
            case 11:
                // The channel list's update timer is cancelled before the re-login prompt, so it
                // does not keep updating while the user chooses re-login or cancel.
                if (FragmentChannels.getInstance() != null) {
                    FragmentChannels.getInstance().getUpdateTimer().cancel();
                }
                builder.setMessage(message);
                String relogin = ChannelPresenter.getLocalizedString(this, "btn_relogin");
                String cancel = ChannelPresenter.getLocalizedString(this, "btn_cancel");
                builder.setPositiveButton(relogin, new LoginDialogListener(this));
                builder.setNegativeButton(cancel, new ReloadDialogClickListener(this));
                break;
            case 13:
                builder.setMessage(message);
                builder.setPositiveButton(ChannelPresenter.getLocalizedString(this, "btn_ok"), new RestartDialogClickListener(this));
                break;
            // The caller's message is ignored and the fixed localized network error text is shown.
            case 101:
                String okBtnTitle = ChannelPresenter.getLocalizedString(this, "btn_ok");
                builder.setMessage(ChannelPresenter.getLocalizedString(this, "message_network_error"));
                builder.setPositiveButton(okBtnTitle, new UpdateDialogClickListener(this));
                break;
            case 103:
                layoutInflater = getLayoutInflater();
                dialogView = layoutInflater.inflate(R.layout.dialog_vod_search, null);
                headerText = ChannelPresenter.getLocalizedString(this, "dialog_vod_search_header");
                builder.setTitle(headerText);
                // The search field is handed to the listener so it can read the text typed in when
                // OK is tapped.
                EditText searchText = (EditText) dialogView.findViewById(R.id.tv_vod_search);
                builder.setView(dialogView);
                String searchButtonTitle = ChannelPresenter.getLocalizedString(this, "btn_ok");
                builder.setPositiveButton(searchButtonTitle, new SearchClickListener(this, searchText));
                break;
            case 104:
                View protectedDialogView = getLayoutInflater().inflate(R.layout.dialog_protect_settings, null);
                builder.setTitle(ChannelPresenter.getLocalizedString(this, "dialog_protected_header"));
                final TextInputEditText parental = (TextInputEditText) protectedDialogView.findViewById(R.id.tv_protect_code);
                builder.setView(protectedDialogView);
                // The OK button gets no listener here; the dialog is shown right away and
                // ParentCodeShowListener receives it together with the code field once it appears.
                // The method then returns so the shared create and show below do not make a second
                // dialog.
                builder.setPositiveButton(ChannelPresenter.getLocalizedString(this, "btn_ok"), null);
                alertDialog = builder.create();
                alertDialog.setOnShowListener(new ParentCodeShowListener(this, parental));
                alertDialog.show();
                return;
            case 105:
                View changeCodeView = getLayoutInflater().inflate(R.layout.dialog_change_parental_code, null);
                builder.setTitle(ChannelPresenter.getLocalizedString(this, "change_protect_code_header"));
                final TextInputEditText currentCode = (TextInputEditText) changeCodeView.findViewById(R.id.tv_current_code);
                final TextInputEditText newCode = (TextInputEditText) changeCodeView.findViewById(R.id.tv_new_code);
                final TextInputEditText confirmNewCode = (TextInputEditText) changeCodeView.findViewById(R.id.tv_confirm_code);
                builder.setView(changeCodeView);
                builder.setPositiveButton(ChannelPresenter.getLocalizedString(this, "btn_ok"), null);
                alertDialog = builder.create();
                // Same pattern as type 104, with the current, new and confirm code fields passed
                // to the show listener.
                alertDialog.setOnShowListener(new PasswordChangeShowListener(this, currentCode, newCode, confirmNewCode));
                alertDialog.show();
                return;
            case 106:
                ChannelGroup allGroup = new ChannelGroup();
                allGroup.setTitle(getString(R.string.title_vodlist_all));
                final ArrayList<ChannelGroup> groups = new ArrayList<>();
                groups.addAll(presenter.getChannelGroups());
                // A synthetic "all" group goes in front, so dialog position i maps straight to
                // groups.get(i), with position 0 meaning all groups. The listener gets this same
                // list so the positions line up.
                groups.add(0, allGroup);
                //Convert groups to simple array
                String[] arr = new String[groups.size()];
                for (int i = 0; i < groups.size(); i++) {
                    arr[i] = groups.get(i).getTitle();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.select_dialog_item, arr);
                builder.setAdapter(adapter, new GroupSelectListener(this, groups));
                // For this type the message is the dialog title, replacing the error header.
                builder.setTitle(message);
                builder.setNegativeButton(ChannelPresenter.getLocalizedString(this, "btn_cancel"), null);
                break;
            case 107:
                //Set dialog header
                builder.setTitle((CharSequence) null);
                layoutInflater = getLayoutInflater();
                dialogView = layoutInflater.inflate(R.layout.dialog_channel_grid_info, null);
                // Requires a non-null data bundle with a Channel stored under "epg_item"; with no
                // bundle this throws NullPointerException.
                Channel epgItem = (Channel) data.getSerializable("epg_item");
                ImageView epgChannelLogo = (ImageView) dialogView.findViewById(R.id.channel_info_logo);
                TextView epgTitle = (TextView) dialogView.findViewById(R.id.tv_grid_dialog_title);
                TextView epgDesc = (TextView) dialogView.findViewById(R.id.tv_grid_dialog_description);
                TextView epgTime = (TextView) dialogView.findViewById(R.id.tv_grid_dialog_time);
                epgTitle.setText(epgItem.getProgramTitle());
                epgDesc.setText(epgItem.getProgramDescription());
                epgTime.setText(epgItem.getChannelNumber());
                epgChannelLogo.setImageBitmap(epgItem.getLogo());
                long cc = System.currentTimeMillis() / 1000;
                // Play is offered only when the item started more than 900 s ago and isFavorite is
                // true. Example: with a start time of 1000 and a current time of 2000, 1900 is
                // before 2000, so Play is shown; at a current time of 1800 it is not.
                if (epgItem.getStartTime() + 900 < cc && epgItem.isFavorite()) {
                    builder.setPositiveButton(ChannelPresenter.getLocalizedString(this, "btn_play"), new ChannelPlayClickListener(this, epgItem, context));
                }
                builder.setView(dialogView);
                builder.setNegativeButton(ChannelPresenter.getLocalizedString(this, "btn_cancel"), null);
                break;
            case 109:
                builder.setTitle(message);
                View langChooserView = getLayoutInflater().inflate(R.layout.dialog_lang_chooser, null);
                RadioGroup langGroup = (RadioGroup) langChooserView.findViewById(R.id.lang_radio_group);
                RadioButton pl = (RadioButton) langChooserView.findViewById(R.id.lang_radio_btn_pl);
                RadioButton en = (RadioButton) langChooserView.findViewById(R.id.lang_radio_btn_en);
                // Only "pl" and "en" preselect a radio button; a null or other code leaves none
                // checked, and getCheckedRadioButtonId then returns -1.
                String localeCode = presenter.getLocale();
                if (localeCode != null) {
                    switch (localeCode) {
                        case "pl":
                            pl.setChecked(true);
                            break;
                        case "en":
                            en.setChecked(true);
                            break;
                    }
                }
                // Records the starting selection so that OK without any change still sees the
                // current language; CheckedChangeListener updates it when the user picks another.
                setCheckedLanguageId(langGroup.getCheckedRadioButtonId());
                langGroup.setOnCheckedChangeListener(new CheckedChangeListener(this));
                builder.setPositiveButton(ChannelPresenter.getLocalizedString(this, "btn_ok"), new LocaleClickListener(this, message));
                builder.setView(langChooserView);
                break;
            default:
                break;
        }
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void setCheckedLanguageId(int checkedLanguageId) {
        this.checkedLanguageId = checkedLanguageId;
    }

    /**
     * Closes the current dialog and opens PreferencesActivity on the parental settings. The
     * caller's bundle is changed in place by adding "title" and "settings", so data must not be
     * null.
     */
    @Override
    public void openParentManager(Bundle data) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        Intent intent = new Intent(getApplicationContext(), PreferencesActivity.class);
        data.putString("title", ChannelPresenter.getLocalizedString(this, "parental_manager"));
        data.putString("settings", "parent");
        intent.putExtra("bundle", data);
        startActivity(intent);
    }

    /**
     * Handles a failed request by type; several codes match those of showDialog. Whatever the
     * branch, any progress dialog is dismissed at the end.
     */
    @Override
    public void onErrorResult(int requestType, String message, Bundle data) {
        switch (requestType) {
            case 3:
                // Another login request is sent while the login screen is opened as well, and the
                // message is shown as a toast.
                dataPresenter.onResult(RequestType.login, null);
                openLoginScreen();
                showToast(message);
                break;
            case 4:
                LoginActivity loginActivity = LoginActivity.instance;
                if (loginActivity == null) {
                    openLoginScreen();
                } else {
                    loginActivity.onLoginError(ChannelPresenter.getLocalizedString(this, "message_login_incorrect"));
                }
                break;
            case 7:
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                break;
            case 11:
                showDialog(this, ChannelPresenter.getLocalizedString(this, "message_another_client_was_logged"), 11, null);
                break;
            case 13:
                // An expired package is reported and the user is logged out.
                showToast(ChannelPresenter.getLocalizedString(this, "message_package_expire"));
                dataPresenter.onResult(RequestType.logout, null);
                break;
            case 19:
                if (data != null) {
                    // The default "" keeps equals from failing when the key is absent; only the
                    // value "1" triggers showDialog type 7, which just clears the open dialogs.
                    String response = data.getString("on_protect_channel", "");
                    if (response.equals("1")) {
                        showDialog(this, null, 7, null);
                    }
                }
                presenter.showToast(message);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            case 101:
                // Checked before the increment, so the login screen opens on the fourth network
                // error: counts 0, 1 and 2 give toasts only, and at count 3 the screen opens.
                // Later errors find 4, 5 and so on and only show the toast.
                if (retryCount == maxLoginRetries) {
                    openLoginScreen();
                }
                retryCount++;
                presenter.showToast(ChannelPresenter.getLocalizedString(this, "message_network_error"));
                break;
            case 108:
                showToast(message);
                break;
            default:
                break;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reuses a single ProgressDialog, creating it on first use; a null message falls back to the
     * localized "getting data" text. Any pending auto-hide is removed before a new one is posted,
     * so it is the last call that decides when the dialog closes. Example: calls at 0 s and 2 s
     * close it at 5 s, not at 3 s.
     */
    @Override
    public void showProgress(String message, String header) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.AlertDialogTheme);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage(ChannelPresenter.getLocalizedString(this, "message_getting_data"));
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        getWindow().getDecorView().removeCallbacks(hideProgressRunnable);
        getWindow().getDecorView().postDelayed(hideProgressRunnable, 3000);
    }

    /**
     * Packs the password, the visible flag under "action" and the channel ids under "cids", and
     * sends them as one commitParentManager request.
     */
    public void sendParentManagerCommand(boolean visible, ArrayList<String> cids, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("password", password);
        bundle.putBoolean("action", visible);
        bundle.putStringArrayList("cids", cids);
        dataPresenter.onResult(RequestType.commitParentManager, bundle);
    }

    @Override
    public void onVodUrl(JSONObject response) {
        try {
            // The result is not used; the call throws JSONException when "url" is missing, which
            // skips the player update and only prints the error.
            response.getString("url");
            if (playerFullscreen) {
                Bundle bundle = new Bundle();
                // The whole JSON text is passed as "videoUrl", not only the url field, with an
                // empty description; FragmentVod.getInstance must not be null in fullscreen mode.
                bundle.putString("videoUrl", response.toString());
                bundle.putString("desc", "");
                //noinspection ConstantConditions
                FragmentVod.getInstance().restoreState(bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback that receives the title of the chosen channel group; it is registered through
     * setGroupFilterListener.
     */
    public interface GroupFilterListener {
        void onGroupFilterChanged(String groupTitle);
    }
}
